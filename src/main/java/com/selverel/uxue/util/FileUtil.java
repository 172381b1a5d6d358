/*
 * Creates the two app folders named by Constants.SD_ROOT and Constants.SD_DBROOT when they do not
 * yet exist.
 */
package com.selverel.uxue.util;

/**
 * 文件夹
 */
public class FileUtil {

	/**
	 * 创建应用的存储文件夹
	 */
	public static void CreateFold() {
		Utility.GetFolder(Constants.SD_ROOT);
		Utility.GetFolder(Constants.SD_DBROOT);
	}
}
