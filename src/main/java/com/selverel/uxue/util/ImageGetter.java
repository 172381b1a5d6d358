/*
 * Html.fromHtml calls this for each <img> source and downloads the picture on the calling thread.
 * Without a network exception the caller gets a drawable sized to the image, and on any failure it
 * gets null, so that image is left out.
 */
package com.selverel.uxue.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.selverel.uxue.UXueApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 题目 HTML 中 <img> 的图片：同步下载（调用的界面已放开 StrictMode 的网络检查）
 */
public class ImageGetter {

	public static Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			String strUrl = source;
			// 相对路径放到文件服务器下
			if (!source.startsWith("http")) {
				// A relative source is appended directly to FILEUPLOAD_URL, so the two parts must
				// meet with exactly one "/".
				strUrl = Constants.FILEUPLOAD_URL + source;
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(strUrl).openConnection();
				// Connecting and each read can each block for up to 10 seconds, and every image in
				// the HTML adds its own wait.
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				InputStream is = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				if (bitmap == null) {
					// A body that is not a decodable image gives null, and Html then draws no
					// picture.
					return null;
				}
				BitmapDrawable drawable = new BitmapDrawable(UXueApplication.getInstance().getResources(), bitmap);
				// Html draws a drawable only within its bounds, so without them the image would be
				// zero-sized.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			} catch (Exception e) {
				// Any exception, such as a bad URL, an HTTP error or an IO failure, is logged only
				// when Constants.isLog is on.
				LogControl.setSystemControl(Constants.isLog, "ImageGetter failed: " + strUrl);
				return null;
			} finally {
				if (conn != null) {
					// Runs on both the success path and the failure path.
					conn.disconnect();
				}
			}
		}
	};
}
