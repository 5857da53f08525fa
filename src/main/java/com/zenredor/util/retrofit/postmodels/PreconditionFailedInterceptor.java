/*
 * OkHttp interceptor that checks every response for HTTP 412. On that code it posts a RetryEvent
 * to the default EventBus and still returns the response unchanged.
 */
package com.zenredor.util.retrofit.postmodels;

import android.os.Handler;
import android.os.Looper;

import com.zenredor.eventbus.RetryEvent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class PreconditionFailedInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        int code = response.code();
        if (code == 412) {
            postPreconditionFailedEvent();
        }
        return response;
    }

    private void postPreconditionFailedEvent() {
        // intercept runs on an OkHttp thread, so the post goes through the main Looper and
        // subscribers receive the event on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                org.greenrobot.eventbus.EventBus.getDefault().post(new RetryEvent());
            }
        });
    }
}
