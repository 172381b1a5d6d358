/*
 * Serializable record of one teacher's display data: id, avatar path, name, label text and a flag.
 * Accessors read and write the fields directly; user_id starts at 0 and the strings start empty.
 */
package com.selverel.uxue.node;

import java.io.Serializable;

/**
 * 老师信息
 * 
 */
public class TeacherNode implements Serializable {
	private static final long serialVersionUID = 1L;

	public int user_id;// 用户ID
	public String head_file = "";// 头像地址
	public String user_name = "";// 昵称
	public String subject_name = "";// 老师标签
	/**
	 * Package-private unlike the other fields, so code outside this package reaches it only
	 * through isHas_master and setHas_master.
	 */
	boolean has_master = false;// 是否给自己打的标签

	/**
	 * 头像地址
	 */
	public String getHead_file() {
		return head_file;
	}

	public void setHead_file(String head_file) {
		this.head_file = head_file;
	}

	/**
	 * 昵称
	 */
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * 老师标签
	 */
	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	/**
	 * 是否给自己打的标签
	 */
	public boolean isHas_master() {
		return has_master;
	}

	public void setHas_master(boolean has_master) {
		this.has_master = has_master;
	}

	/**
	 * 用户ID
	 */
	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
