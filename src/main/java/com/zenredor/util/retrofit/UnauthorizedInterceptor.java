/*
 * Passes each request through unchanged and, when the reply is 403, posts a StopEvent on the main
 * thread while still returning the response to the caller.
 */
package com.zenredor.util.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.zenredor.eventbus.StopEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UnauthorizedInterceptor implements Interceptor
{
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Response response = chain.proceed(chain.request());
        // Only 403 triggers the event; the response is returned either way.
        if(response.code() == 403) postUnauthorizedEvent();

        return response;
    }

    private void postUnauthorizedEvent()
    {
        // Interceptors run on OkHttp's threads, so the post is moved to the main looper before
        // reaching EventBus.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                EventBus.getDefault().post(new StopEvent());
            }
        });
    }
}
