/*
 * Runs a request built from url and params on a new background thread and delivers every callback
 * through one main-thread Handler. onBefore is posted before the thread starts, so it always runs
 * ahead of the result. The result and onAfter then run together in one later posted task.
 */
package com.quavavia.sdklib.utils.network.builder;

import android.os.Handler;
import android.os.Looper;

import com.quavavia.sdklib.utils.network.callback.Callback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;

import java.util.Map;

/**
 * 请求构建：在后台线程执行，回调切回主线程
 */
public abstract class HttpBuilder {
    /**
     * Shared by all builders; tasks posted to it run in the order they were posted, which keeps
     * the callbacks in order.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String url;
    protected Map<String, String> params;

    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        final Request request = new Request(url, params);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    body = request.send();
                } catch (Exception e) {
                    // Every exception, including an HttpException for status 400 and above, is
                    // routed to onError instead of being thrown.
                    error = e;
                }
                final String response = body;
                final Exception exception = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception == null) {
                            callback.onResponse(response);
                        } else {
                            // Only an HttpException carries a status, so a connection failure
                            // reports httpCode 0; the SDK code on this path is 0 as well.
                            int httpCode = exception instanceof Request.HttpException
                                    ? ((Request.HttpException) exception).status : 0;
                            callback.onError(new Call(0, httpCode), exception);
                        }
                        // onAfter runs after either outcome.
                        callback.onAfter();
                    }
                });
            }
        }).start();
    }
}
