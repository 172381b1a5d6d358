package com.selverel.uxue.node;

/**
 * A grade/volume of a textbook version (code and name).
 */
public class GradeNode extends TypeNode {

	private static final long serialVersionUID = 1L;

}
