/*
 * Stops each request before it reaches the network when the device is offline, posting an EventBus
 * event and throwing NoInternetException. The App foreground flag marks that a request failed
 * offline, so the next connected request posts RESTORED once and clears it.
 */
package com.zenredor.util.retrofit;

import android.content.Context;

import com.zenredor.App;
import com.zenredor.eventbus.ConnectionEvent;
import com.zenredor.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectivityInterceptor implements Interceptor
{
    private Context context;

    public ConnectivityInterceptor(Context context)
    {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        if (!NetworkUtils.isConnected(context))
        {
            App.getInstance().setForeground(true);
            // POST and PATCH failures carry the translated connection-error text; other methods
            // post the plain API_FAILED event.
            if (isBodyMethod(chain.request()))
                EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.API_CALL_FAILED, App.appData.getTranslation().connectionError));
            else EventBus.getDefault().post(ConnectionEvent.API_FAILED);

            // Thrown before chain.proceed, so no later interceptor or network call runs.
            throw new NoInternetException();
        }
        else if (App.getInstance().isForeground()) EventBus.getDefault().post(ConnectionEvent.RESTORED);
        App.getInstance().setForeground(false);
        return chain.proceed(chain.request().newBuilder().build());
    }

    private boolean isBodyMethod(Request request)
    {
        // Method names are compared case-insensitively.
        return request.method().equalsIgnoreCase("post") || request.method().equalsIgnoreCase("patch");
    }

}
