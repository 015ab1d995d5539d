package com.edmodo.cropper.cropwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.edmodo.cropper.util.CropModel;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪头像: 按 CropModel 的比例取图片中间最大的区域, 写到 image-path, 返回 RESULT_OK
 */
public class CropView extends Activity {

	public static final String CROP_DATA = "crop-data";
	public static final String CROP_IMAGE = "crop-image";
	public static final String IMAGE_PATH = "image-path";

	private static final int MAX_SIZE = 1024;

	private ImageView imageView;
	private Bitmap cropped;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_crop_view"));
		imageView = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "crop_image"));
		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		CropModel model = (CropModel) getIntent().getSerializableExtra(CROP_DATA);
		Uri uri = getIntent().getParcelableExtra(CROP_IMAGE);
		Bitmap source = load(uri);
		if (source == null || imagePath == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropped = crop(source, model);
		imageView.setImageBitmap(cropped);

		findViewById(ZenriZaPwrdResourceUtil.getId(this, "crop_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(ZenriZaPwrdResourceUtil.getId(this, "crop_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private Bitmap load(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			LogUtil.debugLog("CropView load " + uri + " : " + e);
			return null;
		}
	}

	/**
	 * 取居中且符合比例的最大区域
	 */
	private Bitmap crop(Bitmap source, CropModel model) {
		int width = source.getWidth();
		int height = source.getHeight();
		if (model == null || !model.isAspectRatio() || model.getmAspectRatioX() <= 0 || model.getmAspectRatioY() <= 0) {
			return source;
		}
		int cropWidth = width;
		int cropHeight = width * model.getmAspectRatioY() / model.getmAspectRatioX();
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * model.getmAspectRatioX() / model.getmAspectRatioY();
		}
		return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
	}

	private void save() {
		try {
			FileOutputStream out = new FileOutputStream(imagePath);
			boolean written = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			if (!written) {
				throw new IOException("compress failed");
			}
		} catch (Exception e) {
			LogUtil.debugLog("CropView save " + imagePath + " : " + e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra(IMAGE_PATH, imagePath);
		setResult(RESULT_OK, data);
		finish();
	}
}
