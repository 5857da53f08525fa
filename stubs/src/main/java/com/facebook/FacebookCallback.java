// Stand-in for com.facebook.FacebookCallback of the Facebook Android SDK (the login result
// callback).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
