/*
 * Decodes a raw resource into a Bitmap with options that lower memory use, and closes the resource
 * stream before returning.
 */
package com.selverel.uxue.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片
 */
public class BitmapUtils {

	/**
	 * 以省内存的方式读取本地资源的图片
	 */
	public static Bitmap ReadBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes a pixel instead of 4 for ARGB_8888 and has no alpha channel, so
		// transparent areas do not survive.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null when the resource is not an image it can decode, and that null
		// is passed on to the caller.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// A failure to close is only printed, and the decoded bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
