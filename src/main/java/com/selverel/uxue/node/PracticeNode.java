/*
 * Plain record of one practice, read and written only through getters and setters. Each field
 * starts at zero or the empty string, so an unfilled record still gives usable values.
 */
package com.selverel.uxue.node;

/**
 * One practice record. status 1 means the practice is still open, 2 means it is done.
 */
public class PracticeNode {

	/**
	 * Key of the practice; stays 0 if never set.
	 */
	private int practice_id = 0;

	private String practice_name = ""; // 名称

	/**
	 * Kept as a long and returned unchanged; any formatting is left to the caller.
	 */
	private long create_time = 0; // 创建时间

	private String student_name = ""; // 学生姓名

	private String level = ""; // 等级

	/**
	 * score and total_score are separate integers, so a ratio such as 45 of 50 is left to the
	 * reader, who must allow for a total of 0.
	 */
	private int score = 0; // 得分

	private int total_score = 0; // 总分

	/**
	 * Held as text rather than a number, so it can be shown as given but not added up here.
	 */
	private String take_time = ""; // 用时

	private String sec_sub = ""; // 学段学科

	private String head_file = ""; // 头像

	private int status = 0; // 状态

	public PracticeNode() {
	}

	public int getPractice_id() {
		return practice_id;
	}

	public void setPractice_id(int practice_id) {
		this.practice_id = practice_id;
	}

	public String getPractice_name() {
		return practice_name;
	}

	public void setPractice_name(String practice_name) {
		this.practice_name = practice_name;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getStudent_name() {
		return student_name;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getTotal_score() {
		return total_score;
	}

	public void setTotal_score(int total_score) {
		this.total_score = total_score;
	}

	public String getTake_time() {
		return take_time;
	}

	public void setTake_time(String take_time) {
		this.take_time = take_time;
	}

	public String getSec_sub() {
		return sec_sub;
	}

	public void setSec_sub(String sec_sub) {
		this.sec_sub = sec_sub;
	}

	public String getHead_file() {
		return head_file;
	}

	public void setHead_file(String head_file) {
		this.head_file = head_file;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
