/*
 * Serializable pair of a knowledge point's id and name, starting as 0 and the empty string until
 * set.
 */
package com.selverel.uxue.node;

import java.io.Serializable;

/**
 * A knowledge-point tag of a question.
 */
public class Knowleges implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id = 0;

	private String name = "";

	public Knowleges() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
