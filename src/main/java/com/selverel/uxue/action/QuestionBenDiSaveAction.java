/*
 * Stores questions in the local QUESTION_TABLE through the DBTools singleton, with rows keyed by
 * user id, question id and subject code. getQuestionLists turns matching cursor rows into
 * AnswerQuestionsNode objects by column position. The delete methods remove rows by user, by user
 * and subject, or by a single question. insertQuestionList writes a question as an update or an
 * insert, depending on what isExitsQuestion reports. Each method skips the database when
 * DBTools.getInstance() is null, and exceptions from the query and delete calls are caught rather
 * than passed to the caller.
 */
package com.selverel.uxue.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.util.db.DBException;
import com.selverel.uxue.util.db.DBTools;

import java.util.ArrayList;
import java.util.List;

public class QuestionBenDiSaveAction {
	private static final String TAG = "QuestionBenDiSaveAction";
	private final String tableName_question = "QUESTION_TABLE";

	/**
	 * Eagerly created single instance; the private constructor below keeps other code from making
	 * more.
	 */
	private static QuestionBenDiSaveAction instance = new QuestionBenDiSaveAction();

	private QuestionBenDiSaveAction() {
	}

	public static QuestionBenDiSaveAction getInstance() {
		return instance;
	}
	
	/**
	 * 查询QUESTION_TABLE表中该用户该科目的题目
	 * @return 题目列表，无记录时为null
	 */
	public List<AnswerQuestionsNode> getQuestionLists(String userid,String strSubject_code) {
		List<AnswerQuestionsNode> mBeans = null;
		// The order of these names fixes the cursor indexes read below, e.g. qText is column 7, so
		// adding or moving a column means renumbering the getString/getInt calls.
		String col[] = { "userid", "id", "diffCode","score", "typeCode", "chnnName", "diffName", "qText", "options", "strSubject_code"};
		final String whereClause = "userid = ? and strSubject_code = ?";
		final String[] whereArgs = {userid,strSubject_code};
		Cursor cursor = null;
		int recordNum = 0;
		try {
			// With no DBTools instance the cursor stays null, recordNum stays 0 and the method
			// returns null.
			if(DBTools.getInstance()!=null){
				cursor = DBTools.getInstance().query(tableName_question, col, whereClause, whereArgs,
						null, null, null);
				Log.i(TAG, "query " + tableName_question + " successful! ");
			}
		} catch (Exception e) {
			Log.w(TAG, "query " + tableName_question + " failed! " + e.toString());
		}

		if (cursor != null) {
			recordNum = cursor.getCount();
		}

		// No rows, a failed query or a missing DBTools all leave mBeans null rather than an empty
		// list, so callers must check for null.
		if (recordNum > 0) {
			AnswerQuestionsNode hisBean = null;
			mBeans = new ArrayList<AnswerQuestionsNode>();
			for (int indext = 0; indext < recordNum; indext++) {
				// A fresh cursor sits before the first row, so each moveToNext lands on row
				// indext.
				cursor.moveToNext();
				hisBean = new AnswerQuestionsNode();
				hisBean.setUserid(cursor.getString(0));
				hisBean.setQuestion_id(cursor.getInt(1));
				hisBean.setDiffCode(cursor.getInt(2));
				hisBean.setScore(cursor.getInt(3));
				hisBean.setTypeCode(cursor.getInt(4));
				hisBean.setChnnName(cursor.getString(5));
				hisBean.setDiffName(cursor.getString(6));
				hisBean.setqText(cursor.getString(7));
				hisBean.setOptions(cursor.getString(8));
				hisBean.setStrSubject_code(cursor.getString(9));
				// Replaces the userid read from column 0 with the argument; both match because the
				// where clause filters on that userid.
				hisBean.setUserid(userid);
				mBeans.add(hisBean);
			}
		}
        
		if (cursor != null) {
			cursor.close();
		}

		return mBeans;
	}

	/**
	 * Answers false when the query throws or DBTools is absent, so a failed lookup is treated as
	 * "not stored".
	 */
	public boolean isExitsQuestion(String userid,String id,String strSubject_code) {
		final String col[] = { "userid", "id", "diffCode","score", "typeCode", "chnnName", "diffName", "qText", "options", "strSubject_code"};
		final String whereClause = "userid = ? and id = ? and strSubject_code = ?";
		final String[] whereArgs = {userid,id,strSubject_code};
		Cursor cursor = null;
		int recordNum = 0;
		boolean isexits = false;
		try {
			if(DBTools.getInstance()!=null){
				cursor = DBTools.getInstance().query(tableName_question, col, whereClause, whereArgs,
						null, null, null);
			}
		} catch (Exception e) {
		}

		if (cursor != null) {
			recordNum = cursor.getCount();
			// Only the row count is needed, so the cursor is closed at once.
			cursor.close();
		}

		if (recordNum > 0) {
			isexits = true;
		}

		return isexits;
	}
	
	/**
	 * Deletes every stored question for the user across all subjects.
	 */
	public void clearQuestionList(String userid) {		
		String whereClause = "userid = ?";
		String[] whereArgs = {userid};
		try {
			if(DBTools.getInstance()!=null){
				DBTools.getInstance().delRecord(tableName_question, whereClause,whereArgs);
				Log.i(TAG, "query " + tableName_question + " successful! ");
			}
		} catch (Exception e) {
			Log.w(TAG, "query " + tableName_question + " failed! " + e.toString());
		}

	}

	public void clearQuestionSubjectList(String userid,String strSubject_code) {		
		String whereClause = "userid = ? and strSubject_code = ?";
		String[] whereArgs = {userid,strSubject_code};
		try {
			if(DBTools.getInstance()!=null){
				DBTools.getInstance().delRecord(tableName_question, whereClause,whereArgs);
				Log.i(TAG, "query " + tableName_question + " successful! ");
			}
		} catch (Exception e) {
			Log.w(TAG, "query " + tableName_question + " failed! " + e.toString());
		}

	}
	
	/**
	 * Overload that deletes one question, matched on all three key columns.
	 */
	public void clearQuestionList(String userid,String id,String strSubject_code) {
				
		String whereClause = "userid = ? and id = ? and strSubject_code = ?";
		String[] whereArgs = {userid,id,strSubject_code};
		try {
			if(DBTools.getInstance()!=null){
				DBTools.getInstance().delRecord(tableName_question, whereClause,whereArgs);
				Log.i(TAG, "query " + tableName_question + " successful! ");
			}
		} catch (Exception e) {
			Log.w(TAG, "query " + tableName_question + " failed! " + e.toString());
		}

	}

	public void insertQuestionList(String userid,AnswerQuestionsNode mBean, String strSubject_code) {
		if(mBean!=null){
			// The int id becomes a string for the where arguments, e.g. id 42 gives "42".
			String questionid = ""+mBean.getQuestion_id();
			DBTools dbtool = DBTools.getInstance();
			final String whereClause = "userid = ? and id = ? and strSubject_code = ?";
			final String[] whereArgs = {userid,questionid,strSubject_code};
			ContentValues value = new ContentValues();
			value.put("userid", userid);
			value.put("id", mBean.getQuestion_id());
			value.put("diffCode", mBean.getDiffCode());
			value.put("score", mBean.getScore());
			value.put("typeCode", mBean.getTypeCode());
			value.put("chnnName", mBean.getChnnName());
			value.put("diffName", mBean.getDiffName());
			value.put("qText", mBean.getqText());
			value.put("options", mBean.getOptions());
			value.put("strSubject_code",strSubject_code);
			if(dbtool!=null){
				try {
					// Upsert: if user "u1" already has question "42" in subject "s1", that row is
					// rewritten; otherwise a new row is added, so the key triple appears at most
					// once through this path.
					if (isExitsQuestion(userid,questionid,strSubject_code)) {
						dbtool.updateRecord(tableName_question, value,whereClause,whereArgs);
					} else {
						dbtool.insertRecord(tableName_question, value);
					}
				} catch (DBException e) {

				}
			}
		}		
	}
	
}
