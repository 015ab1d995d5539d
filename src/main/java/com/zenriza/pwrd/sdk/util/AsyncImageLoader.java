package com.zenriza.pwrd.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 头像图片处理
 */
public class AsyncImageLoader {

	public AsyncImageLoader() {
	}

	/**
	 * 圆角图片; 两个半径都为 -1 时裁成居中的圆形
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int roundX, int roundY) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Rect src = new Rect(0, 0, width, height);
		float rx = roundX;
		float ry = roundY;
		if (roundX == -1 && roundY == -1) {
			int side = Math.min(width, height);
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			src = new Rect(left, top, left + side, top + side);
			width = side;
			height = side;
			rx = side / 2f;
			ry = side / 2f;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(dst), rx, ry, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
