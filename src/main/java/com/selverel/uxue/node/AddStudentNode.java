package com.selverel.uxue.node;

/**
 * A school student who can be added to a class. flag is true while the row is ticked in the add
 * list.
 */
public class AddStudentNode {

	private int user_id = 0;

	private String real_name = ""; // 姓名

	private String head_file = ""; // 头像

	private String phone = ""; // 手机号

	private boolean flag = false; // 是否选中

	public AddStudentNode() {
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getHead_file() {
		return head_file;
	}

	public void setHead_file(String head_file) {
		this.head_file = head_file;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
