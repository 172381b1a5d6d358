/*
 * Decodes the logged-in user's profile and publishes it. When "result" is 0, the text of "data" is
 * parsed and scalar fields are copied where their keys are present. Then the "clazzs", "childs"
 * and "subjects" arrays are built into lists, and those lists are stored in Constants. The first
 * class fills classId and className, and the first child fills babyId, babyName and babyFilename.
 * Only after all this does DecodeJson pass the node to UserAction.getInstance().updateUserNode, so
 * a parse error anywhere earlier skips that update and returns false. A nonzero result stores
 * "description" instead.
 */
package com.selverel.uxue.node;

import android.annotation.SuppressLint;

import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogionUserNode {
	public String description;

	public String userId;

	public String userName;

	public int userType;

	public String realName;

	public String usegender;

	public String registerTime;

	public String accesstoken;

	public String expiretime;

	public String headfile;

	public String schoolId;

	public String schoolName;

	public String birthday;

	public String address;

	public String section_code;

	public String section;

	public String subject_code;

	public String subject;

	public String version_code;

	public String version;

	public int exitstatus;

	public String classId;

	public String className;

	public String babyId;

	public String babyName;

	public String babyFilename;
	
	public String enumgender;

	/**
	 * The three lists are appended to and never cleared in this class, so calling DecodeJson twice
	 * on one instance accumulates entries.
	 */
	public List<ClassNode> classes;

	public List<ChildNode> childrens;

	public List<SubjecttNode> mSubjects;

	/**
	 * After decoding, holds the subjects as parsed, without the leading entry that mSubjects
	 * gains.
	 */
	public List<SubjecttNode> mSubjectsTwo;

	/**
	 * classesBean, childrenBean and subjectBean each hold the last entry built in the matching
	 * loop; that entry is also in its list.
	 */
	public ClassNode classesBean;

	public ChildNode childrenBean;

	public SubjecttNode subjectBean;

	/**
	 * Defaults such as userId "0", userType 2, usegender "3" and the "-1" ids stay in place when
	 * the response omits the matching key.
	 */
	public LogionUserNode() {
		description = "";
		userId = "0";
		userName = "";
		userType = 2;
		realName = "";
		usegender = "3";
		registerTime = "";
		accesstoken = "";
		expiretime = "";
		headfile = "";
		schoolId = "-1";
		schoolName = "";
		birthday = "";
		address = "";
		section_code = "";
		section = "";
		subject_code = "";
		subject = "";
		version_code = "";
		version = "";
		exitstatus = 0;
		classId = "-1";
		className = "";
		babyId = "-1";
		babyName = "";
		babyFilename = "";
		enumgender = "";

		classes = new ArrayList<ClassNode>();

		childrens = new ArrayList<ChildNode>();

		mSubjects = new ArrayList<SubjecttNode>();

		mSubjectsTwo = new ArrayList<SubjecttNode>();

		classesBean = null;

		childrenBean = null;

		subjectBean = null;
	}

	/**
	 * Returns true for result 0 even if some keys are missing. Returns false on a nonzero result
	 * or on any exception.
	 */
	@SuppressLint("DefaultLocale")
	public boolean DecodeJson(String strData) {
		boolean bRet = false;
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);

					if (jsonData.has("user_id")) {
						userId = jsonData.getString("user_id");
					}
					if (jsonData.has("user_name")) {
						userName = jsonData.getString("user_name");
					}
					if (jsonData.has("user_type")) {

						// If the value is present but not a number, optInt gives 0 rather than
						// keeping the default 2.
						userType = jsonData.optInt("user_type");
					}

					if (jsonData.has("birthday")) {
						birthday = jsonData.getString("birthday");
					}
					// The gender value is JSON object text. If key "1" maps to "女", usegender
					// becomes "1"; else if key "0" maps to "男", it becomes "0"; otherwise it
					// becomes "3". The raw text is kept in enumgender. For example, {"0":"男"}
					// yields "0".
					if (jsonData.has("gender")) {
						if (jsonData.getString("gender") == null) {
							usegender = "3";
						} else {
							if ("".equals(jsonData.getString("gender"))
									|| "null".equals(jsonData.getString("gender"))) {
								usegender = "3";
							} else{
								enumgender = jsonData.getString("gender");
								String stra = new JSONObject(enumgender).optString("1");
								String stra2 = new JSONObject(enumgender).optString("0");
								if ("女".equals(stra)) {
									usegender= "1";
								}else if ("男".equals(stra2)) {
									usegender= "0";	
								}else {
									usegender = "3";
								}
							}
						}

					}

					if (jsonData.has("register_time")) {
						registerTime = jsonData.getString("register_time");
					}
					if (jsonData.has("access_token")) {
						accesstoken = jsonData.getString("access_token");
					}
					if (jsonData.has("expire_time")) {
						expiretime = jsonData.getString("expire_time");
					}
					if (jsonData.has("head_file")) {
						headfile = jsonData.getString("head_file");
					}
					// An empty real name is replaced by the fixed placeholder "暂无".
					if (jsonData.has("real_name")) {
						if ("".equals(jsonData.getString("real_name"))) {
							realName = "暂无";
						} else {
							realName = jsonData.getString("real_name");
						}

					}
					if (jsonData.has("school_id")) {

						// A JSON null reads as the text "null" through optString, so it is turned
						// into an empty id rather than kept as that text.
						if (jsonData.optString("school_id").equals("null")) {
							schoolId = "";
						} else {
							schoolId = jsonData.optString("school_id");
						}

					}

					if (jsonData.has("school_name")) {
						schoolName = jsonData.getString("school_name");
					}

					if (jsonData.has("address")) {
						address = jsonData.getString("address");
					}
					if (jsonData.has("section_code")) {
						section_code = jsonData.getString("section_code");
					}
					if (jsonData.has("section")) {
						section = jsonData.getString("section");
					}
					if (jsonData.has("subject_code")) {
						subject_code = jsonData.getString("subject_code");
					}
					if (jsonData.has("subject")) {
						subject = jsonData.getString("subject");
					}
					if (jsonData.has("version_code")) {
						version_code = jsonData.getString("version_code");
					}
					if (jsonData.has("version")) {
						version = jsonData.getString("version");
					}

					if (jsonData.has("clazzs")) {
						JSONArray array = jsonData.getJSONArray("clazzs");
						for (int i = 0; i < array.length(); i++) {
							JSONObject subJson = array.getJSONObject(i);

							if (subJson != null) {
								classesBean = new ClassNode();

								if (subJson.has("id")) {
									classesBean.setClass_id(subJson
											.optInt("id"));
								}
								if (subJson.has("class_name")) {
									classesBean.setClass_name(subJson.optString("class_name"));
								}
								if (subJson.has("master_uid")) {
									classesBean.setMaster_uid(subJson.optInt("master_uid"));
								}
								if (subJson.has("master_uname")) {
									classesBean.setMaster_uname(subJson.optString("master_uname"));
								}
								if (subJson.has("create_time")) {
									classesBean.setCreate_time(subJson.optLong("create_time"));
								}
								if (subJson.has("total_cnt")) {
									classesBean.setTotal_cnt(subJson.optInt("total_cnt"));
								}
								if (subJson.has("join_type")) {
									classesBean.setJoin_type(subJson.optInt("join_type"));
								}
								if (subJson.has("verify_code")) {
									classesBean.setVerify_code(subJson.optString("verify_code"));
								}
								classes.add(classesBean);
							}
						}
						classes = classes;
						// Constants.mclasses refers to the same list object as classes, so later
						// changes through either reference show in both.
						Constants.mclasses = classes;
					}

					// classId is the first class's numeric id as text; for example, id 12 gives
					// "12".
					if (classes.size() > 0) {
						classId = classes.get(0).getClass_id() + "";
						className = classes.get(0).getClass_name();
					}

					if (jsonData.has("childs")) {
						JSONArray array = jsonData.getJSONArray("childs");
						for (int i = 0; i < array.length(); i++) {
							JSONObject subJson = array.getJSONObject(i);

							if (subJson != null) {
								childrenBean = new ChildNode();
								if (subJson.has("user_id")) {
									childrenBean.setUser_id(subJson.optInt("user_id"));
								}
								
								if (subJson.has("user_name")) {
									childrenBean.setUser_name(subJson.getString("user_name"));
								}
								
								if (subJson.has("phone")) {
									childrenBean.setPhone(subJson.getString("phone"));
								}
								
								if (subJson.has("head_file")) {
									childrenBean.setHead_file(subJson.getString("head_file"));
								}
								// For a child, only key "1" is examined: "女" gives gender "1" and
								// any other text gives "0". An empty or "null" value leaves the
								// ChildNode's own default.
								if (subJson.has("gender")) {
									if (subJson.getString("gender") == null) {
										
									} else {
										if ("".equals(subJson.getString("gender"))
												|| "null".equals(subJson.getString("gender"))) {
											
										} else
										{
											childrenBean.setEnumgender(subJson.getString("gender"));
											String stra = new JSONObject(childrenBean.getEnumgender()).optString("1");
											if ("女".equals(stra)) {
												childrenBean.setGender("1");	
											}else {
												childrenBean.setGender("0");
											}
										}
									}

								}

								childrens.add(childrenBean);
							}
						}
						childrens = childrens;
						Constants.mchildNodes = childrens;
					}

					// The first child becomes the current baby; for example, user_id 35 gives
					// babyId "35".
					if (childrens.size() > 0) {
						babyId = childrens.get(0).getUser_id() + "";
						babyName = childrens.get(0).getUser_name();
						babyFilename = childrens.get(0).getHead_file();
					}

					if (jsonData.has("subjects")) {
						JSONArray array = jsonData.getJSONArray("subjects");
						for (int i = 0; i < array.length(); i++) {
							JSONObject subJson = array.getJSONObject(i);

							if (subJson != null) {
								subjectBean = new SubjecttNode();

								if (subJson.has("code")) {
									subjectBean.setCode(subJson.optInt("code"));
								}
								if (subJson.has("name")) {
									subjectBean.setName(subJson.getString("name"));
								}
								mSubjects.add(subjectBean);
							}
						}
						// mSubjectsTwo now refers to the same list object as mSubjects, which
						// holds the parsed subjects.
						mSubjectsTwo = mSubjects;
						mSubjects = mSubjects;
					}

					// Rebuilds mSubjects as a new list: an entry with code 0 named "全部" comes
					// first, followed by the parsed subjects from mSubjectsTwo. This makes index 1
					// the first real subject.
					if (mSubjects.size() > 0) {
						SubjecttNode node = new SubjecttNode();
						node.setCode(0);
						node.setName("全部");
						mSubjects = new ArrayList<SubjecttNode>();
						mSubjects.add(node);
						mSubjects.addAll(mSubjectsTwo);
						// A subject_code of "10001", "" or "0" is replaced by that first real
						// subject. For example, with subjects [{code 3, name "A"}] and
						// subject_code "", the result is subject_code "3", subject "A" and
						// mSubjects [0 "全部", 3 "A"].
						if (subject_code.equals("10001") || "".equals(subject_code) || "0".equals(subject_code)) {
							subject_code = mSubjects.get(1).getCode() +"";
							subject = mSubjects.get(1).getName();
						}
						Constants.mSubjects = mSubjects;
					}

					// exitstatus is reset to 0 each time "data" is decoded.
					exitstatus = 0;
					
					// Runs last, so the receiver sees every field and list already filled in.
					UserAction.getInstance().updateUserNode(this);

				}

				bRet = true;
			} else {
				description = JsonRoot.getString("description");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}
}
