/*
 * Serializable record of one task, filled and read through plain getters and setters. Every field
 * starts at zero or the empty string. It carries two ids, task_id and workId, set separately,
 * along with timing, submission counts, scores and the names shown with the task.
 */
package com.selverel.uxue.node;

import java.io.Serializable;

/**
 * One homework task of a class or a student. status: 1 not started, 2 in progress, 3/4 ended,
 * 7 submitted. A practice record is also wrapped in a TaskNode for the report screens.
 */
public class TaskNode implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private int task_id = 0;

	/**
	 * Independent of task_id; setting one never changes the other.
	 */
	private int workId = 0; // 作业ID

	private String task_name = ""; // 名称

	/**
	 * start_time and end_time are stored as given, with nothing checking that the end follows the
	 * start.
	 */
	private long start_time = 0; // 开始时间

	private long end_time = 0; // 结束时间

	/**
	 * With totalCount this gives a count such as 18 of 40; nothing keeps it at or below the total.
	 */
	private int submitCount = 0; // 提交人数

	private int totalCount = 0; // 总人数

	/**
	 * Plain int holding the codes in the class comment; the setter accepts any value.
	 */
	private int status = 0; // 状态

	private int score = 0; // 得分

	private int totalScore = 0; // 总分

	private String teachername = ""; // 老师

	private String subjectname = ""; // 学科

	/**
	 * Stored as text, unlike the integer scores.
	 */
	private String grade = ""; // 等级

	private String sdufentname = ""; // 学生姓名

	private String filename = ""; // 学生头像

	public TaskNode() {
	}

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public int getWorkId() {
		return workId;
	}

	public void setWorkId(int workId) {
		this.workId = workId;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public int getSubmitCount() {
		return submitCount;
	}

	public void setSubmitCount(int submitCount) {
		this.submitCount = submitCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSdufentname() {
		return sdufentname;
	}

	public void setSdufentname(String sdufentname) {
		this.sdufentname = sdufentname;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

}
