package com.zenriza.pwrd.sdk.view;

import android.os.Bundle;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zenriza.pwrd.sdk.util.LibIOUtil;

import java.io.File;

/**
 * 用到 ImageLoader 的界面的基类: 第一次打开时初始化 ImageLoader
 */
public abstract class BaseImageLoaderActivity extends ZenrizaPwrdBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.threadPriority(Thread.NORM_PRIORITY)
					.denyCacheImageMultipleSizesInMemory()
					.diskCache(new UnlimitedDiscCache(new File(LibIOUtil.getImagePath(getApplicationContext()))))
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.threadPoolSize(5)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			ImageLoader.getInstance().init(config);
		}
		super.onCreate(savedInstanceState);
	}
}
