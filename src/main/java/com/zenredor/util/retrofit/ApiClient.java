/*
 * Builds one shared HTTP stack for the app: an OkHttpClient whose interceptors run in the order
 * they are added, a lenient Gson with custom deserializers for several response types, and a
 * Retrofit instance whose base URL ends in "1/". The interceptor chain checks connectivity first,
 * watches for 403 replies, adds auth, locale, device and version headers, then either logs traffic
 * in debug mode or hands responses to ResponseHeaderInterceptor. A second Retrofit for
 * ApiEndpointsNonVersioned is built lazily on first request and reuses the same client and Gson,
 * so it gets the same headers and checks but no "1/" segment.
 */
package com.zenredor.util.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenredor.App;
import com.zenredor.util.ResponseHeaderInterceptor;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.JobIndustry;
import com.zenredor.util.retrofit.models.UserListResponse;
import com.zenredor.util.retrofit.models.UserResponse;
import com.zenredor.util.retrofit.postmodels.JobIndustryDeserializer;
import com.zenredor.util.retrofit.postmodels.PreconditionFailedInterceptor;
import com.remode.R;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide singleton built eagerly at class load. App.getInstance() must already be usable
 * when ApiClient is first touched.
 */
public class ApiClient
{
    /**
     * Assigned once by the static block below; getInstance only returns it.
     */
    private static ApiClient instance;
    public static final String TAG = ApiClient.class.getName();

    static
    {
        instance = new ApiClient();
    }

    /**
     * Null until the first getNonVersionedEndpoints call, which builds and caches it.
     */
    ApiEndpointsNonVersioned nonVersionedEndpoints;

    public static ApiClient getInstance()
    {
        return instance;
    }

    ApiEndpoints endpoints;
    /**
     * Shared by both Retrofit instances, so every endpoint passes through the same interceptor
     * chain.
     */
    private final OkHttpClient httpClient;
    private final Gson gson;
    Retrofit retrofit;

    private ApiClient()
    {
        // Interceptors run in insertion order, so the connectivity check comes first and an
        // offline request throws before any header work or network call.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        builder.addInterceptor(new ConnectivityInterceptor(App.getInstance()));
        builder.addInterceptor(new UnauthorizedInterceptor());
        builder.addInterceptor(new PreconditionFailedInterceptor());

        builder.addInterceptor(new Interceptor()
        {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException
            {
                // Records whether the caller already set Authorization, such as through a per-call
                // @Header, so the default value is not added alongside it.
                boolean originalHasAuth = false;
                if (!TextUtils.isEmpty(chain.request().headers().get("Authorization")))
                    originalHasAuth = true;

                Request.Builder requestBuilder = chain.request().newBuilder();

                // A logged-in user's token wins; the else branch falls back to the stored
                // ACCESS_TOKEN preference and the bundled app_authorization string.
                Account loggedInUser = App.getInstance().getCurrentUser();
                if (loggedInUser != null && loggedInUser.getAccessToken() != null)
                {
                    requestBuilder.addHeader("X-Authorization", loggedInUser.getAccessToken());
                    dk.taltaren.utils.Logger.debug(TAG, "X-Authorization" + ":" + "[hidden]");
                }
                else
                {
                    // tempAuth serves twice: as the default for the ACCESS_TOKEN lookup and as the
                    // Authorization header value.
                    String tempAuth = App.getInstance().getResources().getString(R.string.app_authorization);

                    if (App.getInstance().getPreferences().contains("ACCESS_TOKEN"))
                    {
                        requestBuilder.addHeader("X-Authorization", App.getInstance().getPreferences().getString("ACCESS_TOKEN", tempAuth));
                        dk.taltaren.utils.Logger.debug(TAG, "X-Authorization " + "[hidden]");
                    }
                    Log.d(TAG, "Authorization: " + "[hidden]");

                    // Authorization is only added on this branch, so requests from a logged-in
                    // user carry X-Authorization but no default Authorization.
                    if (!originalHasAuth)
                        requestBuilder.addHeader("Authorization", tempAuth);
                }

                dk.taltaren.utils.Logger.debug(TAG, "accept-language: " + getLocaleTag());
                dk.taltaren.utils.Logger.debug(TAG, "android;+ getMacAddr(): android;" + getMacAddress());

                // Compression is requested only outside debug mode, keeping debug traffic readable
                // in logs. Only gzip is asked for, as ResponseHeaderInterceptor inflates only gzip.
                if (!App.getInstance().debugMode)
                    requestBuilder.addHeader("Accept-Encoding", "gzip");
                // Value comes from getLocaleTag, for example "en-US".
                requestBuilder.addHeader("accept-language", getLocaleTag());
                // For example "android;02:00:00:00:00:00" when wlan0 cannot be read.
                requestBuilder.addHeader("login-source", "android;" + getMacAddress());
                requestBuilder.addHeader("Content-Type", "application/json");
                requestBuilder.addHeader("X-Grip-Version", App.getInstance().getString(R.string.app_name) + "/1.1.44/244");
                // addHeader appends rather than replaces, so a header already on the request with
                // the same name is sent alongside these.
                return chain.proceed(requestBuilder.build());
            }
        });

        // The second setLevel call overrides the first; BODY logs headers as well as bodies.
        if (App.getInstance().debugMode)
        {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }
        else builder.addInterceptor(new ResponseHeaderInterceptor());

        httpClient = builder.build();

        // setLenient lets Gson accept malformed JSON; each registered adapter sends its response
        // type to the matching custom deserializer instead of reflection.
        gson = new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(JobIndustry.class, new JobIndustryDeserializer())
                .registerTypeAdapter(GenericResponse.class, new ApiDeserializer())
                .registerTypeAdapter(DataList.class, new ApiDeserializer())
                .registerTypeAdapter(UserListResponse.class, new MatchDeserializer())
                .registerTypeAdapter(UserResponse.class, new ThingDeserializer())
                .create();

        // Base URL comes from the "api.base.url" system property, or the default, plus "1/";
        // relative endpoint paths resolve under that segment.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(System.getProperty("api.base.url", "https://api.service.example/") + "1/")
                .client(httpClient)
                .build();

        endpoints = retrofit.create(ApiEndpoints.class);
    }

    public ApiEndpoints getEndpoints()
    {
        return endpoints;
    }

    /**
     * The cached instance is returned on later calls; the first call builds it against the base
     * URL without "1/".
     */
    public ApiEndpointsNonVersioned getNonVersionedEndpoints()
    {
        if (nonVersionedEndpoints != null)
            return nonVersionedEndpoints;

        nonVersionedEndpoints = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(System.getProperty("api.base.url", "https://api.service.example/"))
                .client(httpClient)
                .build().create(ApiEndpointsNonVersioned.class);

        return nonVersionedEndpoints;
    }

    /**
     * Returns false when there is no active network, not only when it is disconnected.
     */
    public boolean isNetworkAvailable(Context context)
    {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Joins language and country with a dash; an empty country still gives a trailing dash, as in
     * "en-".
     */
    public static String getLocaleTag()
    {
        return App.getInstance().getResources().getConfiguration().locale.getLanguage() + "-" + App.getInstance().getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Looks for the interface named wlan0 and formats its hardware address; returns "" if wlan0
     * has none, and defaultMac if no wlan0 exists or lookup throws.
     */
    public static String getMacAddress()
    {
        final String defaultMac = "02:00:00:00:00:00";
        try
        {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all)
            {
                if (nif.getName().equalsIgnoreCase("wlan0"))
                {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null)
                        return "";

                    StringBuilder res = new StringBuilder();
                    for (byte b : macBytes)
                        res.append(Integer.toHexString(b & 0xFF) + ":");

                    // Drops the trailing colon; the length guard covers an empty address array.
                    if (res.length() > 0)
                        res.deleteCharAt(res.length() - 1);
                    return res.toString();
                }
            }
        }
        catch (Exception ignored)
        {
        }
        return defaultMac;
    }
}
