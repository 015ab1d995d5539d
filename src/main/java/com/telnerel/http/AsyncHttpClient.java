package com.telnerel.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a worker thread and reports them to an AsyncHttpResponseHandler
 * (android-async-http's client, repackaged with the SDK).
 */
public class AsyncHttpClient {

    private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String body = null;
                try {
                    byte[] data = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(DEFAULT_SOCKET_TIMEOUT);
                    connection.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(data);
                    out.close();
                    int status = connection.getResponseCode();
                    body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
                    if (status >= 300) {
                        responseHandler.sendFailureMessage(new IOException(status + " " + connection.getResponseMessage()), body);
                    } else {
                        responseHandler.sendSuccessMessage(body);
                    }
                } catch (IOException e) {
                    responseHandler.sendFailureMessage(e, body);
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null)
            return null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1)
            buffer.write(b, 0, n);
        in.close();
        return buffer.toString("UTF-8");
    }
}
