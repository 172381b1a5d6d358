/*
 * Holds the summary of one work item as public fields with matching getters and setters, and does
 * no parsing of its own. The constructor sets every field to 0 or an empty name, so a freshly
 * built entry never has a null work_name. Being Serializable lets instances be passed in
 * serialized form.
 */
package com.selverel.uxue.node;

import java.io.Serializable;

public class OperationBoxNode implements Serializable{

	private static final long serialVersionUID = 1L;
	public long create_time; // 创建时间

	public String work_name; // 名称

	public int question_count; // 试题数

	public int assign_count; // 发布班级

	public int work_id; // ID

	public OperationBoxNode() {
		create_time = 0;
		work_name = "";
		question_count = 0;
		assign_count = 0;
		work_id = 0;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getWork_name() {
		return work_name;
	}

	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}

	public int getQuestion_count() {
		return question_count;
	}

	public void setQuestion_count(int question_count) {
		this.question_count = question_count;
	}

	public int getAssign_count() {
		return assign_count;
	}

	public void setAssign_count(int assign_count) {
		this.assign_count = assign_count;
	}

	public int getWork_id() {
		return work_id;
	}

	public void setWork_id(int work_id) {
		this.work_id = work_id;
	}

}
