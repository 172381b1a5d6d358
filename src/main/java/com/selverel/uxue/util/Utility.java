/*
 * Holds helpers for external-storage paths, folder creation, recursive deletion and sizing,
 * byte-count formatting, the soft keyboard, string checks and timestamped image names. Folder size
 * and deletion walk the tree depth-first, and getFormatSize turns the sizes found into readable
 * text.
 */
package com.selverel.uxue.util;

import android.content.Context;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具
 */
public class Utility {

	/**
	 * 外部存储根目录加上子路径
	 */
	public static String getRoot(String path) {
		// The path is appended with no separator added, so it has to start with "/".
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}

	/**
	 * 文件夹不存在时创建，返回路径
	 */
	public static String GetFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// The result of mkdirs is not checked, so the path comes back whether or not the
			// folder was created.
			file.mkdirs();
		}
		return path;
	}

	/**
	 * 删除文件夹下的所有文件；deleteThisPath 为 true 时连同该路径一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		if (file.isDirectory()) {
			// listFiles returns null on an IO error, and the loop is then skipped.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are deleted before their parent because File.delete fails on a
					// directory that is not empty.
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * 文件夹大小（字节）
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		// For a plain file, or a folder that cannot be read, listFiles is null and the size is 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					size += getFolderSize(f);
				} else {
					size += f.length();
				}
			}
		}
		return size;
	}

	/**
	 * 字节数转成带单位的文字，如 "3.20MB"
	 */
	public static String getFormatSize(double size) {
		// For example, 3355443 bytes gives 3276.8 KB and then 3.2 MB, which prints as "3.20MB",
		// while 512 bytes prints as "512B".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return (long) size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return String.format(Locale.CHINA, "%.2fKB", kiloByte);
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return String.format(Locale.CHINA, "%.2fMB", megaByte);
		}
		return String.format(Locale.CHINA, "%.2fGB", gigaByte);
	}

	/**
	 * 弹出软键盘
	 */
	public static void showSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 有内容可显示：非 null、非空且不是 "null"
	 */
	public static boolean isShowString(String str) {
		// The "null" check is case-sensitive and compares the untrimmed string, so " null" and
		// "NULL" both count as content.
		return str != null && !"".equals(str.trim()) && !"null".equals(str);
	}

	/**
	 * 帐号是否为邮箱
	 */
	public static boolean isEmail(String str) {
		return Telephone.isEmailPattern(str);
	}

	/**
	 * 按当前时间和来源（3 相册，4 裁剪）给图片取名，保留原文件的扩展名
	 */
	public static String getFileName1(String path, int type) {
		String strExt = "";
		int index = path.lastIndexOf('.');
		// A dot counts only after the last slash, so "/a.b/c" has no extension and "/x/pic.jpg"
		// keeps ".jpg".
		if (index > path.lastIndexOf('/')) {
			strExt = path.substring(index);
		}
		String strTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		// The name has the form yyyyMMddHHmmss_type plus the extension, so two calls of the same
		// type within one second give the same name.
		return strTime + "_" + type + strExt;
	}
}
