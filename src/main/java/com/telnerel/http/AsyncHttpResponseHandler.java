package com.telnerel.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the result of an AsyncHttpClient request (android-async-http's handler, repackaged with the SDK).
 * Created on a thread with a Looper, the callbacks run on that thread; otherwise on the request thread.
 */
public class AsyncHttpResponseHandler {

    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;

    private Handler handler;

    public AsyncHttpResponseHandler() {
        if (Looper.myLooper() != null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    AsyncHttpResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    void sendSuccessMessage(String responseBody) {
        sendMessage(SUCCESS_MESSAGE, new Object[] { responseBody });
    }

    void sendFailureMessage(Throwable e, String responseBody) {
        sendMessage(FAILURE_MESSAGE, new Object[] { e, responseBody });
    }

    protected void handleMessage(Message msg) {
        Object[] response = (Object[]) msg.obj;
        switch (msg.what) {
        case SUCCESS_MESSAGE:
            onSuccess((String) response[0]);
            break;
        case FAILURE_MESSAGE:
            onFailure((Throwable) response[0], (String) response[1]);
            break;
        }
    }

    private void sendMessage(int what, Object response) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, response));
        } else {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = response;
            handleMessage(msg);
        }
    }
}
