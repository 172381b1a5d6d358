/*
 * Decodes a response carrying a nonce and expire_time into the reusable mNode. When "result" is 0,
 * the text of "data" is parsed again and each present key overwrites its field; otherwise
 * "description" is stored and false is returned. Exceptions print a trace and return false.
 */
package com.selverel.uxue.node;

import org.json.JSONObject;

public class LoginSecondNode {
	public class LoginSecondInfo {

		public String nonce;

		public String expire_time;

		public LoginSecondInfo() {
			nonce = "";
			expire_time = "";
		}
	}
	

	public String description;
	
	public LoginSecondInfo mNode;
	
	public LoginSecondNode() {
		description = "";
		mNode = new LoginSecondInfo();
	}
	
	public boolean DecodeJson(String strData) {
		boolean bRet = false;
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);
					// Absent keys leave the values from an earlier call in mNode.
					if (jsonData.has("nonce")) {
						mNode.nonce = jsonData.getString("nonce");
					}if (jsonData.has("expire_time")) {
						mNode.expire_time = jsonData.getString("expire_time");
					}
				}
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
