/*
 * Holds one selectable data entry: an id, a name, a file name, an area, a checked flag and an
 * optional list of CodeNode children. It is Serializable so it can be passed between screens.
 */
package com.selverel.uxue.node;

import java.io.Serializable;
import java.util.List;

public class ChooseDataNode implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Stays "10001" until the two-argument constructor or setData_id replaces it.
	 */
	public String data_id = "10001";
	public String data_name = "";
	public String filename = "";
	public String area = "";
	/**
	 * Selection state, false for every new entry.
	 */
	public boolean ifChick = false;
	/**
	 * Neither constructor sets this, so it stays null until setLists is called and readers must
	 * allow for null.
	 */
	public List<CodeNode> lists;
    /**
     * Leaves every field at its declared default.
     */
    public ChooseDataNode()
    {
    
    }
    public ChooseDataNode(String data_id, String data_name)
    {
        this.data_id = data_id;
        this.data_name = data_name;
    }
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getData_id() {
		return data_id;
	}
	public void setData_id(String data_id) {
		this.data_id = data_id;
	}
	public String getData_name() {
		return data_name;
	}
	public void setData_name(String data_name) {
		this.data_name = data_name;
	}
	public boolean isIfChick() {
		return ifChick;
	}
	public void setIfChick(boolean ifChick) {
		this.ifChick = ifChick;
	}
	public List<CodeNode> getLists() {
		return lists;
	}
	public void setLists(List<CodeNode> lists) {
		this.lists = lists;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
}
