/*
 * Parses a list of people from a response whose "data" is a JSON array. ClassItemJson clears
 * parentslist, then builds one new ParentNode per element and appends it. The instance it is
 * called on acts as the container, while the list entries carry the fields.
 */
package com.selverel.uxue.node;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentNode {

	public String head_file;
	
	public String user_name;
	
	public String phone;
	
	public int user_id;
	
	public List<ParentNode> parentslist;
	
	public String gender;
	
	public String enumgender;

	/**
	 * user_id is not set here, so it starts at 0. gender starts at "3", the value also assigned
	 * below when a gender cannot be read.
	 */
	public ParentNode() {
		head_file = "";
		user_name = "";
		phone = "";
		parentslist = new ArrayList<ParentNode>();
		gender = "3";
		enumgender = "";
	}

	/**
	 * Returns true only after every element is added. A nonzero result or a JSONException gives
	 * false, and a throw inside the loop leaves the entries added so far in parentslist.
	 */
	public boolean ClassItemJson(String buf) {
		boolean bRet = false;
		try {
			JSONObject JsonRoot = new JSONObject(buf);
			int result = JsonRoot.getInt("result");
			if (result == 0) {
				String mstrDateString = JsonRoot.getString("data");
				parentslist.clear();
				if (mstrDateString != null) {
					JSONArray listArray = new JSONArray(mstrDateString);
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject mClasss = listArray.getJSONObject(i);
						ParentNode node = new ParentNode();

						if (mClasss.has("user_id")) {
							node.user_id = mClasss.optInt("user_id");
						}

						if (mClasss.has("phone")) {
							node.phone = mClasss.optString("phone");
						}

						if (mClasss.has("user_name")) {
							node.user_name = mClasss
									.optString("user_name");
						}

						if (mClasss.has("head_file")) {
							node.head_file = mClasss.optString("head_file");
						}
						
						// "gender" holds JSON object text keyed by "1" and "0". {"1":"女"} maps to
						// "1", {"0":"男"} maps to "0", and anything else, including empty or
						// "null", gives "3".
						if (mClasss.has("gender")) {
							if (mClasss.getString("gender") == null) {
								node.gender = "3";
							} else {
								if ("".equals(mClasss.getString("gender"))
										|| "null".equals(mClasss.getString("gender"))) {
									node.gender = "3";
								} else{
									node.enumgender = mClasss.getString("gender");
									String stra = new JSONObject(node.enumgender).optString("1");
									String stra2 = new JSONObject(node.enumgender).optString("0");
									if ("女".equals(stra)) {
										node.gender= "1";
									}else if ("男".equals(stra2)) {
										node.gender= "0";	
									}else {
										node.gender = "3";
									}
								}
							}

						}

						parentslist.add(node);
					}
					
					return true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bRet;
	}

}
