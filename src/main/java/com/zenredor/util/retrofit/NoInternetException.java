package com.zenredor.util.retrofit;

import java.io.IOException;

/**
 * Thrown by ConnectivityInterceptor before a request leaves when there is no network.
 */
public class NoInternetException extends IOException
{
    public NoInternetException()
    {
        super("No internet connection");
    }
}
