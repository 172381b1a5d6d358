/*
 * Holds one class's details: id, name, verify code, owner id and name, creation time, total count
 * and join type, plus a flag, each with a getter and setter. It is Serializable so it can travel
 * between screens.
 */
package com.selverel.uxue.node;

import java.io.Serializable;

public class ClassNode implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * A flag with no meaning fixed here, false until setFalg.
	 */
	public boolean falg = false;
	public int class_id = 0;
	public String class_name = "";
	/**
	 * Unlike the other strings this has no default, so it is null until set.
	 */
	public String verify_code;
	public int master_uid = 0;
	public String master_uname = "";
	/**
	 * Stored as a long; no unit or conversion is applied here.
	 */
	public long create_time;
	/**
	 * Count kept exactly as given; nothing here checks it or keeps it current.
	 */
	public int total_cnt = 0;
	/**
	 * Integer code stored as given, 0 by default.
	 */
	public int join_type = 0;

	public boolean isFalg() {
		return falg;
	}

	public void setFalg(boolean falg) {
		this.falg = falg;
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

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getTotal_cnt() {
		return total_cnt;
	}

	public void setTotal_cnt(int total_cnt) {
		this.total_cnt = total_cnt;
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

}
