/*
 * Parses a JSON reply into a list of file path entries, each with a model code, a file type code
 * and a path. DecodeJson fills mLists on success. On a non-zero result it copies the reply's
 * description text into description for the caller.
 */
package com.selverel.uxue.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilePathNode {

	/**
	 * An inner class, not static, so it can only be created through a FilePathNode instance, as
	 * DecodeJson does.
	 */
	public class FilePathInfo {
		public int model;
		public int filetype;
		public String filepath;

		public FilePathInfo() {
			this.model = 0;
			this.filetype = 0;
			this.filepath = "";
		}
	}

	public String description;
	public List<FilePathInfo> mLists;

	public FilePathNode() {
		this.description = "";
		this.mLists = new LinkedList<FilePathInfo>();
	}

	/**
	 * Unlike the other parsers, this returns false for a non-zero result, and in that case it
	 * needs a description key; if that key is missing it throws, which is also reported as false.
	 */
	public boolean DecodeJson(String strData) {
		try {
			JSONObject JsonRoot = new JSONObject(strData);
			int iRet = JsonRoot.getInt("result");
			if (iRet == 0) {
				String mstrDateString = JsonRoot.getString("data");
				if (mstrDateString != null) {
					JSONObject jsonData = new JSONObject(mstrDateString);

					if (jsonData.has("filepaths")) {
						String mstrHotLists = jsonData.getString("filepaths");
						if (mstrHotLists != null) {
							JSONArray listArray = jsonData
									.getJSONArray("filepaths");
							int iLen = listArray.length();
							this.mLists.clear();
							for (int i = 0; i < iLen; i++) {
								JSONObject mClasss = listArray
										.getJSONObject(i);
								FilePathInfo node = new FilePathInfo();

								if (mClasss.has("model")) {
									// getInt throws on a value that is not a number, so one bad
									// model or filetype fails the whole decode after mLists has
									// already been cleared.
									node.model = mClasss.getInt("model");
								}
								if (mClasss.has("filetype")) {
									node.filetype = mClasss.getInt("filetype");
								}
								if (mClasss.has("filepath")) {
									node.filepath = mClasss
											.getString("filepath");
								}
								this.mLists.add(node);
							}
						}
					}
				}
				// Returns true even when filepaths is absent; mLists then keeps its earlier
				// contents.
				return true;
			} else {
				this.description = JsonRoot.getString("description");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
}
