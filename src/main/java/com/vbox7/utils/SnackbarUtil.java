/*
 * Shows a long-duration Snackbar whose action button opens the current user's profile on its first
 * tab. After creating it, the code looks up the Material library's own text and action views
 * inside the snackbar's view. It shrinks their fonts, removes the text padding, allows up to five
 * lines of message and applies the app's snackbar colors, then shows the snackbar. The context is
 * cast to BaseDrawerActivity when the action is tapped.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.profile.ProfileFragment;

public class SnackbarUtil {

    public static void createSnackbar(String title, String text, View container, final Context context) {

        // Returns without showing anything when there is no context.
        if (context == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(container, text, Snackbar.LENGTH_LONG)
                .setAction(title, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openProfileFragment(0, context);
                    }
                });
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextSize(14f); // in sp
        textView.setPadding(0, 0, 0, 0);
        textView.setMaxLines(5);

        Button msnack = (Button) snackbar.getView().findViewById(R.id.snackbar_action);
        msnack.setTextSize(12f);

        initSnackbarColors(context, textView, msnack);

        snackbar.show();
    }

    private static void initSnackbarColors(Context context, TextView textView, Button msnack) {

        int textColor;
        int buttonTextColor;
        // getColor with a Theme exists only from API 23; earlier versions use the older overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textColor = context.getResources().getColor(R.color.snackbar_text, context.getTheme());
            buttonTextColor = context.getResources().getColor(R.color.snackbar_action, context.getTheme());
        } else {
            textColor = context.getResources().getColor(R.color.snackbar_text);
            buttonTextColor = context.getResources().getColor(R.color.snackbar_action);
        }
        msnack.setTextColor(buttonTextColor);
        textView.setTextColor(textColor);
    }

    private static void openProfileFragment(int openTab, Context context) {
        Bundle bundle = new Bundle();
        // The username comes from the Api singleton at tap time, not when the snackbar was built.
        bundle.putString("username", Api.instance().getUsername());
        bundle.putInt("open_tab", openTab);
        ((BaseDrawerActivity) context).openFragment(ProfileFragment.class.getCanonicalName(), bundle);

    }
}
