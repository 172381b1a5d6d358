/*
 * Turns the JSON text of server responses into the app's node objects for classes, students,
 * teachers, practices, tasks, questions, chapters and more. Instance parsers such as
 * ClassItemJson, MyAQItemJson and WrongQuestionItemJson keep their results in per-instance lists.
 * Each call clears its list, so one instance holds a single page at a time. The matching IsEnd
 * methods compare that page's size with a page size of 10 to tell whether more pages remain.
 * Static parsers build and return fresh lists or single nodes, mostly returning null when the
 * result is not "0" or the expected key is absent. Some also write the shared static fields
 * description and totalcntstatic, so those hold whatever the last call left, and every parser
 * catches any exception, prints it and returns what it has so far, or false, null or 0.
 */
package com.selverel.uxue.util;

import android.graphics.Color;

import com.selverel.uxue.node.AddStudentNode;
import com.selverel.uxue.node.AnswerQuestionsNode;
import com.selverel.uxue.node.CharperBean;
import com.selverel.uxue.node.ChildNode;
import com.selverel.uxue.node.ChooseDataNode;
import com.selverel.uxue.node.ClassNode;
import com.selverel.uxue.node.CodeNode;
import com.selverel.uxue.node.DistributionNode;
import com.selverel.uxue.node.GradeNode;
import com.selverel.uxue.node.Knowleges;
import com.selverel.uxue.node.OperationBoxNode;
import com.selverel.uxue.node.PracticeNode;
import com.selverel.uxue.node.ReportStudentNode;
import com.selverel.uxue.node.SchoolClass;
import com.selverel.uxue.node.StringOption;
import com.selverel.uxue.node.StudentNode;
import com.selverel.uxue.node.SubjecttNode;
import com.selverel.uxue.node.TaskNode;
import com.selverel.uxue.node.TaskReportDetailNode;
import com.selverel.uxue.node.TeacherNode;
import com.selverel.uxue.node.TypeNode;
import com.selverel.uxue.node.VersionNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJson {
	/**
	 * Last error message. It is written by parseReqSuccess when the result is not "0", and by
	 * parseGetWorkid whenever the response carries one. Nothing in this class clears it, so it can
	 * still hold a message from an earlier request.
	 */
	public static String description = "";
	/**
	 * Total count from the most recent instance parse that found total_cnt. All list parsers of
	 * one instance share it. A parse without total_cnt, or ClassUserTeacherItemJson, which never
	 * reads it, leaves the older value in place.
	 */
	public int totalcnt = 0;
	/**
	 * Static counterpart of totalcnt, written by getStudentNodes, getTaskNodes and
	 * getTaskDetailsListNodes. Being static, it is shared by every caller of those methods.
	 */
	public static int totalcntstatic = 0;
	public static int errorcode = 0;
	/**
	 * One page of classes from ClassItemJson. It is replaced, not appended, on each successful
	 * parse, so a caller showing several pages must copy each page out before the next call.
	 */
	public List<ClassNode> lists = new LinkedList<ClassNode>();
	public List<StudentNode> userlists = new LinkedList<StudentNode>();
	public List<TeacherNode> userteacherlists = new LinkedList<TeacherNode>();
	public List<SchoolClass> schoolclasslists = new LinkedList<SchoolClass>();
	public List<AddStudentNode> studentlists = new LinkedList<AddStudentNode>();
	/**
	 * Every page-size constant here is 10; each IsEnd method compares the size of its list against
	 * one of them.
	 */
	private static final int PAGE_SIZE = 10;
	private static final int PAGE_SIZE1 = 10;
	private static final int PAGE_SIZE2 = 10;
	private static final int PAGE_SIZE3 = 10;
	public List<PracticeNode> plists = new LinkedList<PracticeNode>();
	private static final int PAGE_SIZE6 = 10;
	private static final int PAGE_SIZE7 = 10;
	public List<AnswerQuestionsNode> myaqlists = new ArrayList<AnswerQuestionsNode>();
	/**
	 * MyAQItemJson and WrongQuestionItemJson reassign this to a fresh list for each question.
	 * Every node therefore gets its own options list, and this field just keeps the last one
	 * built.
	 */
	List<StringOption> optionslist = new LinkedList<StringOption>();
	public List<AnswerQuestionsNode> wronglists = new ArrayList<AnswerQuestionsNode>();
	private static final int PAGE_SIZE9 = 10;
	/**
	 * Ten-color palette handed out by position in getDistributionNodes. Positions past the tenth
	 * fall back to getRandomNum, which also draws from this array.
	 */
	public static int[] color = { Color.rgb(255, 170, 225),
			Color.rgb(100, 100, 205), Color.rgb(150, 150, 165),
			Color.rgb(80, 70, 25), Color.rgb(100, 50, 25),
			Color.rgb(180, 90, 25), Color.rgb(50, 170, 125),
			Color.rgb(40, 40, 45), Color.rgb(140, 140, 145),
			Color.rgb(255, 100, 205) };

	/**
	 * Returns true only when the response has a result value whose string form is "0". org.json's
	 * getString turns a numeric 0 into "0", so both forms pass. A missing result key or unparsable
	 * text gives false without touching description.
	 */
	public static boolean parseReqSuccess(String buf) {
		JSONObject jsonObj;
		boolean isSuccess = false;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {
					isSuccess = true;
				} else {
					// On a non-zero result the server's message goes into the static description.
					// If description is absent, getString throws, the catch prints it and the
					// older message stays.
					description = jsonObj.getString("description");// 错误提示信息
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * Reports the end of the class list when the last page did not hold exactly 10 entries.
	 * Example: a page of 7 returns true, but a page of 10 returns false. So when the total is an
	 * exact multiple of 10, the caller learns of the end only from a following short or empty
	 * page.
	 */
	public boolean IsEnd() {
		return !(this.lists.size() == PAGE_SIZE);
	}

	/**
	 * Parses one page of classes into lists and returns true when result is 0. A non-zero result
	 * returns false with lists unchanged, and any exception also returns false.
	 */
	public boolean ClassItemJson(String strData) {
		try {
			int iRet = -1;
			JSONObject JsonRoot = new JSONObject(strData);
			// getInt accepts both a number and a numeric string such as "0". A missing result
			// throws and ends in false.
			iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				// The data value is taken as text and parsed again. This works whether data
				// arrives as an embedded object or as a string holding JSON.
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData != null) {
						if (jsonData.has("total_cnt")) {
							// If total_cnt is absent, totalcnt keeps the value from an earlier
							// call of any list parser on this instance.
							totalcnt = jsonData.getInt("total_cnt");
						}
						// clazzs is read before the clear, so a response without it throws here
						// and keeps the previous page in lists.
						String mstrLists = jsonData.getString("clazzs");
						// From here on, a failure leaves lists holding only the entries parsed
						// before it, while the method returns false.
						this.lists.clear();
						if (mstrLists != null) {
							JSONArray listArray = jsonData.getJSONArray("clazzs");
							int iLen = listArray.length();
							for (int i = 0; i < iLen; i++) {
								// An element that is not a JSON object throws and stops the whole
								// page.
								JSONObject mClasss = (JSONObject) listArray.getJSONObject(i);
								ClassNode node = new ClassNode();
								// Each field is set only when present, so absent keys keep
								// ClassNode's defaults. Present values that are not numeric become
								// 0 through optInt or optLong.
								if (mClasss.has("class_id")) {
									node.setClass_id(mClasss.optInt("class_id"));
								}
								if (mClasss.has("class_name")) {
									node.setClass_name(mClasss.optString("class_name"));
								}
								if (mClasss.has("master_uid")) {
									node.setMaster_uid(mClasss.optInt("master_uid"));
								}
								if (mClasss.has("master_uname")) {
									node.setMaster_uname(mClasss.optString("master_uname"));
								}
								if (mClasss.has("create_time")) {
									node.setCreate_time(mClasss.optLong("create_time"));
								}
								if (mClasss.has("total_cnt")) {
									node.setTotal_cnt(mClasss.optInt("total_cnt"));
								}
								if (mClasss.has("join_type")) {
									node.setJoin_type(mClasss.optInt("join_type"));
								}
								if (mClasss.has("verify_code")) {
									node.setVerify_code(mClasss.optString("verify_code"));
								}
								this.lists.add(node);
							}
						}
					}
				}
				// Success is reported even for an empty page; callers see that through the list
				// size and IsEnd.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same end test as IsEnd, but for userlists, which ClassUserStudentItemJson fills; exactly 10
	 * entries means more may follow.
	 */
	public boolean IsEnd1() {
		return !(this.userlists.size() == PAGE_SIZE1);
	}
	
	/**
	 * Parses a page of class members into StudentNode objects in userlists, adding a
	 * gender-decoding step. The result, data and clearing rules match ClassItemJson.
	 */
	public boolean ClassUserStudentItemJson(String strData) {
		try {
			int iRet = -1;
			JSONObject JsonRoot = new JSONObject(strData);
			iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData != null) {
						if (jsonData.has("total_cnt")) {
							totalcnt = jsonData.getInt("total_cnt");
						}
						// A missing users key throws before the clear, so userlists keeps its
						// previous page.
						String mstrLists = jsonData.getString("users");
						this.userlists.clear();
						if (mstrLists != null) {
							JSONArray listArray = jsonData.getJSONArray("users");
							int iLen = listArray.length();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = (JSONObject) listArray.getJSONObject(i);
								StudentNode node = new StudentNode();
								if (mClasss.has("user_id")) {
									node.setUser_id(mClasss.optInt("user_id"));
								}
								if (mClasss.has("real_name")) {
									// real_name is stored through setUser_name. Unlike
									// getStudentNodes, an empty name is kept as it is.
									node.setUser_name(mClasss.optString("real_name"));
								}
								if (mClasss.has("head_file")) {
									node.setHead_file(mClasss.optString("head_file"));
								}
								if (mClasss.has("subject_name")) {
									node.setSubject_name(mClasss.optString("subject_name"));
								}
								if (mClasss.has("has_master")) {
									node.setHas_master(mClasss.optBoolean("has_master"));
								}
								// Gender becomes a code. An empty string or the text "null" gives
								// "3"; otherwise the text is kept as the enum form and read as a
								// JSON object. Key "1" holding 女 gives "1"; failing that, key "0"
								// holding 男 gives "0"; anything else gives "3". Example: {"1":"女"}
								// gives "1", {"0":"男"} gives "0", {"2":"x"} gives "3".
								if (mClasss.has("gender")) {
									if(mClasss.getString("gender")!=null){
										if ("".equals(mClasss.getString("gender")) || "null".equals(mClasss.getString("gender"))) {
											node.setGender("3");
										} else {
											// The enum text is parsed twice, once per key. Text
											// that is not a JSON object makes the parse throw, and
											// the page ends with false, keeping only the members
											// parsed before it.
											node.setEnumgender(mClasss.getString("gender"));
											String stra = (new JSONObject(node.getEnumgender())).optString("1");
											String stra2 = (new JSONObject(node.getEnumgender())).optString("0");
											if("女".equals(stra)){
												node.setGender("1");
											}else if("男".equals(stra2)){
												node.setGender("0");
											}else{
												node.setGender("3");
											}
										}
									}else{
										node.setGender("3");
									}
								}
								// Members without a gender key are added with StudentNode's
								// default gender.
								this.userlists.add(node);
							}
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Parses a page of teachers into userteacherlists with the same result, data and clearing
	 * rules as the student parser. It neither updates totalcnt nor decodes gender, and no IsEnd
	 * method checks this list.
	 */
	public boolean ClassUserTeacherItemJson(String strData) {
		try {
			int iRet = -1;
			JSONObject JsonRoot = new JSONObject(strData);
			iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData != null) {
						// A missing users key throws here before the clear, leaving the previous
						// teachers in place.
						String mstrLists = jsonData.getString("users");
						this.userteacherlists.clear();
						if (mstrLists != null) {
							JSONArray listArray = jsonData.getJSONArray("users");
							int iLen = listArray.length();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = (JSONObject) listArray.getJSONObject(i);
								TeacherNode node = new TeacherNode();
								if (mClasss.has("user_id")) {
									node.setUser_id(mClasss.optInt("user_id"));
								}
								if (mClasss.has("real_name")) {
									node.setUser_name(mClasss.optString("real_name"));
								}
								if (mClasss.has("head_file")) {
									node.setHead_file(mClasss.optString("head_file"));
								}
								if (mClasss.has("subject_name")) {
									node.setSubject_name(mClasss.optString("subject_name"));
								}
								if (mClasss.has("has_master")) {
									node.setHas_master(mClasss.optBoolean("has_master"));
								}
								this.userteacherlists.add(node);
							}
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * End test for schoolclasslists, the list SchoolClassItemJson fills; a page of exactly 10
	 * reports not at end.
	 */
	public boolean IsEnd2() {
		return !(this.schoolclasslists.size() == PAGE_SIZE2);
	}
	
	
	/**
	 * Parses a page of a school's classes into SchoolClass nodes, including has_my_join and the
	 * teacher and student counts. The result, data and clearing rules match ClassItemJson.
	 */
	public boolean SchoolClassItemJson(String strData) {
		try {
			int iRet = -1;
			JSONObject JsonRoot = new JSONObject(strData);
			iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData != null) {
						if (jsonData.has("total_cnt")) {
							totalcnt = jsonData.getInt("total_cnt");
						}
						String mstrLists = jsonData.getString("clazzs");
						// Reached only after clazzs was found, so a response without it leaves the
						// earlier page untouched.
						this.schoolclasslists.clear();
						if (mstrLists != null) {
							JSONArray listArray = jsonData.getJSONArray("clazzs");
							int iLen = listArray.length();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = (JSONObject) listArray.getJSONObject(i);
								SchoolClass node = new SchoolClass();
								if (mClasss.has("class_id")) {
									node.setClass_id(mClasss.optInt("class_id"));
								}
								if (mClasss.has("class_name")) {
									node.setClass_name(mClasss.optString("class_name"));
								}
								if (mClasss.has("has_my_join")) {
									// optBoolean accepts true or false and their string forms; any
									// other value gives false.
									node.setHas_my_join(mClasss.optBoolean("has_my_join"));
								}
								if (mClasss.has("master_uid")) {
									node.setMaster_uid(mClasss.optInt("master_uid"));
								}
								if (mClasss.has("master_uname")) {
									node.setMaster_uname(mClasss.optString("master_uname"));
								}
								if (mClasss.has("teacher_cnt")) {
									node.setTeacher_cnt(mClasss.optInt("teacher_cnt"));
								}
								if (mClasss.has("student_cnt")) {
									node.setStudent_cnt(mClasss.optInt("student_cnt"));
								}
								if (mClasss.has("join_type")) {
									node.setJoin_type(mClasss.optInt("join_type"));
								}
								if (mClasss.has("verify_code")) {
									node.setVerify_code(mClasss.optString("verify_code"));
								}
								if (mClasss.has("create_time")) {
									node.setCreate_time(mClasss.optLong("create_time"));
								}
								this.schoolclasslists.add(node);
							}
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * End test for studentlists, filled by StudentItemJson.
	 */
	public boolean IsEnd3() {
		return !(this.studentlists.size() == PAGE_SIZE3);
	}
	/**
	 * Parses a page of students, with id, real name, head file and phone, into studentlists,
	 * following the rules of ClassItemJson.
	 */
	public boolean StudentItemJson(String strData) {
		try {
			int iRet = -1;
			JSONObject JsonRoot = new JSONObject(strData);
			iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData != null) {
						if (jsonData.has("total_cnt")) {
							totalcnt = jsonData.getInt("total_cnt");
						}
						// A missing students key throws before the clear, so studentlists keeps
						// the earlier page.
						String mstrLists = jsonData.getString("students");
						this.studentlists.clear();
						if (mstrLists != null) {
							JSONArray listArray = jsonData.getJSONArray("students");
							int iLen = listArray.length();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = (JSONObject) listArray.getJSONObject(i);
								AddStudentNode node = new AddStudentNode();
								if (mClasss.has("user_id")) {
									node.setUser_id(mClasss.optInt("user_id"));
								}
								if (mClasss.has("real_name")) {
									node.setReal_name(mClasss.optString("real_name"));
								}

								if (mClasss.has("head_file")) {
									node.setHead_file(mClasss.optString("head_file"));
								}
								if (mClasss.has("phone")) {
									node.setPhone(mClasss.optString("phone"));
								}
								this.studentlists.add(node);
							}
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 解析班级学生成员
	 */
	public static List<StudentNode> getStudentNodes(String buf) {
		// Unlike the instance parsers, a response without any result key is still parsed. Only a
		// result other than "0" returns null at once.
		List<StudentNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				// data must be a JSON object here. A string-encoded data value throws, and the
				// method returns null.
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("total_cnt")) {
						// Writes the shared static total even when users turns out to be missing.
						totalcntstatic = subjsonObj.getInt("total_cnt");
					}
					// Without a users key the method returns null; an empty users array gives an
					// empty list.
					if (subjsonObj.has("users")) {
						// The list is assigned before the loop, so an exception part-way still
						// returns the members parsed so far through the final return.
						mList = new ArrayList<StudentNode>();
						JSONArray array = subjsonObj.getJSONArray("users");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									StudentNode mBean = new StudentNode();
									if (subJson.has("user_id")) {
										mBean.setUser_id(subJson.optInt("user_id"));
									}
									if (subJson.has("real_name")) {
										// An empty real name is replaced with the placeholder 暂无,
										// so the list never shows a blank name.
										if("".equals(subJson.getString("real_name"))){
											mBean.setUser_name("暂无");
										}else{
											mBean.setUser_name(subJson.getString("real_name"));
										}
									}
									if (subJson.has("head_file")) {
										mBean.setHead_file(subJson.getString("head_file"));
									}
									if (subJson.has("subject_name")) {
										mBean.setSubject_name(subJson.getString("subject_name"));
									}
									if (subJson.has("has_master")) {
										// getBoolean accepts true, false or their string forms;
										// anything else throws and cuts the list short.
										mBean.setHas_master(subJson.getBoolean("has_master"));
									}
									mList.add(mBean);
								}
							}
						}
						return mList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached with null when data is absent or not an object, or with a partial list after an
		// exception in the loop.
		return mList;
	}

	/**
	 * Returns a VersionNode only when result is "0" and data is an object; otherwise it returns
	 * null. The node is created before its fields are read, so a field of the wrong type leaves a
	 * partly filled node that is still returned.
	 */
	public static VersionNode parseVersionNode(String buf) {
		VersionNode versionNode = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj != null) {
				// Here result is required: a response without it throws and yields null.
				if ("0".equals(jsonObj.getString("result"))) {
					if (jsonObj.has("data")) {
						JSONObject subjsonObj = jsonObj.getJSONObject("data");
						if (subjsonObj != null) {
							versionNode = new VersionNode();
							if (subjsonObj.has("versionid")) {
								// getInt throws on a non-numeric versionid, so the remaining
								// fields are never read.
								versionNode.setVersionid(subjsonObj.getInt("versionid"));
							}
							if (subjsonObj.has("vercode")) {
								versionNode.setVercode(subjsonObj.getString("vercode"));
							}
							if (subjsonObj.has("filesize")) {
								versionNode.setFilesize(subjsonObj.getString("filesize"));
							}
							if (subjsonObj.has("fileurl")) {
								versionNode.setFileurl(subjsonObj.getString("fileurl"));
							}
							if (subjsonObj.has("vername")) {
								versionNode.setVername(subjsonObj.getString("vername"));
							}
							if (subjsonObj.has("releasetime")) {
								versionNode.setReleasetime(subjsonObj.getString("releasetime"));
							}
							if (subjsonObj.has("description")) {
								versionNode.setDescription(subjsonObj.getString("description"));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionNode;
	}
	
	/**
	 * Reads the book_versions array under data into ChooseDataNode items, with code kept as text
	 * in data_id. Returns null on a non-"0" result or when book_versions is absent.
	 */
	public static LinkedList<ChooseDataNode> getChooseDataNodes(String buf) {
		LinkedList<ChooseDataNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("book_versions")) {
						mList = new LinkedList<ChooseDataNode>();
						JSONArray array = subjsonObj.getJSONArray("book_versions");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									ChooseDataNode mBean = new ChooseDataNode();
									if (subJson.has("code")) {
										// getString turns a numeric code into its text; for
										// example, 12 becomes "12".
										mBean.setData_id(subJson.getString("code"));
									}
									if (subJson.has("name")) {
										mBean.setData_name(subJson.getString("name"));
									}
									mList.add(mBean);
								}
							}
						}
						// An empty book_versions array gives an empty list, not null.
						return mList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * Reads the same book_versions array as getChooseDataNodes, but into SubjecttNode items with a
	 * numeric code. A code that is not a number becomes 0 through optInt.
	 */
	public static LinkedList<SubjecttNode> getSubjecttNodes(String buf) {
		LinkedList<SubjecttNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("book_versions")) {
						mList = new LinkedList<SubjecttNode>();
						JSONArray array = subjsonObj.getJSONArray("book_versions");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									SubjecttNode mBean = new SubjecttNode();
									if (subJson.has("code")) {
										mBean.setCode(subJson.optInt("code"));
									}
									if (subJson.has("name")) {
										mBean.setName(subJson.getString("name"));
									}
									mList.add(mBean);
								}
							}
						}
						return mList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * Reads the schools array under data into ChooseDataNode items. id is kept as text in data_id,
	 * and area is read with optString, which turns any present value into text.
	 */
	public static LinkedList<ChooseDataNode> getSchoolNodes(String buf) {
		LinkedList<ChooseDataNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("schools")) {
						mList = new LinkedList<ChooseDataNode>();
						JSONArray array = subjsonObj.getJSONArray("schools");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									ChooseDataNode mBean = new ChooseDataNode();
									if (subJson.has("id")) {
										mBean.setData_id(subJson.getString("id"));
									}
									if (subJson.has("name")) {
										mBean.setData_name(subJson.getString("name"));
									}
									if (subJson.has("area")) {
										mBean.setArea(subJson.optString("area"));
									}
									mList.add(mBean);
								}
							}
						}
						return mList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	/**
	 * Here data itself is the array of items. Each item may carry a nested codes array that
	 * becomes CodeNode children; the outer code is kept as text, the nested code as a number.
	 */
	public static LinkedList<ChooseDataNode> getChooseDataNodes1(String buf) {
		LinkedList<ChooseDataNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				// The list is created as soon as data exists. If data is not an array, the next
				// line throws and the method returns this empty list.
				mList = new LinkedList<ChooseDataNode>();
				JSONArray array = jsonObj.getJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject subJson = array.getJSONObject(i);
						if (subJson != null) {
							ChooseDataNode mBean = new ChooseDataNode();
							if (subJson.has("code")) {
								mBean.setData_id(subJson.getString("code"));
							}
							if (subJson.has("name")) {
								mBean.setData_name(subJson.getString("name"));
							}
							if (subJson.has("codes")) {
								LinkedList<CodeNode> codeList = new LinkedList<CodeNode>();
								// optJSONArray yields null when codes is not an array, so such an
								// item gets an empty CodeNode list instead of failing.
								JSONArray jsonArr = subJson.optJSONArray("codes");
								if (jsonArr != null) {
									for (int j = 0; j < jsonArr.length(); j++) {
										JSONObject codeJson = jsonArr
												.getJSONObject(j);
										if (codeJson != null) {
											CodeNode mBean1 = new CodeNode();
											if (codeJson.has("code")) {
												mBean1.setCode(codeJson
														.optInt("code"));
											}
											if (codeJson.has("name")) {
												mBean1.setName(codeJson
														.optString("name"));
											}
											codeList.add(mBean1);
										}
									}
								}
								// Items without a codes key never reach setLists and keep
								// ChooseDataNode's default.
								mBean.setLists(codeList);
							}
							mList.add(mBean);
						}
					}
				}
				return mList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * Reads data as an array of people, mapping user_id as text and user_name into ChooseDataNode.
	 * As in getChooseDataNodes1, a data value that is not an array gives an empty list.
	 */
	public static LinkedList<ChooseDataNode> getChooseDataChildNodes(String buf) {
		LinkedList<ChooseDataNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				mList = new LinkedList<ChooseDataNode>();
				JSONArray array = jsonObj.getJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject subJson = array.getJSONObject(i);
						if (subJson != null) {
							ChooseDataNode mBean = new ChooseDataNode();
							if (subJson.has("user_id")) {
								mBean.setData_id(subJson.getString("user_id"));
							}
							if (subJson.has("user_name")) {
								mBean.setData_name(subJson.getString("user_name"));
							}
							mList.add(mBean);
						}
					}
				}
				return mList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * Reads data as an array of children with id, name, phone, head file and a gender code decoded
	 * as in ClassUserStudentItemJson. Gender text that is not a JSON object throws, so the list
	 * returned holds only the children before it.
	 */
	public static List<ChildNode> getChildNodes(String buf) {
		List<ChildNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				mList = new ArrayList<ChildNode>();
				JSONArray array = jsonObj.getJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject subJson = array.getJSONObject(i);
						if (subJson != null) {
							ChildNode mBean = new ChildNode();
							if (subJson.has("user_id")) {
								mBean.setUser_id(subJson.optInt("user_id"));
							}
							if (subJson.has("user_name")) {
								mBean.setUser_name(subJson.getString("user_name"));
							}
							if (subJson.has("phone")) {
								mBean.setPhone(subJson.getString("phone"));
							}
							if (subJson.has("head_file")) {
								mBean.setHead_file(subJson.getString("head_file"));
							}
							if (subJson.has("gender")) {
								if(subJson.getString("gender")!=null){
									if ("".equals(subJson.getString("gender")) || "null".equals(subJson.getString("gender"))) {
										mBean.setGender("3");
									} else {
										mBean.setEnumgender(subJson.getString("gender"));
										String stra = (new JSONObject(mBean.getEnumgender())).optString("1");
										String stra2 = (new JSONObject(mBean.getEnumgender())).optString("0");
										if("女".equals(stra)){
											mBean.setGender("1");
										}else if("男".equals(stra2)){
											mBean.setGender("0");
										}else{
											mBean.setGender("3");
										}
									}
								}else{
									mBean.setGender("3");
								}
							}
							mList.add(mBean);
						}
					}
				}
				return mList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	/**
	 * Reads book_versions under data into GradeNode items with a numeric code and a name. It
	 * follows the same null and empty-list rules as getSubjecttNodes.
	 */
	public static List<GradeNode> getGradeNodes(String buf) {
		List<GradeNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("book_versions")) {
						mList = new ArrayList<GradeNode>();
						JSONArray array = subjsonObj.getJSONArray("book_versions");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									GradeNode mBean = new GradeNode();
									if (subJson.has("code")) {
										mBean.setCode(subJson.optInt("code"));
									}
									if (subJson.has("name")) {
										mBean.setName(subJson.getString("name"));
									}
									mList.add(mBean);
								}
							}
						}
						return mList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * End test for plists, filled by PracticeItemJson.
	 */
	public boolean IsEnd6() {
		return !(this.plists.size() == PAGE_SIZE6);
	}
	
	/**
	 * Parses a page of practices into plists, including scores, level, take_time, sec_sub and
	 * status. The result, data and clearing rules follow ClassItemJson.
	 */
	public boolean PracticeItemJson(String strData) {
		try {
			int iRet = -1;
			JSONObject JsonRoot = new JSONObject(strData);
			iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData != null) {
						if (jsonData.has("total_cnt")) {
							totalcnt = jsonData.getInt("total_cnt");
						}
						// A missing practices key throws before the clear, so the previous page
						// stays in plists.
						String mstrLists = jsonData.getString("practices");
						this.plists.clear();
						if (mstrLists != null) {
							JSONArray listArray = jsonData.getJSONArray("practices");
							int iLen = listArray.length();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = (JSONObject) listArray.getJSONObject(i);
								PracticeNode node = new PracticeNode();

								if (mClasss.has("practice_id")) {
									node.setPractice_id(mClasss.optInt("practice_id"));
								}
								if (mClasss.has("practice_name")) {
									node.setPractice_name(mClasss.optString("practice_name"));
								}
								if (mClasss.has("create_time")) {
									node.setCreate_time(mClasss.optLong("create_time"));
								}
								if (mClasss.has("student_name")) {
									node.setStudent_name(mClasss.optString("student_name"));
								}
								if (mClasss.has("level")) {
									node.setLevel(mClasss.optString("level"));
								}
								if (mClasss.has("score")) {
									// score and total_score go through optInt, so a fractional
									// score such as 92.5 is stored as 92.
									node.setScore(mClasss.optInt("score"));
								}
								if (mClasss.has("total_score")) {
									node.setTotal_score(mClasss.optInt("total_score"));
								}
								if (mClasss.has("take_time")) {
									node.setTake_time(mClasss.optString("take_time"));
								}
								if (mClasss.has("sec_sub")) {
									node.setSec_sub(mClasss.optString("sec_sub"));
								}
								if (mClasss.has("head_file")) {
									node.setHead_file(mClasss.optString("head_file"));
								}
								if (mClasss.has("status")) {
									node.setStatus(mClasss.optInt("status"));
								}
								this.plists.add(node);
							}
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reads the works array under data into OperationBoxNode items with id, counts, name and
	 * creation time. Returns null on a non-"0" result or without works.
	 */
	public static List<OperationBoxNode> getOperationBoxNodes(String buf) {
		List<OperationBoxNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("works")) {
						// The list exists once works is found, so a failure inside the loop still
						// returns the items parsed before it.
						mList = new ArrayList<OperationBoxNode>();
						JSONArray array = subjsonObj.getJSONArray("works");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									OperationBoxNode mBean = new OperationBoxNode();
									if (subJson.has("work_id")) {
										mBean.setWork_id(subJson.optInt("work_id"));
									}
									if (subJson.has("question_count")) {
										mBean.setQuestion_count(subJson.optInt("question_count"));
									}
									if (subJson.has("assign_count")) {
										mBean.setAssign_count(subJson.optInt("assign_count"));
									}
									if (subJson.has("work_name")) {
										mBean.setWork_name(subJson.getString("work_name"));
									}
									if (subJson.has("create_time")) {
										mBean.setCreate_time(subJson.optLong("create_time"));
									}
									mList.add(mBean);
								}
							}
						}
						return mList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	
	/**
	 * Builds one TaskReportDetailNode with the task's scores, rates and counts. Returns null when
	 * result is not "0", or when data is missing or not an object.
	 */
	public static TaskReportDetailNode parseTaskReportDetailNode(String buf) {
		TaskReportDetailNode node = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj != null) {
				// A missing result throws here and yields null.
				if ("0".equals(jsonObj.getString("result"))) {
					if (jsonObj.has("data")) {
						JSONObject subjsonObj = jsonObj.getJSONObject("data");
						if (subjsonObj != null) {
							node = new TaskReportDetailNode();
							if (subjsonObj.has("id")) {
								node.setId(subjsonObj.optInt("id"));
							}
							if (subjsonObj.has("task_name")) {
								node.setTask_name(subjsonObj.getString("task_name"));
							}
							if (subjsonObj.has("total_score")) {
								node.setTotal_score(subjsonObj.optInt("total_score"));
							}
							if (subjsonObj.has("highest_score")) {
								node.setHighest_score(subjsonObj.optInt("highest_score"));
							}
							if (subjsonObj.has("lowest_score")) {
								node.setLowest_score(subjsonObj.optInt("lowest_score"));
							}
							if (subjsonObj.has("average_score")) {
								node.setAverage_score(subjsonObj.optInt("average_score"));
							}
							if (subjsonObj.has("passed_rate")) {
								// Rates and scores pass through optInt, so 87.6 is stored as 87,
								// and text that is not a number becomes 0.
								node.setPassed_rate(subjsonObj.optInt("passed_rate"));
							}
							if (subjsonObj.has("best_rate")) {
								node.setBest_rate(subjsonObj.optInt("best_rate"));
							}
							if (subjsonObj.has("submit_count")) {
								node.setSubmit_count(subjsonObj.optInt("submit_count"));
							}
							if (subjsonObj.has("student_count")) {
								node.setStudent_count(subjsonObj.optInt("student_count"));
							}
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Once created, the node is returned even if some fields were absent; those keep
		// TaskReportDetailNode's defaults.
		return node;
	}
	
	/**
	 * End test for myaqlists, filled by MyAQItemJson.
	 */
	public boolean IsEnd7() {
		return !(this.myaqlists.size() == PAGE_SIZE7);
	}
	
	/**
	 * Parses a page of favorite questions into myaqlists. Each entry keeps the raw options text
	 * and also a parsed list of option maps. The result, data and clearing rules follow
	 * ClassItemJson.
	 */
	public boolean MyAQItemJson(String strData) {
		try {
			int iRet = -1;
			JSONObject JsonRoot = new JSONObject(strData);
			iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData != null) {
						if (jsonData.has("total_cnt")) {
							totalcnt = jsonData.getInt("total_cnt");
						}
						// A missing favorites key throws before the clear, leaving the previous
						// page in place.
						String mstrLists = jsonData.getString("favorites");
						this.myaqlists.clear();
						if (mstrLists != null) {
							JSONArray listArray = jsonData.getJSONArray("favorites");
							int iLen = listArray.length();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = (JSONObject) listArray.getJSONObject(i);
								AnswerQuestionsNode node = new AnswerQuestionsNode();
								if (mClasss.has("user_id")) {
									node.setUser_id(mClasss.optInt("user_id"));
								}
								if (mClasss.has("question_id")) {
									node.setQuestion_id(mClasss.optInt("question_id"));
								}
								if (mClasss.has("create_time")) {
									node.setCreate_time(mClasss.optLong("create_time"));
								}
								if (mClasss.has("chn")) {
									// Server keys differ from node names here: chn fills chnnName,
									// difficulty fills diffName and title fills qText.
									node.setChnnName(mClasss.optString("chn"));
								}
								if (mClasss.has("difficulty")) {
									node.setDiffName(mClasss.optString("difficulty"));
								}
								if (mClasss.has("favorite_cnt")) {
									node.setFavorite_cnt(mClasss.optInt("favorite_cnt"));
								}
								if (mClasss.has("title")) {
									node.setqText(mClasss.optString("title"));
								}
								if (mClasss.has("options")) {
									// The raw options text is stored first; the block below parses
									// the same value into maps.
									node.setOptions(mClasss.optString("options"));
								}
								
								if (mClasss.has("options")) {
									// options must hold JSON array text, or an array, whose
									// getString form is its JSON text. Anything else throws and
									// ends the page with false.
									JSONArray arraylist = new JSONArray(mClasss.getString("options"));
									optionslist = new ArrayList<StringOption>();
									for (int j = 0; j < arraylist.length(); j++) {
										JSONObject subJson = arraylist.getJSONObject(j);
										if (subJson != null) {
											StringOption infoOp = new StringOption();
											Iterator nameItr = subJson.keys();
											// Each option object becomes a TreeMap, so its keys
											// come out sorted whatever the server's order:
											// {"B":"2","A":"1"} iterates A then B. Values are read
											// with getString, so numbers and nested objects become
											// text.
											Map<String, String> outMap = new TreeMap<String, String>();
											while (nameItr.hasNext()) {
												String name = (String) nameItr.next();
												outMap.put(name, subJson.getString(name));
											}
											infoOp.setOptionsMap(outMap);
											optionslist.add(infoOp);
										}
									}
									// Entries without an options key get no parsed option list at
									// all.
									node.setOptionslist(optionslist);
								}
								this.myaqlists.add(node);
							}
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads data as an array of TypeNode items with a numeric code and a name. A data value that
	 * is not an array leaves the empty list created just before.
	 */
	public static ArrayList<TypeNode> getTypeDataNodes(String buf) {
		ArrayList<TypeNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				if (jsonObj.has("data")) {
					mList = new ArrayList<TypeNode>();
					JSONArray array = jsonObj.getJSONArray("data");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject subJson = array.getJSONObject(i);
							if (subJson != null) {
								TypeNode mBean = new TypeNode();
								if (subJson.has("code")) {
									mBean.setCode(subJson.optInt("code"));
								}
								if (subJson.has("name")) {
									mBean.setName(subJson.optString("name"));
								}
								mList.add(mBean);
							}
						}
					}
					return mList;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * Parses both the submitted and the unsubmitted students of a task report, but returns only
	 * one list: type 1 gives the unsubmitted list, any other value the submitted list.
	 */
	public static List<ReportStudentNode> getReportStudentNodes(String buf,int type) {
		List<ReportStudentNode> myesList = null;
		List<ReportStudentNode> mnoList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					// A non-"0" result returns null whatever the type.
					return (type == 1) ? mnoList : myesList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					// The two arrays are parsed in turn. If submit_students fails part-way, the
					// exception skips unsubmit_students entirely, so type 1 then receives null.
					if (subjsonObj.has("submit_students")) {
						myesList = new ArrayList<ReportStudentNode>();
						JSONArray array = subjsonObj.getJSONArray("submit_students");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									ReportStudentNode mBean = new ReportStudentNode();
									if (subJson.has("studentid")) {
										mBean.setStudentid(subJson.optInt("studentid"));
									}
									if (subJson.has("real_name")) {
										if("".equals(subJson.getString("real_name"))){
											mBean.setReal_name("暂无");
										}else{
											mBean.setReal_name(subJson.getString("real_name"));
										}
									}
									if (subJson.has("heaffile")) {
										// The key is heaffile as the response spells it; scores
										// and rates are kept as text, not numbers.
										mBean.setHeaffile(subJson.getString("heaffile"));
									}
									if (subJson.has("student_score")) {
										mBean.setStudent_score(subJson.getString("student_score"));
									}
									if (subJson.has("total_score")) {
										mBean.setTotal_score(subJson.getString("total_score"));
									}
									if (subJson.has("scord_rate")) {
										mBean.setScord_rate(subJson.getString("scord_rate"));
									}
									if (subJson.has("level")) {
										// Empty real names and levels become 暂无, so the report
										// never shows a blank cell.
										if("".equals(subJson.getString("level"))){
											mBean.setLevel("暂无");
										}else{
											mBean.setLevel(subJson.getString("level"));
										}
									}
									if (subJson.has("task_id")) {
										mBean.setTask_id(subJson.optInt("task_id"));
									}
									myesList.add(mBean);
								}
							}
						}
						
					}
					// A missing array leaves its list null, so the requested type can come back as
					// null rather than as an empty list.
					if (subjsonObj.has("unsubmit_students")) {
						mnoList = new ArrayList<ReportStudentNode>();
						JSONArray array = subjsonObj.getJSONArray("unsubmit_students");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									ReportStudentNode mBean = new ReportStudentNode();
									if (subJson.has("studentid")) {
										mBean.setStudentid(subJson.optInt("studentid"));
									}
									if (subJson.has("real_name")) {
										if("".equals(subJson.getString("real_name"))){
											mBean.setReal_name("暂无");
										}else{
											mBean.setReal_name(subJson.getString("real_name"));
										}
									}
									if (subJson.has("heaffile")) {
										mBean.setHeaffile(subJson.getString("heaffile"));
									}
									if (subJson.has("student_score")) {
										mBean.setStudent_score(subJson.getString("student_score"));
									}
									if (subJson.has("total_score")) {
										mBean.setTotal_score(subJson.getString("total_score"));
									}
									if (subJson.has("scord_rate")) {
										mBean.setScord_rate(subJson.getString("scord_rate"));
									}
									if (subJson.has("level")) {
										if("".equals(subJson.getString("level"))){
											mBean.setLevel("暂无");
										}else{
											mBean.setLevel(subJson.getString("level"));
										}
									}
									if (subJson.has("task_id")) {
										mBean.setTask_id(subJson.optInt("task_id"));
									}
									mnoList.add(mBean);
								}
							}
						}
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Normal exit, with the same type selection as the early return above.
		return (type == 1) ? mnoList : myesList;
	}
	/**
	 * Reads one page of tasks under data into TaskNode items and copies total_cnt into
	 * totalcntstatic. Returns null on a non-"0" result or without tasks.
	 */
	public static List<TaskNode> getTaskNodes(String buf) {
		List<TaskNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("total_cnt")) {
						totalcntstatic = subjsonObj.getInt("total_cnt");
					}
					if (subjsonObj.has("tasks")) {
						mList = new ArrayList<TaskNode>();
						JSONArray array = subjsonObj.getJSONArray("tasks");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									TaskNode mBean = new TaskNode();
									if (subJson.has("id")) {
										// The task id arrives as id and is stored as task_id;
										// workId is kept separately.
										mBean.setTask_id(subJson.optInt("id"));
									}
									if (subJson.has("workId")) {
										mBean.setWorkId(subJson.optInt("workId"));
									}
									if (subJson.has("task_name")) {
										if("".equals(subJson.getString("task_name"))){
											mBean.setTask_name("暂无");
										}else{
											mBean.setTask_name(subJson.getString("task_name"));
										}
									}
									if (subJson.has("start_time")) {
										mBean.setStart_time(subJson.optLong("start_time"));
									}
									if (subJson.has("end_time")) {
										mBean.setEnd_time(subJson.optLong("end_time"));
									}
									if (subJson.has("submitCount")) {
										mBean.setSubmitCount(subJson.optInt("submitCount"));
									}
									if (subJson.has("totalCount")) {
										mBean.setTotalCount(subJson.optInt("totalCount"));
									}
									if (subJson.has("status")) {
										mBean.setStatus(subJson.optInt("status"));
									}
									if (subJson.has("score")) {
										mBean.setScore(subJson.optInt("score"));
									}
									if (subJson.has("totalScore")) {
										mBean.setTotalScore(subJson.optInt("totalScore"));
									}
									if (subJson.has("teache_name")) {
										// Empty teacher or subject names become 暂无; the teacher
										// key is spelled teache_name in the response.
										if("".equals(subJson.getString("teache_name"))){
											mBean.setTeachername("暂无");
										}else{
											mBean.setTeachername( subJson.getString("teache_name"));
										}
									}
									if (subJson.has("subjectName")) {
										if("".equals(subJson.getString("subjectName"))){
											mBean.setSubjectname("暂无");
										}else{
											mBean.setSubjectname( subJson.getString("subjectName"));
										}
									}
									mList.add(mBean);
								}
							}
						}
						return mList;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * Builds a chapter tree of at most three levels from data.chapters and their nested
	 * subchapters; deeper levels are ignored. Unlike most static parsers it never returns null: a
	 * non-"0" result, missing data or missing chapters give an empty list.
	 */
	public static List<CharperBean> getCharperBeanNodes(String buf) {
		List<CharperBean> mList = new ArrayList<CharperBean>();
		List<CharperBean> zimList = new  ArrayList<CharperBean>();
		List<CharperBean> zizimList = new ArrayList<CharperBean>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("chapters")) {
						// A fresh list replaces the initial one. After an exception the chapters
						// already added are returned, but the chapter being parsed is lost,
						// because it is added only after its children.
						mList = new ArrayList<CharperBean>();
						JSONArray array = subjsonObj.getJSONArray("chapters");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									CharperBean mBean = new CharperBean();
									if (subJson.has("id")) {
										mBean.setId(subJson.optInt("id"));
									}
									if (subJson.has("name")) {
										mBean.setSection_name(subJson.getString("name"));
									}
									// Only top-level chapters get the parent code "00"; lower
									// levels keep CharperBean's default.
									mBean.setParent_code("00");
									
									if (subJson != null) {
										if (subJson.has("subchapters")) {
											JSONArray arrayfile = subJson.getJSONArray("subchapters");
											// A new child list for each chapter keeps sibling
											// chapters from sharing children.
											zimList = new ArrayList<CharperBean>();
											for (int j = 0; j < arrayfile.length(); j++) {
												JSONObject subJsonzi = arrayfile.getJSONObject(j);
												if (subJsonzi != null) {
													CharperBean minfo = new CharperBean();
													if (subJsonzi.has("id")) {
														minfo.setId(subJsonzi.optInt("id"));
													}
													if (subJsonzi.has("name")) {
														minfo.setSection_name(subJsonzi.getString("name"));
													}
													if (subJsonzi != null) {
														if (subJsonzi.has("subchapters")) {
															JSONArray ziarrayfile = subJsonzi.getJSONArray("subchapters");
															// Likewise, each second-level node gets its own list
															// for the third level.
															zizimList = new ArrayList<CharperBean>();
															for (int k = 0; k < ziarrayfile.length(); k++) {
																JSONObject subJsonzizi = ziarrayfile.getJSONObject(k);
																if (subJsonzizi != null) {
																	CharperBean ziminfo = new CharperBean();
																	if (subJsonzizi.has("id")) {
																		ziminfo.setId(subJsonzizi.optInt("id"));
																	}
																	if (subJsonzizi.has("name")) {
																		ziminfo.setSection_name(subJsonzizi.getString("name"));
																	}
																	zizimList.add(ziminfo);
																}
															}
															// Nodes without subchapters never reach setChildren
															// and keep their default children value.
															minfo.setChildren(zizimList);
														}
													}
													zimList.add(minfo);
												}
											}
											mBean.setChildren(zimList);
										}
									}
									mList.add(mBean);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * Builds the same three-level tree as getCharperBeanNodes, but from data.knowledges and nested
	 * subKnowledges arrays. The empty-list fallback is the same.
	 */
	public static List<CharperBean> getCharperKnowBeanNodes(String buf) {
		List<CharperBean> mList = new ArrayList<CharperBean>();
		List<CharperBean> zimList = new  ArrayList<CharperBean>();
		List<CharperBean> zizimList = new ArrayList<CharperBean>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("knowledges")) {
						// After an exception, the knowledge nodes added so far are returned; the
						// one being built is dropped.
						mList = new ArrayList<CharperBean>();
						JSONArray array = subjsonObj.getJSONArray("knowledges");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									CharperBean mBean = new CharperBean();
									if (subJson.has("id")) {
										mBean.setId(subJson.optInt("id"));
									}
									if (subJson.has("name")) {
										mBean.setSection_name(subJson.getString("name"));
									}
									// As for chapters, only top-level knowledge nodes are marked
									// with "00".
									mBean.setParent_code("00");
									
									if (subJson != null) {
										if (subJson.has("subKnowledges")) {
											JSONArray arrayfile = subJson.getJSONArray("subKnowledges");
											zimList = new ArrayList<CharperBean>();
											for (int j = 0; j < arrayfile.length(); j++) {
												JSONObject subJsonzi = arrayfile.getJSONObject(j);
												if (subJsonzi != null) {
													CharperBean minfo = new CharperBean();
													if (subJsonzi.has("id")) {
														minfo.setId(subJsonzi.optInt("id"));
													}
													if (subJsonzi.has("name")) {
														minfo.setSection_name(subJsonzi.getString("name"));
													}
													if (subJsonzi != null) {
														if (subJsonzi.has("subKnowledges")) {
															JSONArray ziarrayfile = subJsonzi.getJSONArray("subKnowledges");
															zizimList = new ArrayList<CharperBean>();
															for (int k = 0; k < ziarrayfile.length(); k++) {
																JSONObject subJsonzizi = ziarrayfile.getJSONObject(k);
																if (subJsonzizi != null) {
																	CharperBean ziminfo = new CharperBean();
																	if (subJsonzizi.has("id")) {
																		ziminfo.setId(subJsonzizi.optInt("id"));
																	}
																	if (subJsonzizi.has("name")) {
																		ziminfo.setSection_name(subJsonzizi.getString("name"));
																	}
																	zizimList.add(ziminfo);
																}
															}
															minfo.setChildren(zizimList);
														}
													}
													zimList.add(minfo);
												}
											}
											mBean.setChildren(zimList);
										}
									}
									mList.add(mBean);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * Reads the qkpoints array under data into DistributionNode items, each with a spread rate, a
	 * name and a display color. Returns null on a non-"0" result or without qkpoints.
	 */
	public static List<DistributionNode> getDistributionNodes(String buf) {
		List<DistributionNode> mList = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("qkpoints")) {
						mList = new ArrayList<DistributionNode>();
						JSONArray array = subjsonObj.getJSONArray("qkpoints");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									DistributionNode mBean = new DistributionNode();
									if (subJson.has("spread_rate")) {
										// optDouble gives NaN for a present value that is not a
										// number, and the double is narrowed to float.
										mBean.setSpread_rate((float) subJson.optDouble("spread_rate"));
									}
									if (subJson.has("km_name")) {
										mBean.setKm_name(subJson.getString("km_name"));
									}
									// Colors go by position: items 0 to 9 take the palette in
									// order, and later ones get a clock-based pick from the same
									// palette. With 12 items, items 10 and 11 each repeat a
									// palette color, the same one if both are picked within one
									// millisecond.
									if(color.length>i){
										mBean.setColorrgb(color[i]);
									}else{
										mBean.setColorrgb(getRandomNum());
									}
									mList.add(mBean);
								}
							}
						}
						return mList;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 解析单条题目数据
	 */
	public static AnswerQuestionsNode parseAnswerQuestionsNode(String buf) {
		// Builds one question from data, with its options parsed into sorted maps and its
		// knowledge points into a list. Returns null unless result is "0" and data is an object.
		AnswerQuestionsNode mNode = null;
		JSONObject jsonObj;
		// knowleges is reassigned below and reaches the node only when the response lists
		// knowleges.
		List<Knowleges> knowleges = new LinkedList<Knowleges>();
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj != null) {
				// A response without result throws here, and null is returned.
				if ("0".equals(jsonObj.getString("result"))) {
					if (jsonObj.has("data")) {
						JSONObject subjsonObj = jsonObj.getJSONObject("data");
						if (subjsonObj != null) {
							mNode = new AnswerQuestionsNode();
							if (subjsonObj.has("id")) {
								mNode.setQuestion_id(subjsonObj.optInt("id"));
							}
							if (subjsonObj.has("isfavorite")) {
								mNode.setIsfavorite(subjsonObj.optInt("isfavorite"));
							}
							if (subjsonObj.has("diffCode")) {
								mNode.setDiffCode(subjsonObj.optInt("diffCode"));
							}
							if (subjsonObj.has("score")) {
								mNode.setScore(subjsonObj.optInt("score"));
							}
							if (subjsonObj.has("isObjective")) {
								mNode.setIsObjective(subjsonObj.optInt("isObjective"));
							}
							if (subjsonObj.has("require")) {
								mNode.setRequire(subjsonObj.optInt("require"));
							}
							if (subjsonObj.has("typeCode")) {
								mNode.setTypeCode(subjsonObj.optInt("typeCode"));
							}
							if (subjsonObj.has("chnnName")) {
								mNode.setChnnName(subjsonObj.getString("chnnName"));
							}
							if (subjsonObj.has("diffName")) {
								mNode.setDiffName(subjsonObj.getString("diffName"));
							}
							if (subjsonObj.has("qText")) {
								mNode.setqText(subjsonObj.getString("qText"));
							}
							if (subjsonObj.has("correct")) {
								mNode.setCorrect(subjsonObj.getString("correct"));
							}
							if (subjsonObj.has("analysis")) {
								mNode.setAnalysis(subjsonObj.getString("analysis"));
							}
							if (subjsonObj.has("user_answer")) {
								mNode.setUser_answer(subjsonObj.getString("user_answer"));
							}
							
							if (subjsonObj.has("knowleges")) {
								// knowleges must be an array; anything else throws, and the node
								// returned holds only the fields read so far.
								JSONArray arraylist = subjsonObj.getJSONArray("knowleges");
								knowleges = new ArrayList<Knowleges>();
								for (int i = 0; i < arraylist.length(); i++) {
									JSONObject subJson = arraylist.getJSONObject(i);
									if (subJson != null) {
										Knowleges info = new Knowleges();
										if (subJson.has("id")) {
											info.setId(subJson.optInt("id"));
										}
										if (subJson.has("name")) {
											info.setName(subJson.getString("name"));
										}
										knowleges.add(info);
									}
								}
								mNode.setKnowleges(knowleges);
							}
							
							if (subjsonObj.has("options")) {
								// options may arrive as JSON array text or as an array; both pass
								// through getString and are parsed again. Keys in each option map
								// come out sorted, as in MyAQItemJson.
								JSONArray arraylist = new JSONArray(subjsonObj.getString("options"));
								List<StringOption> optionslist = new ArrayList<StringOption>();
								for (int j = 0; j < arraylist.length(); j++) {
									JSONObject subJson = arraylist.getJSONObject(j);
									if (subJson != null) {
										StringOption infoOp = new StringOption();
										Iterator nameItr = subJson.keys();
										Map<String,String> outMap = new TreeMap<String,String>();
										while(nameItr.hasNext()){
											String name = (String)nameItr.next();
											outMap.put(name,subJson.getString(name));
										}
										infoOp.setOptionsMap(outMap);
										optionslist.add(infoOp);
									}
								}
								mNode.setOptionslist(optionslist);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNode;
	}

	/**
	 * Reads a task's question list from data in either of two shapes, questions or
	 * practiceQuestions, whose items use different keys: question_text vs q_text, chnn_name vs
	 * chn_name, typeCode vs type_code. Both shapes give AnswerQuestionsNode items with parsed
	 * option maps.
	 */
	public static List<AnswerQuestionsNode> getTaskDetailsListNodes(String buf) {
		List<AnswerQuestionsNode> mList = null;
		List<AnswerQuestionsNode> mList1 = new LinkedList<AnswerQuestionsNode>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj.has("result")) {
				if ("0".equals(jsonObj.getString("result"))) {

				} else {
					return mList;
				}
			}
			if (jsonObj.has("data")) {
				JSONObject subjsonObj = jsonObj.getJSONObject("data");
				if (subjsonObj != null) {
					if (subjsonObj.has("total_cnt")) {
						// total_cnt goes into the shared static totalcntstatic before either array
						// is read.
						totalcntstatic = subjsonObj.getInt("total_cnt");
					}
					// When only questions is present, control falls through to the final return
					// with this list.
					if (subjsonObj.has("questions")) {
						mList = new ArrayList<AnswerQuestionsNode>();
						JSONArray array = subjsonObj.getJSONArray("questions");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									AnswerQuestionsNode mBean = new AnswerQuestionsNode();
									if (subJson.has("question_id")) {
										mBean.setQuestion_id(subJson.optInt("question_id"));
									}
									if (subJson.has("isfavorite")) {
										mBean.setIsfavorite(subJson.optInt("isfavorite"));
									}
									if (subJson.has("question_text")) {
										mBean.setqText(subJson.getString("question_text"));
									}
									if (subJson.has("diff_name")) {
										mBean.setDiffName(subJson.getString("diff_name"));
									}
									if (subJson.has("chnn_name")) {
										mBean.setChnnName(subJson.getString("chnn_name"));
									}
									if (subJson.has("user_answer")) {
										mBean.setUser_answer(subJson.optString("user_answer"));
									}
									if (subJson.has("correct")) {
										mBean.setCorrect(subJson.optString("correct"));
									}
									// iscorrect and isfavorite are read only in the questions
									// shape.
									if (subJson.has("iscorrect")) {
										mBean.setIscorrect(subJson.optInt("iscorrect"));
									}
									
									if (subJson.has("typeCode")) {
										mBean.setTypeCode(subJson.optInt("typeCode"));
									}
									
									
									if (subJson.has("options")) {
										JSONArray arraylist = new JSONArray(subJson.getString("options"));
										List<StringOption> optionslist = new ArrayList<StringOption>();
										for (int j = 0; j < arraylist.length(); j++) {
											JSONObject subJsonzi = arraylist.getJSONObject(j);
											if (subJsonzi != null) {
												StringOption infoOp = new StringOption();
												Iterator nameItr = subJsonzi.keys();
												Map<String,String> outMap = new TreeMap<String,String>();
												while(nameItr.hasNext()){
													String name = (String)nameItr.next();
													outMap.put(name,subJsonzi.getString(name));
												}
												infoOp.setOptionsMap(outMap);
												optionslist.add(infoOp);
											}
										}
										mBean.setOptionslist(optionslist);
									}
									
									mList.add(mBean);
								}
							}
						}
					}
					// If both arrays are present, this list replaces the questions list, so
					// practiceQuestions wins.
					if (subjsonObj.has("practiceQuestions")) {
						mList = new ArrayList<AnswerQuestionsNode>();
						JSONArray array = subjsonObj.getJSONArray("practiceQuestions");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subJson = array.getJSONObject(i);
								if (subJson != null) {
									AnswerQuestionsNode mBean = new AnswerQuestionsNode();
									
									if (subJson.has("question_id")) {
										mBean.setQuestion_id(subJson.optInt("question_id"));
									}

									if (subJson.has("q_text")) {
										mBean.setqText(subJson.getString("q_text"));
									}
									
									if (subJson.has("diff_name")) {
										mBean.setDiffName(subJson.getString("diff_name"));
									}
									
									if (subJson.has("chn_name")) {
										mBean.setChnnName(subJson.getString("chn_name"));
									}
									if (subJson.has("options")) {
										// The practice shape also keeps the raw options text
										// alongside the parsed maps.
										mBean.setOptions(subJson.getString("options"));
									}
									if (subJson.has("type_code")) {
										mBean.setTypeCode(subJson.optInt("type_code"));
									}
									if (subJson.has("user_answer")) {
										mBean.setUser_answer(subJson.optString("user_answer"));
									}
									if (subJson.has("options")) {
										JSONArray arraylist = new JSONArray(subJson.getString("options"));
										List<StringOption> optionslist = new ArrayList<StringOption>();
										for (int j = 0; j < arraylist.length(); j++) {
											JSONObject subJsonzi = arraylist.getJSONObject(j);
											if (subJsonzi != null) {
												StringOption infoOp = new StringOption();
												Iterator nameItr = subJsonzi.keys();
												Map<String,String> outMap = new TreeMap<String,String>();
												while(nameItr.hasNext()){
													String name = (String)nameItr.next();
													outMap.put(name,subJsonzi.getString(name));
												}
												infoOp.setOptionsMap(outMap);
												optionslist.add(infoOp);
											}
										}
										mBean.setOptionslist(optionslist);
									}
									
									mList.add(mBean);
								}
							}
						}
						return mList;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when neither array is present, or a partial list after an exception.
		return mList;
	}

	/**
	 * Returns the work_id from data, or 0 when the result is not "0", data is missing or not an
	 * object, work_id is absent, or parsing fails.
	 */
	public static int parseGetWorkid(String buf) {
		JSONObject jsonObj;
		int iWorkId = 0;
		try {
			jsonObj = new JSONObject(buf);
			if (jsonObj != null) {
				if ("0".equals(jsonObj.getString("result"))) {
					if (jsonObj.has("data")) {
						JSONObject subjsonObj = jsonObj.getJSONObject("data");
						// description is read before work_id, and only when present, so a missing
						// description leaves the previous value and work_id is still read.
						if (jsonObj.has("description")) {
							description = jsonObj.getString("description");// 错误提示信息
						}
						if (subjsonObj != null) {
							if (subjsonObj.has("work_id")) {
								// optInt turns a non-numeric work_id into 0, the same as a missing
								// one, so callers cannot tell the two apart.
								iWorkId = subjsonObj.optInt("work_id");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iWorkId;
	}

	/**
	 * End test for wronglists, filled by WrongQuestionItemJson.
	 */
	public boolean IsEnd9() {
		return !(this.wronglists.size() == PAGE_SIZE9);
	}
	
	/**
	 * Parses a page of wrong-answer records into wronglists, with parsed option maps. The result,
	 * data and clearing rules follow ClassItemJson.
	 */
	public boolean WrongQuestionItemJson(String strData) {
		try {
			int iRet = -1;
			JSONObject JsonRoot = new JSONObject(strData);
			iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					if (jsonData != null) {
						if (jsonData.has("total_cnt")) {
							totalcnt = jsonData.getInt("total_cnt");
						}
						// A missing wrongQuestions key throws before the clear, keeping the
						// previous page.
						String mstrLists = jsonData.getString("wrongQuestions");
						this.wronglists.clear();
						if (mstrLists != null) {
							JSONArray listArray = jsonData.getJSONArray("wrongQuestions");
							int iLen = listArray.length();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = (JSONObject) listArray.getJSONObject(i);
								AnswerQuestionsNode node = new AnswerQuestionsNode();
								// Both id and question_id write question_id, and question_id is
								// read second, so it wins. For example, id 5 with question_id 12
								// stores 12; id is used only when question_id is absent.
								if (mClasss.has("id")) {
									node.setQuestion_id(mClasss.optInt("id"));
								}
								if (mClasss.has("user_id")) {
									node.setUser_id(mClasss.optInt("user_id"));
								}
								if (mClasss.has("question_id")) {
									node.setQuestion_id(mClasss.optInt("question_id"));
								}
								if (mClasss.has("diff_name")) {
									node.setDiffName(mClasss.optString("diff_name"));
								}
								if (mClasss.has("chn_name")) {
									node.setChnnName(mClasss.optString("chn_name"));
								}
								if (mClasss.has("answer")) {
									// The answer key fills user_answer.
									node.setUser_answer(mClasss.optString("answer"));
								}
								if (mClasss.has("q_text")) {
									node.setqText(mClasss.optString("q_text"));
								}
								
								if (mClasss.has("options")) {
									// Option parsing matches MyAQItemJson: array text is required,
									// keys are sorted by TreeMap and values become text, with a
									// new list for each record.
									JSONArray arraylist = new JSONArray(mClasss.getString("options"));
									optionslist = new ArrayList<StringOption>();
									for (int j = 0; j < arraylist.length(); j++) {
										JSONObject subJson = arraylist.getJSONObject(j);
										if (subJson != null) {
											StringOption infoOp = new StringOption();
											Iterator nameItr = subJson.keys();
											Map<String,String> outMap = new TreeMap<String,String>();
											while(nameItr.hasNext()){
												String name = (String)nameItr.next();
												outMap.put(name,subJson.getString(name));
											}
											infoOp.setOptionsMap(outMap);
											optionslist.add(infoOp);
										}
									}
									node.setOptionslist(optionslist);
								}
								
								if (mClasss.has("create_time")) {
									node.setCreate_time(mClasss.optLong("create_time"));
								}
								// A record whose options fail to parse throws before this add, so
								// the page ends with the records before it and returns false.
								this.wronglists.add(node);
							}
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Picks a palette color from the clock rather than from a random generator, so calls within
	 * the same millisecond get the same color.
	 */
	public static int getRandomNum() {
		long randomNum = System.currentTimeMillis();
		// The cast happens before the remainder. The millisecond count is cut to its low 32 bits,
		// which may be negative, so % gives -9 to 9, and Math.abs maps that into 0 to 9. Example:
		// an int of -1234567 gives -7, then index 7.
		int nextInt = (int) randomNum % color.length;
		nextInt = Math.abs(nextInt);
		// The chosen index is passed to LogControl.setSystemControl together with Constants.isLog.
		LogControl.setSystemControl(Constants.isLog, "nextInt=" + nextInt);
		return color[nextInt];
	}
}
