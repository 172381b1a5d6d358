package com.selverel.uxue.node;

/**
 * A child linked to a parent account: a StudentNode with the child's phone number.
 */
public class ChildNode extends StudentNode {

	private static final long serialVersionUID = 1L;

	private String phone = ""; // 手机号

	public ChildNode() {
		super();
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
