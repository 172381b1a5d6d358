package com.selverel.uxue.node;

/**
 * A subject (code and name).
 */
public class SubjecttNode {

	private int code = 0;

	private String name = "";

	public SubjecttNode() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
