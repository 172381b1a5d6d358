/*
 * Holds one class's details as public fields with getters and setters. It parses nothing and is
 * Serializable, so instances can be passed in serialized form.
 */
package com.selverel.uxue.node;

import java.io.Serializable;

public class SchoolClass implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 班级ID
	 */
	public int class_id;
	
	/**
	 * 班级名称
	 */
	public String class_name;
	
	/**
	 * 用户ID
	 */
	public int master_uid;
	
	/**
	 * 班主任名称
	 */
	public String master_uname;
	
	public int student_cnt;
	
	public int teacher_cnt;	
	
	/**
	 * 班级创建时间
	 */
	public long create_time;
	
	public int join_type;
	
	/**
	 * verify_code stays null until setVerify_code is called, unlike class_name and master_uname,
	 * which start empty.
	 */
	public String verify_code;
	
	/**
	 * This flag is set only from outside the class; its getter uses the boolean naming
	 * isHas_my_join.
	 */
	public boolean has_my_join;
	
	/**
	 * create_time, join_type and verify_code are not set here, so they start at 0, 0 and null;
	 * has_my_join starts false.
	 */
	public SchoolClass() {
		class_id = 0;
		class_name = "";
		master_uid = 0;
		master_uname = "";
		student_cnt = 0;
		teacher_cnt = 0;
		has_my_join = false;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public int getMaster_uid() {
		return master_uid;
	}

	public void setMaster_uid(int master_uid) {
		this.master_uid = master_uid;
	}

	public String getMaster_uname() {
		return master_uname;
	}

	public void setMaster_uname(String master_uname) {
		this.master_uname = master_uname;
	}

	public int getStudent_cnt() {
		return student_cnt;
	}

	public void setStudent_cnt(int student_cnt) {
		this.student_cnt = student_cnt;
	}

	public int getTeacher_cnt() {
		return teacher_cnt;
	}

	public void setTeacher_cnt(int teacher_cnt) {
		this.teacher_cnt = teacher_cnt;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getJoin_type() {
		return join_type;
	}

	public void setJoin_type(int join_type) {
		this.join_type = join_type;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}

	public boolean isHas_my_join() {
		return has_my_join;
	}

	public void setHas_my_join(boolean has_my_join) {
		this.has_my_join = has_my_join;
	}
}
