package com.selverel.uxue.node;

/**
 * A subject (code and name).
 */
public class SubjecttNode extends TypeNode {

	private static final long serialVersionUID = 1L;

}
