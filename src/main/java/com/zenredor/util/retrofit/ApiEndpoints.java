/*
 * Retrofit service interface. Each method describes one HTTP request relative to the Retrofit base
 * URL, and Retrofit builds the implementation at runtime from the annotations. Path segments
 * written literally, such as "user_id", go into the URL unchanged, while @Path values are
 * substituted and @Query values appended. Methods return either a Call, sent with execute or
 * enqueue, or an rx.Observable, which needs an RxJava call adapter and sends its request on
 * subscription. Several methods share a path and differ only in headers, body type or return
 * wrapper: GenericResponse for single results, DataList for lists.
 */
package com.zenredor.util.retrofit;

import com.zenredor.util.model.EventCard;
import com.zenredor.util.retrofit.models.EventProgramItem;
import com.zenredor.util.retrofit.models.Meeting;
import com.zenredor.util.retrofit.models.ScheduleItem;
import com.zenredor.util.retrofit.models.SsoIdpConfig;
import com.zenredor.util.retrofit.models.ScannedThing;
import com.zenredor.util.retrofit.models.Card;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.UserResponse;
import com.zenredor.util.retrofit.models.Conversation;
import com.zenredor.util.retrofit.models.Message;
import com.zenredor.util.retrofit.models.AppConfigResponse;
import com.zenredor.util.retrofit.models.StatusResponse;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.models.GdprConsent;
import com.zenredor.util.retrofit.models.Word;
import com.zenredor.util.retrofit.models.WordEntry;
import com.zenredor.util.retrofit.models.MeetingStatus;
import com.zenredor.util.retrofit.models.DaySchedule;
import com.zenredor.util.retrofit.models.PendingMeetings;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.NotificationList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.UserListResponse;
import com.zenredor.util.retrofit.models.request.EmailRequest;
import com.zenredor.util.retrofit.models.request.LoginRequest;
import com.zenredor.util.retrofit.models.request.RegistrationIdRequest;
import com.zenredor.util.retrofit.models.request.ScanInfo;
import com.zenredor.util.retrofit.models.request.UserTokenResponse;
import com.zenredor.util.retrofit.postmodels.LinkedInLoginRequest;
import com.zenredor.util.retrofit.postmodels.MeetingRequest;
import com.zenredor.util.retrofit.postmodels.StatusRequest;
import com.zenredor.util.retrofit.postmodels.MeetingRecord;
import com.zenredor.util.retrofit.postmodels.EmailRegistrationRequest;
import com.zenredor.util.retrofit.postmodels.RegistrationIdBody;
import com.zenredor.util.retrofit.postmodels.SsoLoginRequest;
import com.zenredor.util.retrofit.postmodels.EmptyPayload;
import com.zenredor.util.retrofit.postmodels.ProfileUpdateRequest;
import com.zenredor.util.retrofit.postmodels.MessageToUserRequest;
import com.zenredor.util.retrofit.postmodels.EmptyRequest;
import com.zenredor.util.retrofit.postmodels.LinkedInRegistrationRequest;
import com.zenredor.util.retrofit.postmodels.RegistrationLoginRequest;
import com.zenredor.util.retrofit.postmodels.BroadcastRequest;
import com.zenredor.util.retrofit.postmodels.ReferralRequest;
import com.zenredor.util.retrofit.postmodels.ScanRequest;
import com.zenredor.util.retrofit.postmodels.RegistrationIdPayload;
import com.zenredor.util.retrofit.postmodels.WordListRequest;
import com.zenredor.util.retrofit.postmodels.WordListBody;
import com.zenredor.util.retrofit.postmodels.EmailContainerRequest;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiEndpoints
{


    //################################# New Login Service #####################################################


    // LOGIN
    @Headers({"Content-type: application/json"})
    @POST("user/account/login")
    Call<GenericResponse<UserTokenResponse>> newLogin(@Header("Authorization") String username);


    // LOGIN CREATE ACCOUNT
    @Headers({"Content-type: application/json"})
    @POST("user/account/create")
    Call<GenericResponse<Object>> newLoginCreateAccount(@Body LoginRequest loginRequest);


    // LOGIN
    @Headers({"Content-Type: application/json"})
    @POST("user/login")
    Call<GenericResponse<Account>> postLoginFacebook(@Header("X-Facebook-Token") String facebookToken);

    // LOGIN
    @Headers({"Content-Type: application/json"})
    @POST("user/login")
    Call<GenericResponse<Account>> postLoginFacebookWithRegId(@Header("X-Facebook-Token") String facebookToken,
                                                              @Body RegistrationIdBody registrationIdBody);


    // LINKEDLOGIN
    @Headers({"Content-Type: application/json"})
    @POST("user/login")
    Call<GenericResponse<Account>> postLoginLinkedIn(@Header("X-Linked-In-Token") String linkedInToken,
                                                     @Body LinkedInLoginRequest linkedInRegistrationRequest);


    // LINKEDLOGIN
    @Headers({"Content-Type: application/json"})
    @POST("user/login")
    Call<GenericResponse<Account>> postLoginLinkedInWithRegId(@Header("X-Linked-In-Token") String linkedInToken,
                                                              @Body LinkedInRegistrationRequest linkedInRegistrationRequest);


    // LINKEDLOGIN
    @Headers({"Content-Type: application/json"})
    @POST("user/login")
    Call<GenericResponse<Account>> postLoginLinkedInWithRegIdNoProfile(@Header("X-Linked-In-Token") String linkedInToken,
                                                                       @Body RegistrationLoginRequest linkedInRegistrationRequest);


    // CONFIG
    @GET("config")
    Call<GenericResponse<AppConfigResponse>> configCall();


    // CONFIG
    @GET("webplugin/networking/parameters")
    Observable<GenericResponse<Object>> getConfig(@Query("container_name") String containerName);


    // GET POST GENERIC LINK
    @GET
    Call<DataList<EventCard>> getGenericUrl(@Url String containerName, @Query("page") int page);



    // GET POST SEARCH GENERIC LINK
    @GET
    Call<DataList<EventCard>> getGenericSearchUrl(@Url String containerName, @Query("page") int page,
                                                  @Query("search") String search);


    // GET INTEREST LIST
    @GET("container/{containerId}/thing/user_id/{type}")
    Call<UserListResponse> getInterestList(@Path("type") String type, @Path("containerId") long containerId,
                                           @Query("page") int page);


    // GET INTEREST SEARCHED LIST
    @GET("container/{containerId}/thing/user_id/{type}")
    Call<DataList<UserProfile>> getInterestedSearchList(@Path("type") String type, @Path("containerId") long containerId,
                                                        @Query("search") String search,
                                                        @Query("page") int page);


    // GET CHAT LIST
    @GET("chat/latest")
    Observable<DataList<Conversation>> getChatList(@Query("page") Integer pageNumber);


    // GET CHAT LIST SEARCH
    @GET("chat/latest")
    Observable<DataList<Conversation>> getChatSearchList(@Query("search") String search,
                                                         @Query("page") int page);


    // POST CHAT MESSAGE
    @Headers({"Content-type: application/json"})
    @POST("chat/thing/{id}")
    Call<GenericResponse<MessageResponse>> postChatMessagesCall(@Path("id") long id,
                                                                @Body MessageToUserRequest messageToUserRequest);


    // GET CHAT MESSAGES LIST
    @GET("chat/thing/{id}?mark_as_read=true")
    Observable<DataList<Message>> getChatMessages(@Path("id") long id);



    // GET TUTORIAL CARDS
    @GET("tutorial/cards/index?lang=en-GB")
    Observable<DataList<Card>> getTutorialCards();




    // GET TUTORIAL CARDS
    @GET("tutorial/cards/index?lang=en-GB")
    Call<DataList<Card>> getTutorialCardsCall();


    // GET GLOBAL SEARCH
    @GET("container/{containerId}/search")
    @Headers({"Content-type: application/json"})
    Call<DataList<UserProfile>> doGlobalSearch(@Path("containerId") long containerId,
                                               @Query("search") String searchQuery,
                                               @Query("page") int page);


    // ####################################################  POST/PUT/DELETE/PATCH ####################################################


    // REGISTRATION VERIFICATION
    @Headers({"Content-type: application/json"})
    @POST("user/registration/verify")
    Call<GenericResponse<MessageResponse>> verifyBadge(@Body RegistrationIdRequest registrationIdRequest);


    // PASSWORD RESET EMAIL
    @Headers({"Content-type: application/json"})
    @POST("user/password/reset")
    Call<GenericResponse> sendPasswordResetLink(@Body EmailRequest emailRequest);


    // POST/PUT/PATCH/DELETE API ROUTES
    @DELETE("thing/user_id")
    @Headers({"Content-type: application/json"})
    Call<GenericResponse<MessageResponse>> postDeleteuser();

    // #########################################################

    //   DELETE THING
    @DELETE("thing/user_id/mutual/{thingId}")
    @Headers({"Content-type: application/json"})
    Call<GenericResponse<MessageResponse>> postDeleteConnection(@Path("thingId") long thingId);

    //   GET User by Id
    @GET("container/{containerId}/thing/{thingId}")
    Call<UserResponse> getUser(@Path("containerId") long containerId,
                               @Path("thingId") long thingId);


    //   GET User by Id
    @GET("thing/{thingId}")
    Call<UserResponse> getUserWithoutContainer(@Path("thingId") long thingId);


    //   GET USER MATCHES
    @GET("container/{containerId}/thing/user_id/match")
    Call<DataList<UserProfile>> getMatches(@Path("containerId") long containerId);


    //   GET USER MATCHES
    @GET("container/{containerId}/thing/user_id/match")
    Call<UserListResponse> getMatches2(@Path("containerId") long containerId);


    //   GET ALL MY USER CATEGORIES
    @GET("thing/user_id/category")
    Call<DataList<Object>> getUserCategories();


    //   GET USER INTERESTS
    @GET("thing/user_id/interest/subject")
    Call<DataList<Word>> getUserInterests();


    //   GET CONNECTION TO USER
    @GET("thing/user_id/match/{thingId}")
    Call<GenericResponse<StatusResponse>> getConnectionToUser(@Path("thingId") long interstId);


    //   GET USER MATCHES
    @GET("thing/user_id/interest/match")
    Call<DataList<WordEntry>> getUserMatches();


    //   POST USER ANSWER
    @Headers({"Content-type: application/json", "match-fix: 1"})
    @POST("container/{containerId}/thing/user_id/match/{answer}/to_thing/{thingId}")
    Call<GenericResponse<Object>> postAnswer(@Path("containerId") long containerId,
                                             @Path("answer") String answer,
                                             @Path("thingId") long thingId);


    //   POST USER ANSWER MANUAL
    @Headers({"Content-type: application/json", "match-fix: 1"})
    @POST("container/{containerId}/thing/user_id/match_manual/{answer}/to_thing/{thingId}")
    Call<GenericResponse<Object>> postAnswerManual(@Path("containerId") long containerId,
                                                   @Path("answer") String answer,
                                                   @Path("thingId") long thingId);


    //  PUT USER INTEREST MATCHES
    @Headers({"Content-type: application/json"})
    @PUT("thing/user_id/interest/match")
    Call<GenericResponse<MessageResponse>> putUserMatches(@Body WordListBody wordListBody);


    //  PUT USER SUBJECTS
    @Headers({"Content-type: application/json"})
    @PUT("thing/user_id/interest/subject")
    Call<GenericResponse<MessageResponse>> pustUserSubjects(@Body WordListRequest wordList);


    //   GET PENDING MEETING COUNT
    @Headers({"Content-type: application/json"})
    @GET("container/{containerId}/thing/{thingId}/meeting/pending_limit")
    Call<GenericResponse<PendingMeetings>> getPendingMeetingCount(@Path("containerId") long containerId,
                                                                  @Path("thingId") String thingId);


    //   GET QR Code Id for scanning
    @Headers({"Content-type: application/json"})
    @GET("user/container/{containerId}/scan")
    Call<GenericResponse<ScanInfo>> getQRCodeScanId(@Path("containerId") long containerId);


    //   GET my session program
    @Headers({"Content-type: application/json"})
    @GET("session/container/{containerId}?show_attendee_type=1")
    Call<DataList<EventProgramItem>> getEventProgram(@Path("containerId") long containerId);


    //   GET session detail
    @Headers({"Content-type: application/json"})
    @GET("session/{sessionId}")
    Call<GenericResponse<EventProgramItem>> getSessionDetails(@Path("sessionId") String sessionId);


    //   ADD/JOIN session
    @Headers({"Content-type: application/json"})
    @PUT("session/{sessionId}/attendee/attendee/{thingId}")
    Call<GenericResponse<MessageResponse>> putJoinSession(@Path("sessionId") String sessionId,
                                                          @Path("thingId") String thingId);


    //   Remove session
    @Headers({"Content-type: application/json"})
    @DELETE("session/{sessionId}/attendee/attendee/{thingId}")
    Call<GenericResponse<MessageResponse>> deleteRemoveSession(@Path("sessionId") String sessionId,
                                                               @Path("thingId") String thingId);


    //  RESET USER MATCHES

    @POST("container/{containerId}/thing/user_id/match_reset")
    @Headers("Content-Type: application/json")
    Call<GenericResponse<MessageResponse>> postResetMatches(@Path("containerId") long containerId);

    // CREATE NEW CONTAINER

    @POST("container")
    @Headers("Content-Type: application/json")
    Call<GenericResponse<Group>> postCreateContainer(@Body EmptyRequest emptyRequest);


    //  GDPR Consent

    @PUT("user/settings/consent")
    @Headers("Content-type: application/json")
    Call<GenericResponse> putConsent(@Body GdprConsent gdprConsent);

    //  GDPR Consent

    @GET("user/settings/consent")
    @Headers("Content-type: application/json")
    Call<GenericResponse<GdprConsent>> getConsentInfo();


    //  GET Notification List

    @GET("user/notification")
    @Headers("Content-type: application/json")
    Call<GenericResponse<NotificationList>> getNotifications();


    //  POST Notification action

    @POST("user/notification/{notification_id}")
    @Headers("Content-type: application/json")
    Call<GenericResponse> postNotificationAction(@Path("notification_id") Long notificationId, @Body BroadcastRequest broadcastRequest);


    //  GET mutual connections

    @GET("container/{containerId}/thing/user_id/mutual")
    Call<DataList<UserProfile>> getMutalConnections(@Path("containerId") long containerId);


    /**
     * Example: containerId 42 and page 2 give "container/42/thing/registered/detail?page=2". page
     * is a primitive int, so the query parameter is always sent, including page=0.
     */
    @GET("container/{containerId}/thing/registered/detail")
    Call<DataList<UserProfile>> getContainerMembers(@Path("containerId") long containerId, @Query("page") int page);

    /**
     * Overload on the same path. Retrofit appends query parameters in declaration order, for
     * example "?search=ann&page=1", and drops the search parameter when it is null. The request
     * then matches the paging-only overload.
     */
    @GET("container/{containerId}/thing/registered/detail")
    Call<DataList<UserProfile>> getContainerMembers(@Path("containerId") long containerId,
                                                    @Query("search") String search,
                                                    @Query("page") int page);

    /**
     * Takes no parameters and sets no static headers. The list comes back wrapped in DataList like
     * the other list endpoints.
     */
    @GET("container/recommended")
    Call<DataList<Group>> getContainerRecommended();


    /**
     * A null search makes Retrofit drop the query parameter, giving a plain GET on "container".
     * That is the same path the container-creating POST uses, with a different method.
     */
    @GET("container")
    Call<DataList<Group>> getSearchContainers(@Query("search") String search);


    // GET ME
    @GET("thing/user_id")
    Call<GenericResponse<Account>> getMeCall();


    // GET ME
    @GET("thing/user_id")
    Observable<GenericResponse<Account>> getMe();


    // GET SSO IDP CONFIG
    @GET("user/saml/login_request")
    @Headers({"Content-type: application/json"})
    Call<GenericResponse<SsoIdpConfig>> getSSOLoginInfo();


    /**
     * Sends the same request as getContainers, a GET on "thing/user_id/container", with the same
     * DataList<Group> result. Either name can be used.
     */
    @GET("thing/user_id/container")
    Call<DataList<Group>> getContainerJoined();


    /**
     * The id is placed into the path, for example 7 gives "container/7". The reply is one Group
     * inside GenericResponse, not a list.
     */
    @GET("container/{containerId}")
    Call<GenericResponse<Group>> getContainerJoined(@Path("containerId") long containerId);


    /**
     * Same path and result type as the no-argument getContainerJoined.
     */
    @GET("thing/user_id/container")
    Call<DataList<Group>> getContainers();


    /**
     * The ProfileUpdateRequest is turned into the JSON body by the converter registered with
     * Retrofit. The reply carries the updated Account in GenericResponse.
     */
    @PATCH("thing/user_id")
    @Headers({"Content-type: application/json"})
    Call<GenericResponse<Account>> patchMe(@Body ProfileUpdateRequest profileUpdateRequest);


    /**
     * containerId goes into the path, and the ReferralRequest becomes the JSON body. The reply is
     * an Account, not a container.
     */
    @Headers({"Content-type: application/json"})
    @POST("container/verify/{containerId}")
    Call<GenericResponse<Account>> postRefcode(@Path("containerId") long containerId, @Body ReferralRequest referralRequest);


    /**
     * Returns an Observable, so no request is made until something subscribes. refId travels as
     * the X-Authorization header, and a null refId makes Retrofit omit that header.
     */
    @Headers({"Content-type: application/json"})
    @POST("container/verify")
    Observable<GenericResponse<Account>> postRefidAndEmail(@Header("X-Authorization") String refId, @Body EmailRegistrationRequest emailRegistrationRequest);


    /**
     * Unlike the token logins on "user/login", the login data here goes only in the JSON body on
     * its own "user/ssologin" path.
     */
    @Headers({"Content-type: application/json"})
    @POST("user/ssologin")
    Call<GenericResponse<Account>> loginWithSSO(@Body SsoLoginRequest ssoLoginRequest);


    /**
     * Posts to the same "user/login" path as the Facebook and LinkedIn logins. It differs by
     * sending refId in X-Authorization instead of a provider token header, with a
     * RegistrationIdPayload body.
     */
    @Headers({"Content-type: application/json"})
    @POST("user/login")
    Call<GenericResponse<Account>> postSkip(@Header("X-Authorization") String refId, @Body RegistrationIdPayload payload);


    @Headers({"Content-Type: application/json"})
    @PUT("container/{containerId}/thing/user_id")
    Call<GenericResponse<Group>> putContainerJoin(@Path("containerId") long containerId);


    /**
     * Shares its path with getContainerJoined(long) and deleteContainer but uses PATCH. The
     * EmptyPayload object is still serialized as the body.
     */
    @Headers({"Content-Type: application/json"})
    @PATCH("container/{containerId}")
    Call<GenericResponse<MessageResponse>> patchContainer(@Path("containerId") long containerId,
                                                          @Body EmptyPayload emptyPayload);


    /**
     * DELETE on the container path itself. Compare deleteContainerLeave, which adds
     * "/thing/user_id" and returns a Group instead of a MessageResponse.
     */
    @DELETE("container/{containerId}")
    @Headers("Content-Type: application/json")
    Call<GenericResponse<MessageResponse>> deleteContainer(@Path("containerId") long containerId);


    /**
     * Removes the current user's membership by deleting the "thing/user_id" entry under the
     * container. The reply is a Group in GenericResponse.
     */
    @DELETE("container/{containerId}/thing/user_id")
    @Headers("Content-Type: application/json")
    Call<GenericResponse<Group>> deleteContainerLeave(@Path("containerId") long containerId);


    @Multipart
    @POST("thing/user_id/picture")
    Observable<GenericResponse<Object>> userPostImage(@Part MultipartBody.Part image);


    // VERIFY EMAIL

    @POST("user/email/verify")
    @Headers("Content-type: application/json")
    Call<GenericResponse<UserProfile>> verifyEmail(@Body EmailRequest emailRequest);


    // RESEND EMAIL

    @POST("thing/register/remind")
    @Headers("Content-type: application/json")
    Observable<GenericResponse<MessageResponse>> resendBadgeId(@Body EmailContainerRequest emailRegistrationRequest);


    // RESEND EMAIL

    @POST("thing/register/remind")
    @Headers("Content-type: application/json")
    Call<GenericResponse<MessageResponse>> resendEmailWithBadgeId(@Body EmailRequest emailRequest);


    // GET MEETING

    @GET("meeting/thing/user_id")
    Observable<DataList<Meeting>> getMeeting();


    // GET AVAILABLE MEETING DATES FOR SELF -> USER

    @GET("meeting/dates/thing/user_id/to_thing/{thingId}")
    Call<DataList<DaySchedule>> getMeetingDates(@Path("thingId") long thingId,
                                                @Query("meeting_ids") String meetingId);


    // GET MEETING AVAILABILITY

    @GET("meeting/check/thing/user_id/to_thing/{thingId}")
    Call<GenericResponse<MeetingStatus>> getMeetingAvailability(@Path("thingId") long thingId,
                                                                @Query("meeting_ids") String meetingId);


    // GET MEETING WITH INTEREST

    @GET("meeting/thing/user_id")
    Call<DataList<Meeting>> getMeetingWithUser(@Query("search") long thingId);


    // PATCH MEETING INFORMATION

    @Headers("Content-type: application/json")
    @PATCH("meeting/{meetingId}")
    Call<GenericResponse<MessageResponse>> patchMeeting(@Path("meetingId") String meetingId,
                                                        @Body StatusRequest statusRequest);


    // PATCH MEETING

    @Headers("Content-type: application/json")
    @PATCH("meeting/{meetingId}")
    Call<GenericResponse<MessageResponse>> patchMeeting(@Path("meetingId") String meetingId,
                                                        @Body MeetingRecord meetingRecord);


    // DELETE MEETING

    @DELETE("meeting/{meetingId}")
    @Headers("Content-type: application/json")
    Call<GenericResponse<MessageResponse>> deleteMeeting(@Path("meetingId") long meetingId);


    //CREATE A NEW MEETING

    @Headers("Content-type: application/json")
    @POST("meeting")
    Call<GenericResponse<Object>> postMeeting(@Body MeetingRequest meetingRequest);


    //RETURN SCHEDULE

    @GET("schedule/thing/{thingId}")
    @Headers("Content-type: application/json")
    Call<DataList<ScheduleItem>> getSchedule(@Path("thingId") String containerId);


    //SCAN 2D BARCODE

    @Headers("Content-Type: application/json")
    @POST("container/{containerId}/thing/{thing_id}/mutual/scan")
    Observable<DataList<ScannedThing>> postScanIds(@Path("containerId") String containerId,
                                                   @Path("thing_id") String thingId,
                                                   @Body ScanRequest scanRequest);

}
