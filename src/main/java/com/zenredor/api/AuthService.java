/*
 * Sends account requests for email verification, login, password reset, badge email resending,
 * badge verification, account creation and the current user's profile. Each public method builds a
 * request, enqueues it through ApiClient's endpoints and, in the callback, turns the HTTP status
 * into a specific event. Transport failures and unmatched statuses post a TextEvent whose text
 * names the request. Login is the only method that chains work: on success it stores the returned
 * token in the app preferences, posts ImageEvent, then calls getCurrentUser, whose reply arrives
 * as a separate event. Apart from the single instance, the only state touched is the ACCESS_TOKEN
 * preference.
 */
package com.zenredor.api;

import android.content.SharedPreferences;
import android.util.Base64;

import com.zenredor.App;
import com.zenredor.eventbus.TextEvent;
import com.zenredor.eventbus.badge.DetailEvent;
import com.zenredor.eventbus.badge.EmailSentEvent;
import com.zenredor.eventbus.badge.FilterEvent;
import com.zenredor.eventbus.badge.ImageEvent;
import com.zenredor.eventbus.badge.ItemEvent;
import com.zenredor.eventbus.badge.ListEvent;
import com.zenredor.eventbus.badge.LocationEvent;
import com.zenredor.eventbus.badge.MeetingEvent;
import com.zenredor.eventbus.badge.NoteEvent;
import com.zenredor.eventbus.badge.PhotoEvent;
import com.zenredor.eventbus.badge.ProfileEvent;
import com.zenredor.eventbus.badge.TagEvent;
import com.zenredor.eventbus.badge.TitleEvent;
import com.zenredor.eventbus.badge.UserEvent;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.request.EmailRequest;
import com.zenredor.util.retrofit.models.request.LoginRequest;
import com.zenredor.util.retrofit.models.request.RegistrationIdRequest;
import com.zenredor.util.retrofit.models.request.UserTokenResponse;
import com.remode.R;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lazily created single instance around the account endpoints. Every method only enqueues a call;
 * results are reported solely as events posted on the EventBus, never returned.
 */
public class AuthService {
    /**
     * Stays null until the first getInstance call; the object carries no fields of its own, so
     * nothing is kept between requests.
     */
    private static AuthService instance;

    private AuthService() {}

    public static AuthService getInstance() {
        if (instance == null) {
            instance = new AuthService();
        }
        return instance;
    }

    /**
     * Posts TitleEvent with the first name from the returned profile on 200, TagEvent on 301,
     * FilterEvent on 404, and a TextEvent tagged TAG_VERIFY_EMAIL_REQUEST for any other status or
     * a failed call.
     */
    public void verifyEmail2(String email) {
        ApiClient.getInstance().getEndpoints().verifyEmail(new EmailRequest(email))
                .enqueue(new Callback<GenericResponse<UserProfile>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<UserProfile>> call, Response<GenericResponse<UserProfile>> response) {
                        switch (response.code()) {
                            case 200:
                                if (response.isSuccessful()) {
                                    // A 200 must carry a body with non-null data; otherwise
                                    // reading the first name throws inside the callback and no
                                    // event is posted at all.
                                    EventBus.getDefault().post(new TitleEvent(response.body().data.getFirstName()));
                                } else {
                                    EventBus.getDefault().post(new FilterEvent());
                                }
                                break;
                            case 301:
                                EventBus.getDefault().post(new TagEvent());
                                break;
                            case 404:
                                EventBus.getDefault().post(new FilterEvent());
                                break;
                            default:
                                // Every method in this class posts TextEvent for its generic
                                // error, so the tag string is what tells a subscriber which
                                // request it came from; a 403 or a 500 both land here.
                                EventBus.getDefault().post(new TextEvent("TAG_VERIFY_EMAIL_REQUEST"));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<UserProfile>> call, Throwable throwable) {
                        EventBus.getDefault().post(new TextEvent("TAG_VERIFY_EMAIL_REQUEST"));
                    }
                });
    }

    /**
     * Authenticates with HTTP Basic credentials in a header rather than a request body: the header
     * value is the app_authorization string resource, then ", Basic ", then Base64 of
     * email:password. For email "a" and password "b" the bytes of "a:b" encode to YTpi, giving the
     * resource string followed by ", Basic YTpi".
     */
    public void login(String email, String password) {
        String base = App.getInstance().getResources().getString(R.string.app_authorization);
        try {
            // NO_WRAP keeps the encoded credentials on one line; the default flags would insert
            // line breaks, including a trailing newline, into a header value.
            base += ", Basic " + Base64.encodeToString((email + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 200 stores the token and loads the profile, 401 posts NoteEvent, 404 posts MeetingEvent,
        // and any other status or a failed call posts a TextEvent tagged TAG_NEW_LOGIN_REQUEST.
        ApiClient.getInstance().getEndpoints().newLogin(base).enqueue(new Callback<GenericResponse<UserTokenResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<UserTokenResponse>> call, Response<GenericResponse<UserTokenResponse>> response) {
                switch (response.code()) {
                    case 200:
                        if (response.isSuccessful()) {
                            // The token is written before ImageEvent is posted and before the
                            // profile request is enqueued.
                            saveAccessToken(response.body().data.getUserToken());
                            EventBus.getDefault().post(new ImageEvent());
                            // Its outcome arrives later as UserEvent or a TextEvent tagged
                            // TAG_GET_CURRENT_USER_REQUEST, so a login subscriber can see
                            // ImageEvent followed by a profile error even though the login itself
                            // succeeded.
                            getCurrentUser();
                        } else {
                            EventBus.getDefault().post(new NoteEvent());
                        }
                        break;
                    case 401:
                        EventBus.getDefault().post(new NoteEvent());
                        break;
                    case 404:
                        EventBus.getDefault().post(new MeetingEvent());
                        break;
                    default:
                        EventBus.getDefault().post(new TextEvent("TAG_NEW_LOGIN_REQUEST"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<UserTokenResponse>> call, Throwable throwable) {
                EventBus.getDefault().post(new TextEvent("TAG_NEW_LOGIN_REQUEST"));
            }
        });
    }

    /**
     * Only a 200 posts EmailSentEvent; every other status and any failed call post the same
     * TextEvent, so a 404 and a 500 look identical to subscribers. The raw GenericResponse type
     * means the reply body is never read.
     */
    public void requestPasswordReset(String email) {
        ApiClient.getInstance().getEndpoints().sendPasswordResetLink(new EmailRequest(email)).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                switch (response.code())
                {
                    case 200:
                        if (response.isSuccessful()) {
                            EventBus.getDefault().post(new EmailSentEvent());
                        } else {
                            EventBus.getDefault().post(new TextEvent("TAG_SEND_PASSWORD_RESET_LINK_REQUEST"));
                        }
                        break;
                    default:
                        EventBus.getDefault().post(new TextEvent("TAG_SEND_PASSWORD_RESET_LINK_REQUEST"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable throwable) {
                EventBus.getDefault().post(new TextEvent("TAG_SEND_PASSWORD_RESET_LINK_REQUEST"));
            }
        });
    }

    /**
     * Success posts the same EmailSentEvent as requestPasswordReset, and errors reuse its
     * TAG_SEND_PASSWORD_RESET_LINK_REQUEST tag, so a subscriber cannot tell from the event which
     * of the two requests finished. 404 posts FilterEvent, as verifyEmail2 does, and 410 posts
     * ItemEvent, as verifyBadge2 does.
     */
    public void resendBadgeEmail(String email) {
        ApiClient.getInstance().getEndpoints().resendEmailWithBadgeId(new EmailRequest(email)).
                enqueue(new Callback<GenericResponse<MessageResponse>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                        switch (response.code()) {
                            case 200:
                                if (response.isSuccessful()) {
                                    EventBus.getDefault().post(new EmailSentEvent());
                                } else {
                                    EventBus.getDefault().post(new TextEvent("TAG_SEND_PASSWORD_RESET_LINK_REQUEST"));
                                }
                                break;
                            case 404:
                                EventBus.getDefault().post(new FilterEvent());
                                break;
                            case 410:
                                EventBus.getDefault().post(new ItemEvent());
                                break;
                            default:
                                EventBus.getDefault().post(new TextEvent("TAG_SEND_PASSWORD_RESET_LINK_REQUEST"));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable throwable) {
                        EventBus.getDefault().post(new TextEvent("TAG_SEND_PASSWORD_RESET_LINK_REQUEST"));
                    }
                });
    }

    /**
     * Checks a registration id: 200 posts LocationEvent, 301 DetailEvent, 404 PhotoEvent, 410
     * ItemEvent, and any other status or a failed call a TextEvent tagged
     * TAG_VERIFY_BADGE_REQUEST. The MessageResponse body is not read; only the status picks the
     * event.
     */
    public void verifyBadge2(String registrationId) {
        ApiClient.getInstance().getEndpoints().verifyBadge(new RegistrationIdRequest(registrationId))
                .enqueue(new Callback<GenericResponse<MessageResponse>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                        switch (response.code()) {
                            case 200:
                                if (response.isSuccessful()) {
                                    EventBus.getDefault().post(new LocationEvent());
                                } else {
                                    EventBus.getDefault().post(new PhotoEvent());
                                }
                                break;
                            case 301:
                                EventBus.getDefault().post(new DetailEvent());
                                break;
                            case 404:
                                EventBus.getDefault().post(new PhotoEvent());
                                break;
                            case 410:
                                EventBus.getDefault().post(new ItemEvent());
                                break;
                            default:
                                EventBus.getDefault().post(new TextEvent("TAG_VERIFY_BADGE_REQUEST"));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable throwable) {
                        EventBus.getDefault().post(new TextEvent("TAG_VERIFY_BADGE_REQUEST"));
                    }
                });
    }

    /**
     * Sends email, password and registration id together in one LoginRequest body. 200 posts
     * ProfileEvent, 404 posts ListEvent, and anything else or a failed call posts a TextEvent
     * tagged TAG_CREATE_ACCOUNT_REQUEST; the body is typed as Object and never inspected. This
     * call stores no token.
     */
    public void createAccount(String email, String password, String registrationId) {
        ApiClient.getInstance().getEndpoints().newLoginCreateAccount(new LoginRequest(email, password, registrationId)).enqueue(new Callback<GenericResponse<Object>>() {
            @Override
            public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                switch (response.code()) {
                    case 200:
                        if (response.isSuccessful()) {
                            EventBus.getDefault().post(new ProfileEvent());
                        } else {
                            EventBus.getDefault().post(new ListEvent());
                        }
                        break;
                    case 404:
                        EventBus.getDefault().post(new ListEvent());
                        break;
                    default:
                        EventBus.getDefault().post(new TextEvent("TAG_CREATE_ACCOUNT_REQUEST"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<Object>> call, Throwable throwable) {
                EventBus.getDefault().post(new TextEvent("TAG_CREATE_ACCOUNT_REQUEST"));
            }
        });
    }

    /**
     * Called by login after the token is saved, and callable on its own. On 200 the body's data
     * field is wrapped unchanged in UserEvent; every other status and any failed call post a
     * TextEvent tagged TAG_GET_CURRENT_USER_REQUEST.
     */
    public void getCurrentUser() {
        ApiClient.getInstance().getEndpoints().getMeCall().enqueue(new Callback<GenericResponse<Account>>() {
            @Override
            public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {
                switch (response.code()) {
                    case 200:
                        if (response.isSuccessful()) {
                            EventBus.getDefault().post(new UserEvent(response.body().data));
                        } else {
                            EventBus.getDefault().post(new TextEvent("TAG_GET_CURRENT_USER_REQUEST"));
                        }
                        break;
                    default:
                        EventBus.getDefault().post(new TextEvent("TAG_GET_CURRENT_USER_REQUEST"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<Account>> call, Throwable throwable) {
                EventBus.getDefault().post(new TextEvent("TAG_GET_CURRENT_USER_REQUEST"));
            }
        });
    }

    /**
     * commit writes the preferences to storage before returning, unlike apply, so the token is
     * persisted before login posts ImageEvent and calls getCurrentUser. A null token removes the
     * key rather than storing null.
     */
    private void saveAccessToken(String accessToken) {
        SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
        editor.putString("ACCESS_TOKEN", accessToken);
        editor.commit();
    }
}
