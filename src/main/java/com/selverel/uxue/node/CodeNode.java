package com.selverel.uxue.node;

/**
 * A subject code inside a school section. ifChick records whether it is selected.
 */
public class CodeNode extends TypeNode {

	private static final long serialVersionUID = 1L;

	private boolean ifChick = false;

	public boolean isIfChick() {
		return ifChick;
	}

	public void setIfChick(boolean ifChick) {
		this.ifChick = ifChick;
	}

}
