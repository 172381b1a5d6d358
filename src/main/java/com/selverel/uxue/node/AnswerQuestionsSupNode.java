/*
 * Parses a JSON reply into two lists of AnswerQuestionsNode plus a total count: regular questions
 * go into lists and practice questions into pricelists. Each question's options string is parsed
 * as a JSON array of objects, and every object becomes a StringOption whose map holds its keys in
 * sorted order. The two arrays spell their keys differently: camelCase for questions, snake_case
 * for practice questions. Callers run AnswerQuestionsItemJson first and then read the public
 * lists; IsEnd reports whether the question list was a full page.
 */
package com.selverel.uxue.node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerQuestionsSupNode {
	
	private static final int PAGE_SIZE = 15;
	public List<AnswerQuestionsNode> lists;
	/**
	 * Practice questions, filled from practiceQuestions; IsEnd never looks at this list.
	 */
	public List<AnswerQuestionsNode> pricelists;
	public int totalcnt = 0;
	/**
	 * Working list that is created anew for each question with options, so each node gets its own
	 * list; after parsing it points to the last one built.
	 */
	List<StringOption> optionslist = new LinkedList<StringOption>();
	public AnswerQuestionsSupNode() {
		lists = new LinkedList<AnswerQuestionsNode>();
		pricelists = new LinkedList<AnswerQuestionsNode>();
	}
	
	/**
	 * Only a question list of exactly 15 items counts as a full page and returns false; any other
	 * size, including 0, returns true.
	 */
	public boolean IsEnd() {
		if (this.lists.size() == PAGE_SIZE) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns true whenever the text parses, even with a non-zero result, and in that case leaves
	 * all lists untouched. An exception partway through returns false after the current list has
	 * been cleared and partly refilled.
	 */
	public boolean AnswerQuestionsItemJson(String strData)
	{
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0)
			{
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData.has("total_cnt")) {
						this.totalcnt = jsonData.getInt("total_cnt");
					}
					if (jsonData.has("questions")) {
						String mstrLists = jsonData.getString("questions");
						if (mstrLists != null) {
							JSONArray listArray = jsonData
									.getJSONArray("questions");
							int iLen = listArray.length();
							// Clearing here means each call replaces the previous page instead of
							// adding to it.
							this.lists.clear();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = listArray
										.getJSONObject(i);
								AnswerQuestionsNode node = new AnswerQuestionsNode();
								
								// Only keys present in the item are copied, so an item without id
								// keeps question_id at -1.
								if (mClasss.has("id")) {
									node.setQuestion_id(mClasss
											.optInt("id"));
								}
								if (mClasss.has("isfavorite")) {
									node.setIsfavorite(mClasss
											.optInt("isfavorite"));
								}
								if (mClasss.has("diffCode")) {
									node.setDiffCode(mClasss
											.optInt("diffCode"));
								}
								if (mClasss.has("score")) {
									node.setScore(mClasss.optInt("score"));
								}
								if (mClasss.has("isObjective")) {
									node.setIsObjective(mClasss
											.optInt("isObjective"));
								}
								if (mClasss.has("require")) {
									node
											.setRequire(mClasss
													.optInt("require"));
								}
								if (mClasss.has("typeCode")) {
									node.setTypeCode(mClasss
											.optInt("typeCode"));
								}
								if (mClasss.has("chnnName")) {
									node.setChnnName(mClasss
											.getString("chnnName"));
								}
								if (mClasss.has("diffName")) {
									node.setDiffName(mClasss
											.getString("diffName"));
								}
								if (mClasss.has("qText")) {
									node.setqText(mClasss.getString("qText"));
								}
								// The raw options text is stored first, then parsed again below
								// into option maps.
								if (mClasss.has("options")) {
									node.setOptions(mClasss.getString("options"));
								}
								if (mClasss.has("options")) {
									// The options value must be JSON array text whose elements are
									// objects; plain text or a non-object element throws and fails
									// the whole parse.
									JSONArray arraylist = new JSONArray(mClasss.getString("options")); 
									optionslist = new ArrayList<StringOption>();
									for (int j = 0; j < arraylist.length(); j++) {
										JSONObject subJson = arraylist.getJSONObject(j);
										if(subJson!=null){
											StringOption infoOp = new StringOption();
											Iterator<String> nameItr = subJson.keys();
											// TreeMap sorts the keys, so an option
											// {"B":"x","A":"y"} yields A then B whatever the order
											// in the JSON.
											Map<String, String> outMap = new TreeMap<String, String>();  
											String name;
											while(nameItr.hasNext()){
												name=nameItr.next();
												// getString turns number or boolean values into
												// text, so every map value is a String.
												outMap.put(name, subJson.getString(name));
											}
											infoOp.setOptionsMap(outMap);
											optionslist.add(infoOp);
										}
									}
									node.setOptionslist(optionslist);
								}
								this.lists.add(node);
							}
						}
					}
					
					// Practice questions are read after the regular ones into a separate list, so
					// both arrays from one reply are kept.
					if (jsonData.has("practiceQuestions")) {
						String mstrPrciLists = jsonData.getString("practiceQuestions");
						if ( mstrPrciLists != null) {
							JSONArray listArray = jsonData
									.getJSONArray("practiceQuestions");
							int iLen = listArray.length();
							this.pricelists.clear();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = listArray
										.getJSONObject(i);
								// Practice items fill only the id, names, text, type and options;
								// score, difficulty code and the other int fields keep their
								// defaults.
								AnswerQuestionsNode node = new AnswerQuestionsNode();
								if (mClasss.has("question_id")) {
									node.setQuestion_id(mClasss
											.optInt("question_id"));
								}
								if (mClasss.has("chn_name")) {
									node.setChnnName(mClasss
											.getString("chn_name"));
								}
								if (mClasss.has("diff_name")) {
									node.setDiffName(mClasss
											.getString("diff_name"));
								}
								if (mClasss.has("q_text")) {
									node.setqText(mClasss.getString("q_text"));
								}
								if (mClasss.has("type_code")) {
									node.setTypeCode(mClasss
											.optInt("type_code"));
								}
								if (mClasss.has("options")) {
									node.setOptions(mClasss.getString("options"));
								}
								if (mClasss.has("options")) {
									JSONArray arraylist = new JSONArray(mClasss.getString("options")); 
									optionslist = new ArrayList<StringOption>();
									for (int j = 0; j < arraylist.length(); j++) {
										JSONObject subJson = arraylist.getJSONObject(j);
										if(subJson!=null){
											StringOption infoOp = new StringOption();
											Iterator<String> nameItr = subJson.keys();
											Map<String, String> outMap = new TreeMap<String, String>();  
											String name;
											while(nameItr.hasNext()){
												name=nameItr.next();
												outMap.put(name, subJson.getString(name));
											}
											infoOp.setOptionsMap(outMap);
											optionslist.add(infoOp);
										}
									}
									node.setOptionslist(optionslist);
								}
								this.pricelists.add(node);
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
