/*
 * Turns a Google sign-in result into a vbox7 login. On success, the account's name, email and id
 * are stored on the Api singleton, along with the photo URL when present. The Api then sends a
 * Google register request with this device's id. The response code decides the next step: 122 and
 * 121 open LoginFragment with help text from the server. Code 120 stores the returned token and
 * username, checks the user status, shows a toast, logs a Facebook login event and presses back.
 * The context is cast to BaseDrawerActivity, so it must be one.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ClientLoginResponse;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;

public class GoogleSignInUtil {

    /**
     * Result codes sent back by the register request; executeGoogleRegisterQuery also compares
     * against the literal 120, the same value as IM_LOGGED.
     */
    public static final int IM_LOGGED = 120;
    public static final int GO_TO_LOGIN = 121;
    public static final int GO_TO_LOGIN_NO_USERNAME = 122;

    public static void handleSignInResult(GoogleSignInResult result, Context context) {
        // A null or failed result, or one without an account, does nothing and sends no request.
        if (result != null) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (result.isSuccess() && acct != null) {
                String personName = acct.getDisplayName();
                String personEmail = acct.getEmail();
                String personId = acct.getId();
                Uri personPhoto = acct.getPhotoUrl();
                Api instance = Api.instance();
                instance.setGoogleEmail(personEmail);
                instance.setGoogleID(personId);
                instance.setGoogleDisplayName(personName);
                // Without a photo, the Api's earlier image URL is left unchanged.
                if (personPhoto != null) {
                    instance.setGoogleProfileImageUrl(personPhoto.toString());
                }
                executeGoogleRegisterQuery(context, instance);
            }
        }
    }

    private static void executeGoogleRegisterQuery(final Context context, final Api instance) {
        final String deviceId = DeviceIdHelper.getDeviceId(context);
        instance.userGoogleRegister(deviceId, new Api.Vbox7Callback<ClientLoginResponse>() {
            @Override
            public void success(ClientLoginResponse response) {
                int code = response.getCode();
                int fromGoogle = response.getFrom_google();
                Bundle bundle = new Bundle();
                // from_google goes into every bundle but only reaches LoginFragment for codes 121
                // and 122.
                bundle.putInt("from_google", fromGoogle);

                handleCodeResponse(response, code, bundle, (BaseDrawerActivity) context, instance);
                if (context != null && code == 120) {
                    ((BaseDrawerActivity) context).onBackPressed();
                }
            }

            @Override
            public void failure(Api.Vbox7Error error) {
                // Failures are only logged; the user sees no message.
                LogUtils.LOGD("failure " + error.getReason());
            }
        });
    }

    private static void handleCodeResponse(final ClientLoginResponse response,
                                           final int code,
                                           final Bundle bundle,
                                           final BaseDrawerActivity context,
                                           Api instance) {
        if (code == GO_TO_LOGIN_NO_USERNAME) {
            bundle.putString("help_text", response.getTextBg());
            bundle.putInt("code_result", code);
            context.openFragmentFromDialog(LoginFragment.class.getCanonicalName(), bundle);
        } else if (code == GO_TO_LOGIN) {
            bundle.putString("help_text", response.getTextBg());
            // Code 121 passes the server's existing username; code 122 passes the code itself
            // instead.
            bundle.putString("exist_username", response.getUsername());
            context.openFragmentFromDialog(LoginFragment.class.getCanonicalName(), bundle);
        } else if (code == IM_LOGGED) {
            String user_token = response.getUserToken();
            String username = response.getUsername();
            instance.setUser(user_token, username);
            instance.checkUserStatus();
            showSuccessToast(context);
            FbTrackUtil.pushLoginEvent(context, username);
        }
    }

    private static void showSuccessToast(BaseDrawerActivity context) {
        Toast.makeText(context, context.getResources().getString(R.string.loginSuccessfullMessage), Toast.LENGTH_SHORT).show();
    }
}
