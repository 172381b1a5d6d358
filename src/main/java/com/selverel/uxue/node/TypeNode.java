package com.selverel.uxue.node;

/**
 * A code and name pair: a question type, a difficulty or a school section.
 */
public class TypeNode {

	private int code = 0;

	private String name = "";

	public TypeNode() {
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
