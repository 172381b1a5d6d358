/*
 * Keeps the logged-in user's profile in the local USER_TABLE through DBTools. getUserNode reads
 * the row whose exitstatus is below 1. updateUserNode writes a LogionUserNode as an update or an
 * insert, depending on isExits, and then caches it in UXueApplication. exitUserNode marks the
 * current user as logged out by setting exitstatus to 1 and writing the node back. All 25 columns
 * are mapped by position, so the column arrays and the cursor indexes must stay in step.
 */
package com.selverel.uxue.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.selverel.uxue.UXueApplication;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.util.db.DBException;
import com.selverel.uxue.util.db.DBTools;

public class UserAction {
	private static final String TAG = "UserAction";
	/**
	 * Eagerly created single instance; the private constructor keeps it unique.
	 */
	private static UserAction instance = new UserAction();
	private final String tableName = "USER_TABLE";

	private UserAction() {
	}

	public static UserAction getInstance() {
		return instance;
	}

	public LogionUserNode getUserNode() {
		LogionUserNode mBean = null;
		// The positions here are the cursor indexes used below, e.g. exitstatus is 12 and is read
		// with getInt.
		String col[] = { "userid", "userName", "realName", "birthday","registerTime", "accesstoken", "expiretime", 
				"headfile", "schoolId", "classId", "className", "schoolName", "exitstatus", "userType",
				"usegender", "address", "section_code", "section", "subject_code", "subject", "version_code", "version", 
				"babyId", "babyName", "babyFilename"};
		// A row with exitstatus 0 matches; once exitUserNode sets it to 1, the row is no longer
		// returned.
		final String whereClause = "exitstatus < ?";
		String[] whereArgs = {""+1};
		Cursor cursor = null;
		int recordNum = 0;

		try {
			// Only DBException is caught here.
			cursor = DBTools.getInstance().query(tableName, col, whereClause, whereArgs,null, null, null);
			Log.i(TAG, "query " + "userinfo" + " successful! ");
		} catch (DBException e) {
			Log.w(TAG, "query " + "userinfo" + " failed! " + e.toString());
		}

		if (cursor != null) {
			recordNum = cursor.getCount();
		}

		if (recordNum > 0) {
			// Each pass creates a new node, so if several rows match, the last one read is
			// returned; with no rows the result is null.
			for (int indext = 0; indext < recordNum; indext++) {
				cursor.moveToNext();
				mBean = new LogionUserNode();
				mBean.userId = cursor.getString(0);
				mBean.userName = cursor.getString(1);
				mBean.realName = cursor.getString(2);
				mBean.birthday = cursor.getString(3);
				mBean.registerTime = cursor.getString(4);
				mBean.accesstoken = cursor.getString(5);
				mBean.expiretime = cursor.getString(6);
				mBean.headfile=cursor.getString(7);
				mBean.schoolId=cursor.getString(8);
				mBean.classId = cursor.getString(9);
				mBean.className=cursor.getString(10);
				mBean.schoolName=cursor.getString(11);
				mBean.exitstatus=cursor.getInt(12);
				mBean.userType=cursor.getInt(13);
				mBean.usegender=cursor.getString(14);
				mBean.address=cursor.getString(15);
				mBean.section_code=cursor.getString(16);
				mBean.section=cursor.getString(17);
				mBean.subject_code=cursor.getString(18);
				mBean.subject=cursor.getString(19);
				mBean.version_code=cursor.getString(20);
				mBean.version=cursor.getString(21);
				mBean.babyId=cursor.getString(22);
				mBean.babyName=cursor.getString(23);
				mBean.babyFilename=cursor.getString(24);
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return mBean;
	}

	/**
	 * Matches on userid alone, ignoring exitstatus, so a logged-out user's row still counts and is
	 * updated instead of duplicated.
	 */
	public boolean isExits(String userid) {
		String col[] = { "userid", "userName", "realName", "birthday","registerTime", "accesstoken", "expiretime", 
				"headfile", "schoolId", "classId", "className", "schoolName", "exitstatus", "userType",
				"usegender", "address", "section_code", "section", "subject_code", "subject", "version_code", "version", 
				"babyId", "babyName", "babyFilename"};
		final String whereClause = "userid = ?";
		String[] whereArgs = {userid};
		boolean isexits = false;
		Cursor cursor = null;
		int recordNum = 0;

		try {
			cursor = DBTools.getInstance().query(tableName, col, whereClause, whereArgs,null, null, null);
			Log.i(TAG, "query " + "userinfo" + " successful! ");
		} catch (DBException e) {
			Log.w(TAG, "query " + "userinfo" + " failed! " + e.toString());
		}

		if (cursor != null) {
			recordNum = cursor.getCount();
			cursor.close();
		}

		if (recordNum > 0) {
			isexits = true;
		}

		return isexits;
	}

	public void updateUserNode(LogionUserNode node) {
		if(node!=null){
			// Formatting with %s turns a null userId into the string "null" rather than passing
			// null on.
			String userid = String.format("%s",node.userId);
			DBTools dbtool = DBTools.getInstance();
			final String whereClause = "userid = ?";
			final String[] whereArgs = {userid};
			ContentValues value = new ContentValues();
			value.put("userid", userid);
			value.put("userName", node.userName);
			value.put("realName", node.realName);
			value.put("birthday", node.birthday);
			value.put("registerTime", node.registerTime);
			value.put("accesstoken", node.accesstoken);
			value.put("expiretime", node.expiretime);
			value.put("headfile", node.headfile);
			value.put("schoolId", node.schoolId);
			value.put("classId", node.classId);
			value.put("className", node.className);
			value.put("schoolName", node.schoolName);
			value.put("exitstatus", node.exitstatus);
			value.put("userType", node.userType);
			value.put("usegender", node.usegender);
			value.put("address", node.address);
			value.put("section_code", node.section_code);
			value.put("section", node.section);
			value.put("subject_code", node.subject_code);
			value.put("subject", node.subject);
			value.put("version_code", node.version_code);
			value.put("version", node.version);
			
			value.put("babyId", node.babyId);
			value.put("babyName", node.babyName);
			value.put("babyFilename", node.babyFilename);
			try {
				// Upsert keyed on userid: an existing row is overwritten, otherwise one is
				// inserted.
				if (isExits(userid)) {
					dbtool.updateRecord(tableName, value,whereClause,whereArgs);
				} else {
					dbtool.insertRecord(tableName, value);
				}
				// The application-wide user node is replaced only after the write succeeds; on
				// DBException this is skipped and a warning is logged.
				UXueApplication.getInstance().setUserNode(node);
				Log.i(TAG, "UpdateDataToDB " + "userinfo" + " success! ");
			} catch (DBException e) {
				Log.w(TAG, "UpdateDataToDB " + "userinfo" + " failed! " + e.toString());
			}
		}

	}

	/**
	 * Does nothing when no user has exitstatus below 1; otherwise the same row is rewritten
	 * through updateUserNode.
	 */
	public void exitUserNode(){
		LogionUserNode node = this.getUserNode();
		if(node!=null){
			// 1 is the lowest value that fails the "exitstatus < 1" test in getUserNode, so that
			// method stops returning this user.
			node.exitstatus = 1;
			this.updateUserNode(node);
		}
	}
}
