package com.vbox7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.UserTokenMessage;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

/** Steps the job tests share: signing in through the app's Api, notifications, starting the activity with an intent. */
final class JobsSupport {

    private JobsSupport() {
    }

    /** Signs in through the app's own login call (as the login screen does) before the job starts. */
    static void signIn(String username, String password) {
        Api.instance().userLogin(username, password, "test-device", new Api.Vbox7Callback<UserTokenMessage>() {
            @Override
            public void success(UserTokenMessage data) {
            }

            @Override
            public void failure(Api.Vbox7Error error) {
                throw new AssertionError("sign-in failed");
            }
        });
        AppTestBase.waitFor(() -> !Api.instance().isGuest());
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Waits for a posted notification that matches, and returns it. */
    static Notification waitForNotification(Predicate<Notification> match) {
        AppTestBase.waitFor(() -> notifications().stream().anyMatch(match));
        return notifications().stream().filter(match).findFirst().get();
    }

    static String title(Notification n) {
        CharSequence s = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        return s == null ? "" : s.toString();
    }

    static String text(Notification n) {
        CharSequence s = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return s == null ? "" : s.toString();
    }

    /** The intent that tapping the notification sends. */
    static Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Starts the activity as the system does for an intent (launcher, notification tap, link). */
    static ActivityController<BaseDrawerActivity> start(Intent intent) {
        ActivityController<BaseDrawerActivity> controller = Robolectric.buildActivity(BaseDrawerActivity.class, intent).setup();
        AppTestBase.idle();
        return controller;
    }

    static Bundle bundle(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) b.putString(keysAndValues[i], keysAndValues[i + 1]);
        return b;
    }
}
