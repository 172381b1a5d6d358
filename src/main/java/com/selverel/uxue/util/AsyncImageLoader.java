/*
 * Wraps the Universal Image Loader library behind one lazily created shared instance. init must
 * run on that instance before any display, cache-clear or cache-size call, because it stores the
 * context and cache directory and builds the static ImageLoader those calls use. Display calls
 * hand the library per-request options whose loading, failure and empty-uri placeholders are
 * either the head picture or a drawable chosen from a fixed list by the clock. Separate helpers
 * write a bitmap to external storage as JPEG and scale or mirror bitmaps with a Matrix.
 */
package com.selverel.uxue.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selverel.uxue.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 异步加载图片
 * 
 * 
 */
public class AsyncImageLoader {
	private static AsyncImageLoader instance;
	private Context context;
	/**
	 * Relative cache folder name; init replaces this default, and getPicPath, clearCache and
	 * getCacheSize all work from the current value.
	 */
	public String CACHEDIR = "UXue/Cache";

	int randInt = 0;
	/**
	 * Pool of 23 placeholder drawables indexed by getDefaultDrawable; some entries appear twice,
	 * so those drawables come up more often.
	 */
	private int[] skres = { R.drawable.skedcfb3, R.drawable.skf1a3a8,
			R.drawable.skd6bc7f ,R.drawable.skd6d1b4, R.drawable.skdce3e3, R.drawable.skf1e5b8,
			R.drawable.sk91c9c0, R.drawable.ska3ece5, R.drawable.ska6adae,
			R.drawable.skb0b3b4, R.drawable.skbaedce, R.drawable.skbddae1,
			R.drawable.skc1eaf0, R.drawable.skc7abaa, R.drawable.skd6bc7f,
			R.drawable.skd6d1b4, R.drawable.skdce3e3, R.drawable.skdfc6ba,
			R.drawable.ske9eded, R.drawable.skeae0d4, R.drawable.skf2f2f2,
			R.drawable.skf3a5b4, R.drawable.skf4b0a5};

	private AsyncImageLoader() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor leaves this as the only way to obtain it.
	 */
	public static AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * Goes through the static instance rather than this, so getInstance must have been called
	 * first or instance is still null.
	 */
	public void init(Context context, String cacheDir) {
		instance.initImageLoader(context, cacheDir);
	}

	/**
	 * 初始化图片缓存加载器
	 */
	private void initImageLoader(Context context, String _cacheDir) {
		this.context = context;
		CACHEDIR = _cacheDir;
		// Resolves CACHEDIR to a File through the library; this same folder backs the disc cache
		// below and is later measured and emptied.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, CACHEDIR);

		// Decoded images kept in memory are capped at 480x800, loading runs on 3 threads, the
		// memory cache holds up to 2 MB and evicts by use frequency, cached file names are hash
		// codes of the uri, and LIFO order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3)
				.memoryCache(
						new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(20 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.build();

		// Stored in a static field shared by every display and cache method, which is why init has
		// to come before them.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * 获取图片显示选项
	 */
	private DisplayImageOptions getFadeOptions(int loadingImageResId,
			int errorImageResid, int emptyImageResId) {
		// The three ids are shown while loading, on failure and for an empty uri; results are
		// cached in memory and on disc, decoded with power-of-two downsampling and held as RGB_565
		// at 2 bytes per pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(loadingImageResId).showImageOnFail(errorImageResid)
				.showImageForEmptyUri(emptyImageResId).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		return options;
	}

	protected DisplayImageOptions getDefaultOptions() {
		return DisplayImageOptions.createSimple();
	}

	private static ImageLoader imageLoader;

	/**
	 * Clears the library's memory and disc caches, then removes files under the cache folder
	 * through Utility.
	 */
	public void clearCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, CACHEDIR);
		Utility.deleteFolderFile(cacheDir.getAbsolutePath(), false);
	}

	/**
	 * Each placeholder argument calls getDefaultDrawable separately, so the loading, failure and
	 * empty-uri images can differ if the clock ticks between the three calls.
	 */
	public void displayImage(String uri, ImageView imageView) {
		LogControl.setSystemControl(Constants.isLog, "uri="+uri);
		imageLoader.displayImage(uri, imageView,getFadeOptions(getDefaultDrawable(), getDefaultDrawable(),
				getDefaultDrawable()));
	}
	/**
	 * Uses the head picture for all three placeholder states, so avatars never show one of the
	 * pooled drawables.
	 */
	public void displayHeadpicImage(String uri, ImageView imageView) {
		LogControl.setSystemControl(Constants.isLog, "uri="+uri);
		imageLoader.displayImage(uri, imageView,getFadeOptions(R.drawable.headpic, R.drawable.headpic,
				R.drawable.headpic));
	}

	/**
	 * 图像保存
	 * 
	 * @param mBitmap
	 * @param subPath
	 * @param fileName
	 */
	public void saveMyBitmap(Bitmap mBitmap, String subPath, String fileName) {
		try {
			// Paths are plain string joins of the external storage root, subPath and fileName, so
			// subPath needs leading and trailing separators: root /sdcard, subPath /UXue/pic/ and
			// name a.jpg give /sdcard/UXue/pic/a.jpg.
			File fdir = new File(Environment.getExternalStorageDirectory()
					.getPath()
					+ subPath);
			if (!fdir.exists())
				fdir.mkdirs();
			File f = new File(Environment.getExternalStorageDirectory()
					.getPath()
					+ subPath + fileName);
			// An existing file is kept here, and opening the FileOutputStream truncates it, so the
			// new image overwrites it.
			if (!f.exists()) {
				// 在指定的文件夹中创建文件
				f.createNewFile();
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				// Quality 100 is the highest JPEG setting; close sits in finally so the stream is
				// released even if compress or flush throws.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			} finally {
				if (fOut != null)
					fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对bitmap对象按照比例进行缩放
	 */
	public static Bitmap zoomImg(Bitmap bm, float scale) {
		// Scales both sides by the same factor with filtering on; scale 0.5 on a 200x100 bitmap
		// gives about 100x50.
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); // 长和宽放大缩小的比例
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	private Bitmap DoReflection(Bitmap originalImage, float scale) {
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		// The negative y factor flips the image upside down while sizing both axes by scale, which
		// produces the mirrored copy.
		matrix.preScale(scale, -1 * scale);

		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, 0,
				width, height, matrix, true);

		Canvas canvasRef = new Canvas(reflectionImage);
		canvasRef.drawBitmap(reflectionImage, 0, 0, null);

		// Create a shader that is a linear gradient that covers the
		// reflection.
		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),
				0, originalImage.getHeight(), 0x70ffffff, // 开始颜色
				0x00ffffff, // 结束颜色
				Shader.TileMode.MIRROR);

		// Set the paint to use this shader (linear gradient).
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient.
		canvasRef.drawRect(0, height, width, originalImage.getHeight(), paint);
		return reflectionImage;
	}

	/**
	 * Measures the folder that clearCache empties and formats the byte total as text through
	 * Utility.
	 */
	public String getCacheSize() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, CACHEDIR);
		String cacheSize = Utility.getFormatSize(Utility
				.getFolderSize(cacheDir));
		return cacheSize;
	}

	public String getPicPath() {
		return CACHEDIR;
	}
	
	private int getDefaultDrawable(){
		long  randomNum =  System.currentTimeMillis();
		// The long is cast to int before the remainder, so the result can be negative; abs folds
		// it into 0 to 22, so -47 % 23 gives -1 and then index 1.
		int nextInt = (int)randomNum % skres.length;
		nextInt = Math.abs(nextInt);
		
		LogControl.setSystemControl(Constants.isLog, "nextInt="+nextInt);
		
		return  skres[nextInt];
	}

}
