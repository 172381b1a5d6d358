package com.selverel.uxue.node;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the chapter or knowledge-point tree (up to three levels). Top-level nodes have
 * parent_code "00"; children is null for a node without children.
 */
public class CharperBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id = 0;

	private String section_name = ""; // 名称

	private String parent_code = ""; // 上级编码

	private List<CharperBean> children; // 下级

	public CharperBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSection_name() {
		return section_name;
	}

	public void setSection_name(String section_name) {
		this.section_name = section_name;
	}

	public String getParent_code() {
		return parent_code;
	}

	public void setParent_code(String parent_code) {
		this.parent_code = parent_code;
	}

	public List<CharperBean> getChildren() {
		return children;
	}

	public void setChildren(List<CharperBean> children) {
		this.children = children;
	}

}
