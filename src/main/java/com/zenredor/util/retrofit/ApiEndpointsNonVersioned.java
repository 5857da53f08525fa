/*
 * Retrofit endpoints resolved against the base URL without the version segment, built by
 * ApiClient.getNonVersionedEndpoints; they return Call so callers choose execute or enqueue.
 */
package com.zenredor.util.retrofit;

import com.zenredor.util.retrofit.models.AccessToken2;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.postmodels.OAuthCodeRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiEndpointsNonVersioned
{
    @Headers({"Content-type: application/json"})
    @POST("linkedin/access_token")
    Call<GenericResponse<AccessToken2>> getLinkedInAccessToken(@Body OAuthCodeRequest codeRequest);

    /**
     * The caller passes X-Authorization explicitly; the shared interceptor appends its own value
     * too when a user is logged in.
     */
    @Headers({"Content-type: application/json"})
    @POST("sso/saml2/sp/logout/{thingId}")
    Call<GenericResponse<AccessToken2>> logoutSso(@Header("X-Authorization") String authString, @Path("thingId") String thingId);
}
