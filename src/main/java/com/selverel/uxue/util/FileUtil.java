package com.selverel.uxue.util;

import java.io.File;

/**
 * 文件夹
 */
public class FileUtil {

	/**
	 * 创建应用的存储文件夹
	 */
	public static void CreateFold() {
		new File(Constants.SD_ROOT).mkdirs();
		new File(Constants.SD_DBROOT).mkdirs();
	}
}
