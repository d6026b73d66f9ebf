package com.facebook.login;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Collections;
import java.util.Date;

/**
 * Stands in for the Facebook login screen, which can't be had here: the reply it gives the app for the login
 * request that the login library started (a granted token for the user), as the library reads it back.
 */
public final class FacebookLoginReply {
    private FacebookLoginReply() {
    }

    /** The result data for the started login intent: every asked permission granted to the Facebook user. */
    public static Intent granted(Intent started, String facebookUserId) {
        Bundle extras = started.getBundleExtra(LoginFragment.REQUEST_KEY);
        LoginClient.Request request = extras.getParcelable(LoginFragment.EXTRA_REQUEST);
        long now = System.currentTimeMillis();
        AccessToken token = new AccessToken("token-" + facebookUserId, FacebookSdk.getApplicationId(), facebookUserId,
                request.getPermissions(), Collections.emptyList(), Collections.emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(now + 3600_000L), new Date(now), new Date(now + 3600_000L));
        Intent data = new Intent();
        data.putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        return data;
    }
}
