package com.selverel.uxue.activity.study.frament;

/**
 * One knowledge-point (or question) result row. scord_rate is the score rate in percent; a
 * negative value means there is no result.
 */
public class AchieKnowNode {

	private int o_id = 0;

	private String o_name = ""; // 名称

	private int scord_rate = 0; // 得分率

	private int taskId = 0;

	private int questionId = 0;

	private int isCorrect = 0; // 是否正确

	public AchieKnowNode() {
	}

	public int getO_id() {
		return o_id;
	}

	public void setO_id(int o_id) {
		this.o_id = o_id;
	}

	public String getO_name() {
		return o_name;
	}

	public void setO_name(String o_name) {
		this.o_name = o_name;
	}

	public int getScord_rate() {
		return scord_rate;
	}

	public void setScord_rate(int scord_rate) {
		this.scord_rate = scord_rate;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getIsCorrect() {
		return isCorrect;
	}

	public void setIsCorrect(int isCorrect) {
		this.isCorrect = isCorrect;
	}

}
