/*
 * Sets up the Universal Image Loader singleton for the SDK, with a disk cache in the directory
 * that LibIOUtil.getImagePath returns. onCreate does nothing beyond the base class, so initConfig,
 * or initImageLoader directly, must be called before images are loaded.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class SDKApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * 初始化一些全局的配置
	 */
	public void initConfig(){
		initImageLoader(this);
	}
	/**
	 * 初始化ImageLoader
	 * 可以自己配置一些选项
	 * @param context
	 */
	public void initImageLoader(Context context) {
        // Five worker threads at normal priority take the newest request first (LIFO), disk files
        // are named by the MD5 hash of the image URI, and the memory cache keeps one decoded size
        // per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .threadPriority(Thread.NORM_PRIORITY)
		        .denyCacheImageMultipleSizesInMemory()
		        .diskCache(new UnlimitedDiscCache(new File(LibIOUtil.getImagePath(context))))
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
		        .threadPoolSize(5)
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .build();
        ImageLoader.getInstance().init(config);

    }
}
