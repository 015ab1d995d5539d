package com.zenriza.pwrd.sdk.util;

import android.content.Context;

import java.io.File;

public class LibIOUtil {

	private static String getDir(Context context, String name) {
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * ImageLoader 的图片缓存目录
	 */
	public static String getImagePath(Context context) {
		return getDir(context, "images");
	}

	/**
	 * 拍照上传用的临时文件
	 */
	public static String getUploadCameraPath(Context context) {
		return getDir(context, "upload") + File.separator + System.currentTimeMillis() + ".jpg";
	}
}
