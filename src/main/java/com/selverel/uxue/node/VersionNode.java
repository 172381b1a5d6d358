/*
 * Holds one app update record as plain fields with getters and setters, and stores no logic of its
 * own. Every field starts as 0 or an empty string, so a record that no setter has touched reads as
 * empty rather than null. vercode is kept as a String while the installed versionCode is an int,
 * so any numeric comparison has to parse it first.
 */
package com.selverel.uxue.node;

/**
 * App update information. vercode is compared with the installed versionCode.
 */
public class VersionNode {

	/**
	 * Record id, kept separate from vercode.
	 */
	private int versionid = 0;

	private String vercode = ""; // 版本号

	private String filesize = ""; // 文件大小

	private String fileurl = ""; // 下载地址

	private String vername = ""; // 版本名称

	private String releasetime = ""; // 发布时间

	private String description = ""; // 更新说明

	public VersionNode() {
	}

	public int getVersionid() {
		return versionid;
	}

	public void setVersionid(int versionid) {
		this.versionid = versionid;
	}

	public String getVercode() {
		return vercode;
	}

	public void setVercode(String vercode) {
		this.vercode = vercode;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getVername() {
		return vername;
	}

	public void setVername(String vername) {
		this.vername = vername;
	}

	public String getReleasetime() {
		return releasetime;
	}

	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
