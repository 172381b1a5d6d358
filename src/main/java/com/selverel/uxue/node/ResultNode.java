/*
 * Checks only the response envelope. DecodeJson returns true when "result" is 0; otherwise it
 * keeps "description" and returns false. Any parse exception prints its stack trace and returns
 * false.
 */
package com.selverel.uxue.node;

import org.json.JSONObject;

public class ResultNode {
	/**
	 * 用于获取 result: code ==0 正常 description: 结果描述
	 */

	public String description;

	public ResultNode() {
		description = "";
	}

	public boolean DecodeJson(String strData) {
		boolean bRet = false;
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				bRet = true;
			} else {
				description = JsonRoot.getString("description");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}

}
