package com.selverel.uxue.node;

import java.io.Serializable;

/**
 * A code and name pair: a question type, a difficulty or a school section. GradeNode,
 * SubjecttNode and CodeNode are the same pair.
 */
public class TypeNode implements Serializable {

	private static final long serialVersionUID = 1L;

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
