package com.selverel.uxue.node;

import java.io.Serializable;

/**
 * A grade/volume of a textbook version (code and name).
 */
public class GradeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code = 0;

	private String name = "";

	public GradeNode() {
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
