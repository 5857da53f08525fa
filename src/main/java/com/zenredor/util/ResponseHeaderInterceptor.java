package com.zenredor.util;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class ResponseHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        // 201 and 304 responses pass through unchanged, as does a body that is not gzip-compressed.
        // Every other response body is read as gzip.
        return (originalResponse.code() == 201 || originalResponse.code() == 304
            || !"gzip".equalsIgnoreCase(originalResponse.header("Content-Encoding"))) ?
            originalResponse : stripEncodingHeaders(originalResponse);
    }

    // Unzips the body and drops the headers that no longer match it
    private Response stripEncodingHeaders(Response response) throws IOException {
        if (response.body() != null) {
            Source source = new GzipSource(response.body().source());
            // Content-Length gave the compressed size, and Content-Encoding no longer applies once
            // the body is inflated.
            Headers strippedHeaders = response.headers().newBuilder().removeAll("Content-Encoding")
                .removeAll("Content-Length").build();
            // The body is inflated lazily, as it is read.
            response = response.newBuilder().headers(strippedHeaders).body(
                new RealResponseBody(strippedHeaders, Okio.buffer(source))).build();
        }

        return response;
    }
}
