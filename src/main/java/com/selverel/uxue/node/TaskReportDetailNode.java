/*
 * Holds one task report's figures: task id and name, score totals and extremes, an average, two
 * rates, and submitted versus total counts. Each getter and setter reads or writes its public
 * field directly, with no checks or derived values. Numbers start at 0 and the name starts empty
 * rather than null, so an unfilled node reads as zeros.
 */
package com.selverel.uxue.node;

/**
 * 任务报告
 * 
 */
public class TaskReportDetailNode {
	
	public int id = 0;// 该任务id
	public int total_score = 0;// 总分
	public int highest_score = 0;// 最高得分
	public int lowest_score = 0;// 最低得分
	public int average_score = 0;// 平均得分
	/**
	 * Kept as a whole number; nothing here rounds or range-checks it, so its scale is set by
	 * whatever code fills the node.
	 */
	public int passed_rate = 0;// 通过率
	public int best_rate = 0;// 批改均分率
	public int submit_count = 0;// 已交数
	public int student_count = 0; // 总数
	public String task_name = "";// 任务名

	/**
	 * id
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * total_score
	 */
	public int getTotal_score() {
		return total_score;
	}

	public void setTotal_score(int total_score) {
		this.total_score = total_score;
	}

	/**
	 * highest_score
	 */
	public int getHighest_score() {
		return highest_score;
	}

	public void setHighest_score(int highest_score) {
		this.highest_score = highest_score;
	}

	/**
	 * lowest_score
	 */
	public int getLowest_score() {
		return lowest_score;
	}

	public void setLowest_score(int lowest_score) {
		this.lowest_score = lowest_score;
	}

	/**
	 * average_score
	 */
	public int getAverage_score() {
		return average_score;
	}

	public void setAverage_score(int average_score) {
		this.average_score = average_score;
	}

	/**
	 * passed_rate
	 */
	public int getPassed_rate() {
		return passed_rate;
	}

	public void setPassed_rate(int passed_rate) {
		this.passed_rate = passed_rate;
	}

	/**
	 * best_rate
	 */
	public int getBest_rate() {
		return best_rate;
	}

	public void setBest_rate(int best_rate) {
		this.best_rate = best_rate;
	}

	/**
	 * submit_count
	 */
	public int getSubmit_count() {
		return submit_count;
	}

	public void setSubmit_count(int submit_count) {
		this.submit_count = submit_count;
	}

	/**
	 * student_count
	 */
	public int getStudent_count() {
		return student_count;
	}

	public void setStudent_count(int student_count) {
		this.student_count = student_count;
	}

	/**
	 * task_name
	 */
	public String getTask_name() {
		return task_name;
	}

	/**
	 * There is no null check, so passing null replaces the empty default and getTask_name then
	 * returns null.
	 */
	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

}
