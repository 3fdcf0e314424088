// Stand-in for com.loopj.android.http.AsyncHttpResponseHandler (android-async-http): receives a request's
// answer and runs every callback on the Looper of the thread that created it (else the main looper).
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

public abstract class AsyncHttpResponseHandler {
    private final Handler handler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public void onRetry(int retryNo) {
    }

    /** A 2xx answer with its body. */
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /** Any other status, or no answer at all (statusCode 0, headers and body null). */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    void sendStartMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    void sendResultMessage(final int statusCode, final Header[] headers, final byte[] body,
                           final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    onSuccess(statusCode, headers, body);
                } else {
                    onFailure(statusCode, headers, body, error);
                }
            }
        });
    }

    void sendFinishMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }
}
