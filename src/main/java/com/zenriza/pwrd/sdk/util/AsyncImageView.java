package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片的头像控件
 */
public class AsyncImageView extends ImageView {

	private String url;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 先显示默认图, 下载完成后换成圆形头像
	 */
	public void setUrl(final String url, int defaultRes) {
		this.url = url;
		setImageResource(defaultRes);
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(AsyncImageView.this.url)) {
							setCireBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	public void setCireBitmap(Bitmap bitmap) {
		setImageBitmap(new AsyncImageLoader().toRoundCorner(bitmap, -1, -1));
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtil.debugLog("AsyncImageView load " + url + " : " + e);
			return null;
		}
	}
}
