package com.zenriza.pwrd.sdk.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传请求的线程池
 */
public class UpLoadPostPoolUtil {

	private static ExecutorService pool;

	private Context context;

	public UpLoadPostPoolUtil(Context context) {
		this.context = context.getApplicationContext();
		synchronized (UpLoadPostPoolUtil.class) {
			if (pool == null) {
				pool = Executors.newFixedThreadPool(2);
			}
		}
	}

	public void post(Runnable task) {
		pool.execute(task);
	}
}
