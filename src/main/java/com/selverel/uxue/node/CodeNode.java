package com.selverel.uxue.node;

import java.io.Serializable;

/**
 * A subject code inside a school section. ifChick records whether it is selected.
 */
public class CodeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code = 0;

	private String name = "";

	private boolean ifChick = false;

	public CodeNode() {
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

	public boolean isIfChick() {
		return ifChick;
	}

	public void setIfChick(boolean ifChick) {
		this.ifChick = ifChick;
	}

}
