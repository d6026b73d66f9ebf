package com.vbox7;

import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for Facebook's Graph server, which can't be had here: a "me" request is answered on the main thread
 * with the signed-in Facebook user that the test sets, as the Graph API gives it; other requests get no answer.
 */
@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class ShadowGraphRequest {
    /** The Facebook user that "me" stands for. */
    static JSONObject me;

    @RealObject
    private GraphRequest real;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        final GraphRequest request = real;
        final JSONObject user = me;
        if ("me".equals(request.getGraphPath()) && user != null && request.getCallback() != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    request.getCallback().onCompleted(new GraphResponse(request, null, user.toString(), user)));
        }
        return null;
    }
}
