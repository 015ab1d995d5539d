package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传图片, 结果回到主线程
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final int TIME_OUT = 20 * 1000;

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UploadUtil(Context context) {
		this.context = context;
	}

	public interface UploadListener {
		void Success(String jsonStr);

		void Fail(String failInfo);
	}

	/**
	 * @param url 上传地址
	 * @param params 普通字段
	 * @param files 文件字段, 值为本地路径
	 */
	public void excute(final String url, final Map<String, String> params, final Map<String, String> files,
			final UploadListener listener) {
		new UpLoadPostPoolUtil(context).post(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String error = null;
				try {
					result = post(url, params, files);
				} catch (Exception e) {
					error = e.toString();
				}
				final String json = result;
				final String fail = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fail == null) {
							listener.Success(json);
						} else {
							listener.Fail(fail);
						}
					}
				});
			}
		});
	}

	private String post(String url, Map<String, String> params, Map<String, String> files) throws Exception {
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write((PREFIX + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
						+ entry.getValue() + LINE_END).getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, String> entry : files.entrySet()) {
				File file = new File(entry.getValue());
				out.write((PREFIX + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				try (InputStream in = new FileInputStream(file)) {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				}
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();
		int code = conn.getResponseCode();
		LogUtil.debugLog("upload response code = " + code);
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("upload failed, http " + code);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
		} finally {
			conn.disconnect();
		}
		return body.toString("UTF-8");
	}
}
