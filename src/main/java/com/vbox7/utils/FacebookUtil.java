/*
 * Connects a Facebook login button to the app's own account flow. A click starts the SDK login.
 * When it succeeds, the profile id and picture URL are stored, and email and gender are requested
 * asynchronously. One second later, a server call with the device id decides whether to open
 * registration, open login, or sign the user in. Every path that opens a screen casts the given
 * context to BaseDrawerActivity, so callers must pass one. The Api singleton holds the shared
 * state: Facebook fields, user token and login listeners.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.vbox7.R;

import java.util.Arrays;
import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ClientLoginResponse;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.ui.fragments.signin.RegisterFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtil {

    /**
     * Result codes compared against the server's ClientLoginResponse code. A caller can also pass
     * one of them as goTo to force that branch.
     */
    public static final int IM_LOGGED = 114;
    public static final int GO_TO_LOGIN = 115;
    public static final int GO_TO_REGISTRATION = 116;
    public static final int SYSTEM_SIGN_IN = 124;

    public static void registerFBLogin(final TextView loginButton,
                                       CallbackManager callbackManager,
                                       final Context context) {
        // Passes goTo = 0, which means "use the code the server returns".
        registerFBLogin(loginButton, callbackManager, 0, context);
    }

    public static void registerFBLogin(final TextView loginButton,
                                       CallbackManager callbackManager,
                                       final int goTo, final Context context) {
        // The callback registered here is invoked when the caller forwards activity results to the
        // same CallbackManager.
        final LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Sets the Facebook id and picture URL on Api from the current Profile, or
                        // only logs when that profile is null.
                        printCurrentProfile(context);
                        getEmailAndGender(loginResult, context);
                        // The button is hidden, not disabled, right after a successful login. No
                        // path shown here makes it visible again.
                        loginButton.setVisibility(View.INVISIBLE);
                        // Nothing joins the asynchronous Graph request started above with this
                        // call. The two are ordered only by the one-second wait posted on a
                        // Handler created on the calling thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                executeFbRegisterCall(context, goTo);
                            }
                        }, 1000);

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                    }
                }
        );

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read permissions requested at login. The "email" permission lets the later Graph
                // request return the email field.
                List<String> permissionNeeds = Arrays.asList("public_profile", "email",
                        "user_friends");
                // The cast throws ClassCastException unless the context passed to registerFBLogin
                // is a BaseDrawerActivity.
                loginManager.logInWithReadPermissions((BaseDrawerActivity) context, permissionNeeds);
            }
        });
    }

    private static void executeFbRegisterCall(final Context context, final int goTo) {
        final Api api = Api.instance();
        // Sends the device id to the app's server. The reply's code picks one of the branches
        // below.
        api.userFBRegister(DeviceIdHelper.getDeviceId(context),
                new Api.Vbox7Callback<ClientLoginResponse>() {
                    @Override
                    public void success(ClientLoginResponse result) {
                        int resultCode = result.getCode();
                        int from_fb = result.getFrom_fb();
                        // A nonzero goTo replaces the server's code. For example, goTo = 115 with
                        // a server code of 114 opens LoginFragment, and the user is never set.
                        if (goTo != 0) {
                            resultCode = goTo;
                        }
                        Bundle res = new Bundle();
                        res.putInt("from_facebook", from_fb);
                        // Codes 116 and 115 open a form with the server's help text. The login
                        // form also gets the existing username. Codes 114 and 124 store the token
                        // and username on Api and refresh the user status. Any other code does
                        // nothing here.
                        if (resultCode == GO_TO_REGISTRATION) {
                            res.putString("help_text", result.getTextBg());
                            res.putInt("code_result", resultCode);
                            ((BaseDrawerActivity) context).openFragmentFromDialog(RegisterFragment.class
                                    .getCanonicalName(), res);
                        } else if (resultCode == GO_TO_LOGIN) {
                            res.putString("help_text", result.getTextBg());
                            res.putString("exist_username", result.getUsername());
                            ((BaseDrawerActivity) context).openFragmentFromDialog(LoginFragment.class
                                    .getCanonicalName(), res);
                        } else if (resultCode == IM_LOGGED || resultCode == SYSTEM_SIGN_IN) {
                            String username = result.getUsername();
                            String user_token = result.getUserToken();
                            api.setUser(user_token, username);
                            // The login tracking event is pushed with the same username that was
                            // just stored.
                            api.checkUserStatus();
                            // FB tracking
                            FbTrackUtil.pushLoginEvent(context, username);
                        }

                        // Only 114 closes the screen and notifies listeners right away.
                        if (context != null) {
                            if(resultCode == IM_LOGGED) {
                                ((BaseDrawerActivity) context).onBackPressed();
                                for (Api.UserLoginListener listener :
                                        api.userLoginListeners) {
                                    listener.onPostUserLogin(result.getUsername());
                                }
                            } else if(resultCode == SYSTEM_SIGN_IN) {
                                // For code 124, the screen is closed and listeners are told of the
                                // login (with an empty username) only after the avatar call
                                // succeeds. If that call fails, nothing happens.
                                Api.instance().avatarFB(result.getUserToken(), new Api.Vbox7Callback<Message>() {
                                    @Override
                                    public void success(Message result) {
                                        ((BaseDrawerActivity) context).onBackPressed();
                                        for (Api.UserLoginListener listener : api.userLoginListeners) {
                                            listener.onPostUserLogin("");
                                        }
                                    }

                                    @Override
                                    public void failure(Api.Vbox7Error error) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void failure(Api.Vbox7Error error) {
                        // Shows the error message as a dialog only when there is a context and an
                        // error. The cast requires an AppCompatActivity.
                        if (context != null && error != null)
                            DialogFragmentMessage.createInstance(error.getUserMessage(context)).show(((AppCompatActivity) context).getSupportFragmentManager(),
                                    getClass().getSimpleName());
                    }
                });
    }

    private static void getEmailAndGender(LoginResult loginResult,
                                          final Context context) {
        // Graph "me" request for the logged-in user. Its callback runs when executeAsync completes
        // and stores the results on Api.
        GraphRequest data_request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject json_object, GraphResponse response) {
                        // A null object (no data came back) ends the callback without changing
                        // anything.
                        if (json_object == null) {
                            return;
                        }
                        Api api = Api.instance();
                        try {
                            // Email and gender are read in separate try blocks, so a missing email
                            // does not stop gender from being stored. Only a missing email shows a
                            // toast.
                            api.setFacebookEmail(json_object.getString("email"));
                        } catch (JSONException e) {
                            Toast.makeText(context, "Couldn't retrieve Email", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        try {
                            api.setFacebookGender(json_object.getString("gender"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle permission_parameter = new Bundle();
        // The fields parameter lists which profile fields the response should contain. Only email
        // and gender are read from it.
        permission_parameter.putString("fields", "id,name,email,gender,birthday");
        data_request.setParameters(permission_parameter);
        data_request.executeAsync();
    }

    /**
     * Uses the SDK's cached Profile. When it is null, neither the id nor the picture URL is
     * updated.
     */
    public static void printCurrentProfile(Context context) {
        Profile facebookProfile = Profile.getCurrentProfile();
        if (facebookProfile != null) {
            Api.instance().setFacebookID(facebookProfile.getId());
            // The size of the dp100 dimension in pixels is used for both width and height, so the
            // requested picture is square.
            int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dp100);
            Uri uri = facebookProfile.getProfilePictureUri(imageSize, imageSize);
            Api.instance().setFacebookProfileImageUrl(uri.toString());
        } else {
            LogUtils.LOGD("PRINT PROFILE profile is null");
        }
    }

}
