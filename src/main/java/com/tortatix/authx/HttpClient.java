package com.tortatix.authx;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpClient {
	private int resultcode = HttpURLConnection.HTTP_OK;
	private String resultstring = "";
	private String sessionid = null;

	private static String getRequestContentFromInputStream(InputStream is)
			throws IOException {
		try {
			InputStreamReader isreader = new InputStreamReader(is, "UTF8");
			BufferedReader bufferreader = new BufferedReader(isreader);
			StringBuilder resultDataBuilder = new StringBuilder();
			for (;;) {
				String line = bufferreader.readLine();
				if (line == null) {
					break;
				}
				resultDataBuilder.append(line);
			}
			return resultDataBuilder.toString();
		} finally {
			is.close();
		}
	}
	
	public HttpClient(){
		
	}

	public HttpClient(String sid) {
		this.sessionid = sid;
	}

	private final void setCookieValue(HttpURLConnection connection) {
		if (sessionid != null) {
			connection.setRequestProperty("Cookie", sessionid);
		}
	}

	private final void findSetCookie(HttpURLConnection connection) {
		for (int i = 0;; i++) {
			String key = connection.getHeaderFieldKey(i);
			String value = connection.getHeaderField(i);
			if (key == null) {
				if (value == null) {
					break;
				}
			} else if (key.compareToIgnoreCase("Set-Cookie") == 0) {
				String[] kvs = value.trim().split(";");
				for (String kv : kvs) {
					if (kv.trim().toUpperCase().startsWith("JSESSIONID=")) {
						this.sessionid = kv;
						break;
					}
				}
			}
		}
	}

	public int getHttpResultCode() {
		return resultcode;
	}

	public String getHttpResultMessage() {
		return resultstring;
	}

	public String getSessionID() {
		return sessionid;
	}

	public void setSessionID(String sid) {
		sessionid = sid;
	}

	private final String getRequestResult(HttpURLConnection connection)
			throws Exception {
		findSetCookie(connection);

		this.resultcode = connection.getResponseCode();
		this.resultstring = connection.getResponseMessage();
		if (HttpURLConnection.HTTP_MOVED_TEMP == this.resultcode) {
			throw new AutoKeyExchangeRun.BadRC4KeyException();
		}

		if (HttpURLConnection.HTTP_OK != this.resultcode) {
			throw new HttpException(this);
		}
		return getRequestContentFromInputStream(connection.getInputStream());
	}

	public final String postHttpRequest(String urlstring, String body)
			throws Exception {
		URL url = new URL(urlstring);
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		// a 302 is the server's sign of a bad RC4 key: not followed, for this connection only
		connection.setInstanceFollowRedirects(false);
		setCookieValue(connection);

		connection
				.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
		connection.setConnectTimeout(Const.httpiotimeout);
		connection.setReadTimeout(Const.httpiotimeout);

		connection.setDoOutput(true);
		OutputStream os = connection.getOutputStream();
		try {
			os.write(body.getBytes("UTF8"));
		} finally {
			os.close();
		}
		return this.getRequestResult(connection);
	}

	public final String getHttpRequest(String urlstring) throws Exception {
		URL url = new URL(urlstring);
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		// a 302 is the server's sign of a bad RC4 key: not followed, for this connection only
		connection.setInstanceFollowRedirects(false);
		this.setCookieValue(connection);
		connection.setConnectTimeout(Const.httpiotimeout);
		connection.setReadTimeout(Const.httpiotimeout);
		return this.getRequestResult(connection);

	}

	public final byte[] getHttpRequestBin(String urlstring) throws Exception {
		URL url = new URL(urlstring);
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		// a 302 is the server's sign of a bad RC4 key: not followed, for this connection only
		connection.setInstanceFollowRedirects(false);
		this.setCookieValue(connection);
		connection.setConnectTimeout(Const.httpiotimeout);
		connection.setReadTimeout(Const.httpiotimeout);

		this.resultcode = connection.getResponseCode();
		if (HttpURLConnection.HTTP_MOVED_TEMP == this.resultcode) {
			throw new AutoKeyExchangeRun.BadRC4KeyException();
		}
		this.resultstring = connection.getResponseMessage();

		if (HttpURLConnection.HTTP_OK != this.resultcode) {
			throw new HttpException(this);
		}

		InputStream is = connection.getInputStream();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(
					Const.challengeimagebuffersize);
			byte[] buffer = new byte[Const.challengeimagebuffersize];

			for (;;) {
				int outsize = is.read(buffer);
				if (-1 == outsize) {
					break;
				}
				baos.write(buffer, 0, outsize);
			}

			baos.flush();

			return baos.toByteArray();
		} finally {
			is.close();
		}
	}

	public static class HttpException extends Exception {
		private static final long serialVersionUID = 1977036454240523951L;
		public final int code;
		public final String msg;

		public HttpException(HttpClient httpclient) {
			this.code = httpclient.getHttpResultCode();
			this.msg = httpclient.getHttpResultMessage();
		}
	}
}
