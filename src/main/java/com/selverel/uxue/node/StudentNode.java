/*
 * Holds one student's display data as public fields with getters and setters. It parses nothing
 * and is Serializable, so it can be passed in serialized form.
 */
package com.selverel.uxue.node;

import java.io.Serializable;

public class StudentNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public String head_file;

	public String user_name;

	public String subject_name;

	public boolean has_master;

	public int user_id;
	
	/**
	 * gender starts at "3", the fallback that LogionUserNode and ParentNode assign when no gender
	 * can be read. enumgender starts empty; in those classes the matching field holds the raw
	 * gender JSON text.
	 */
	public String gender;
	
	public String enumgender;

	public StudentNode() {
		head_file = "";
		user_name = "";
		subject_name = "";
		has_master = false;
		user_id = 0;
		gender = "3";
		enumgender = "";
	}

	public String getEnumgender() {
		return enumgender;
	}

	public void setEnumgender(String enumgender) {
		this.enumgender = enumgender;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHead_file() {
		return head_file;
	}

	public void setHead_file(String head_file) {
		this.head_file = head_file;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public boolean isHas_master() {
		return has_master;
	}

	public void setHas_master(boolean has_master) {
		this.has_master = has_master;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
