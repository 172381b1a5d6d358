/*
 * Parses one page of per-item results into lists of AchieKnowNode and stores the overall total in
 * totalcnt. IsEnd then tells a pager whether another page may follow. Each item accepts either of
 * two key spellings for its id, its rate and its text.
 */
package com.selverel.uxue.node;

import com.selverel.uxue.activity.study.frament.AchieKnowNode;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentAchieKnowNode {

    public List<AchieKnowNode> lists;

    public int totalcnt;

    private static final int PAGE_SIZE = 15;

    public StudentAchieKnowNode() {
        lists = new LinkedList<AchieKnowNode>();
        totalcnt = 0;
    }

    /**
     * A full page of exactly PAGE_SIZE (15) entries means more may follow, so this returns false.
     * A page of 7 entries, or of 0, returns true.
     */
    public boolean IsEnd() {
        if (lists.size() == PAGE_SIZE) {
            return false;
        }
        return true;
    }


    /**
     * Returns true whenever no exception is thrown, including for a nonzero result, which leaves
     * lists and totalcnt as they were. Exceptions print a trace and return false.
     */
    public boolean StudentAchieKnowItemJson(String strData) {
        boolean bRet = false;
        try {
            JSONObject JsonRoot = new JSONObject(strData);
            int iRet = JsonRoot.getInt("result");
            if (iRet == 0) {
                String mstrDateString = JsonRoot.getString("data");
                if (mstrDateString != null) {
                    JSONObject jsonData = new JSONObject(mstrDateString);
                    if (jsonData.has("total_cnt")) {
                        totalcnt = jsonData.getInt("total_cnt");
                    }

                    // If neither key is present, the empty string fails to parse as an array, so
                    // the call returns false before lists is cleared.
                    String mstrLists = "";
                    // the list comes either as "studentAnswers" or as "reports"
                    if (jsonData.has("studentAnswers")) {
                        mstrLists = jsonData.getString("studentAnswers");
                    } else if (jsonData.has("reports")) {
                        mstrLists = jsonData.getString("reports");
                    }

                    if (mstrLists != null) {
                        JSONArray listArray = new JSONArray(mstrLists);
                        int iLen = listArray.length();
                        // Cleared only after the array has parsed, so each page replaces the
                        // previous one instead of being added to it.
                        lists.clear();
                        for (int i = 0; i < iLen; i++) {
                            JSONObject mClasss = listArray.getJSONObject(i);
                            AchieKnowNode node = new AchieKnowNode();
                            // 包含客观题ID
                            if (mClasss.has("id")) {
                                node.setO_id(mClasss.optInt("id"));
                            } else if (mClasss.has("o_id")) {
                                node.setO_id(mClasss.optInt("o_id"));
                            }

                            // isCorrect takes precedence over scord_rate: 0 gives a rate of 0 and
                            // any other number gives 100.
                            if (mClasss.has("isCorrect")) {
                                if (mClasss.optInt("isCorrect") == 0) {
                                    node.setScord_rate(0);
                                } else {
                                    node.setScord_rate(100);
                                }
                            } else {
                                if (mClasss.has("scord_rate")) {
                                    node.setScord_rate(mClasss
                                            .optInt("scord_rate"));
                                }
                            }

                            // "qtext" wins over "o_name" when both exist, just as "id" wins over
                            // "o_id".
                            if (mClasss.has("qtext")) {
                                node.setO_name(mClasss.getString("qtext"));
                            } else {
                                if (mClasss.has("o_name")) {
                                    node.setO_name(mClasss.getString("o_name"));
                                }
                            }

                            lists.add(node);
                        }
                    }
                }
            }
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

}
