/*
 * Holds one student's result row for a report. The ids are ints, while the picture file, name,
 * scores, rate and level are kept as text. It has getters and setters and does no parsing. The
 * constructor sets every field to 0 or an empty string, and the class is Serializable so rows can
 * be passed in serialized form.
 */
package com.selverel.uxue.node;

import java.io.Serializable;

public class ReportStudentNode implements Serializable{

	private static final long serialVersionUID = 1L;

	public int studentid;
	
	public int task_id;
	
	public String heaffile;

	public String real_name;

	/**
	 * Scores start as empty strings, not "0", so code that parses them as numbers must handle the
	 * empty case.
	 */
	public String total_score;

	public String student_score;

	public String scord_rate;
	
	public String level;

	public ReportStudentNode() {
		studentid = 0;
		task_id = 0;
		heaffile = "";
		real_name = "";
		total_score = "";
		student_score = "";
		scord_rate = "";
		level = "";
	}
	
	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public String getHeaffile() {
		return heaffile;
	}

	public void setHeaffile(String heaffile) {
		this.heaffile = heaffile;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getTotal_score() {
		return total_score;
	}

	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}

	public String getStudent_score() {
		return student_score;
	}

	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}

	public String getScord_rate() {
		return scord_rate;
	}

	public void setScord_rate(String scord_rate) {
		this.scord_rate = scord_rate;
	}

	public int getStudentid() {
		return studentid;
	}

	public void setStudentid(int studentid) {
		this.studentid = studentid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}
