package com.brimemex.gamesdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按名字取游戏包里的资源 (sdk 不带 R)
 */
public class ResourceUtil {

	private static ResourceUtil instance;
	private Context mContext;

	private ResourceUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static ResourceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceUtil(context);
		}
		return instance;
	}

	private int getIdentifier(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	/**
	 * @return raw 资源 id, 没有时为 0
	 */
	public int getRawId(String name) {
		return getIdentifier(name, "raw");
	}

	public int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public String getString(String name) {
		int id = getStringId(name);
		return id == 0 ? "" : mContext.getString(id);
	}

	/**
	 * 读取 raw 文件内容 (UTF-8), 读取失败时为 null
	 */
	public String readTextFileFromRawResourceId(Context context, int resourceId) {
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().openRawResource(resourceId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
