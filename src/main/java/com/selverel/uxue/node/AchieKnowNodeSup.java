/*
 * Parses a JSON reply holding either knowledge-point reports or student answers into a list of
 * AchieKnowNode items, plus a total count. AchieKnowItemJson fills the public lists and totalcnt
 * fields. IsEnd then checks the size of lists to tell whether a full page came back.
 */
package com.selverel.uxue.node;

import com.selverel.uxue.activity.study.frament.AchieKnowNode;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AchieKnowNodeSup {
	private static final int PAGE_SIZE = 15;
	public List<AchieKnowNode> lists;
	public int totalcnt = 0;
	
	public AchieKnowNodeSup() {
		lists = new LinkedList<AchieKnowNode>();
	}
	
	/**
	 * Only a list of exactly PAGE_SIZE items counts as a full page: 15 items gives false (more may
	 * follow), while 14, 0 or any other size gives true.
	 */
	public boolean IsEnd() {
		if (this.lists.size() == PAGE_SIZE) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns true whenever the text parses, even when result is non-zero; in that case lists and
	 * totalcnt are left as they were. Any parse or type error is printed and returns false.
	 */
	public boolean AchieKnowItemJson(String strData)
	{
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0)
			{
				// The data value is read as a string and parsed again as its own object.
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData.has("total_cnt")) {
						this.totalcnt = jsonData.getInt("total_cnt");
					}
					
					if (jsonData.has("reports")) {
						String mstrLists = jsonData.getString("reports");
						if (mstrLists != null) {
							JSONArray listArray = jsonData
									.getJSONArray("reports");
							int iLen = listArray.length();
							// The list is cleared before each array is read, so a reply carrying
							// both reports and studentAnswers ends up holding only the student
							// answers.
							this.lists.clear();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = listArray
										.getJSONObject(i);
								AchieKnowNode node = new AchieKnowNode();
								if (mClasss.has("o_id")) {
									// optInt yields 0 for a value that is not a number, so a bad
									// o_id or scord_rate becomes 0 instead of failing the parse.
									node.setO_id(mClasss.optInt("o_id"));
								}
								if (mClasss.has("scord_rate")) {
									node.setScord_rate(mClasss.optInt("scord_rate"));
								}
								if (mClasss.has("o_name")) {
									node.setO_name(mClasss.getString("o_name"));
								}
								this.lists.add(node);
							}
						}
					}
					
					if (jsonData.has("studentAnswers")) {
						String mstrStuLists = jsonData.getString("studentAnswers");
						if (mstrStuLists != null) {
							JSONArray listArray = jsonData
									.getJSONArray("studentAnswers");
							int iLen = listArray.length();
							this.lists.clear();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = listArray
										.getJSONObject(i);
								AchieKnowNode node = new AchieKnowNode();
								// Student answers put id, score and qtext into the same fields
								// that reports fill from o_id, scord_rate and o_name, and also set
								// the task, question and correctness values.
								if (mClasss.has("id")) {
									node.setO_id(mClasss.optInt("id"));
								}
								if (mClasss.has("score")) {
									node.setScord_rate(mClasss.optInt("score"));
								}
								if (mClasss.has("qtext")) {
									node.setO_name(mClasss.getString("qtext"));
								}
								if (mClasss.has("taskId")) {
									node.setTaskId(mClasss.optInt("taskId"));
								}
								if (mClasss.has("questionId")) {
									node.setQuestionId(mClasss.optInt("questionId"));
								}
								if (mClasss.has("isCorrect")) {
									node.setIsCorrect(mClasss.optInt("isCorrect"));
								}
								this.lists.add(node);
							}
						}
					}
				}
			} 
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	
	}
	
}
