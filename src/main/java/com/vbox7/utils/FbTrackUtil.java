/*
 * Reports user actions to Facebook App Events. Every method follows one pattern. It fills a fresh
 * Bundle with action-specific parameters, merges in the shared referrer values from the
 * ReferrerHolderObject singleton, then logs the bundle under one of the event-name constants
 * through a logger created for the given context. Because putAll runs last, a referrer key equal
 * to one already set, such as screenName, replaces the method's own value. Nothing is returned,
 * and no call depends on another being made first.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import main.java.com.vbox7.ReferrerHolderObject;

public class FbTrackUtil {

    /**
     * Event names passed to logEvent; two of them contain a space and are sent exactly as written.
     */
    public static final String COMMENT = "comment";
    public static final String FB_SHARE = "fb_share";
    public static final String LIKE = "like";
    public static final String LOGIN = "login";
    public static final String REGISTER = "register";
    public static final String SCREEN_VIEW = "screen view";
    public static final String SUBSCRIBE = "subscribe";

    /**
     * Parameter keys shared by the login, register, like, comment and share events.
     */
    public static final String USER_ID = "userID";
    public static final String VIDEO_MD5 = "videoMd5";

    public static final String VIDEO_VIEW = "video view";

    /**
     * Logs SCREEN_VIEW with the opened screen's name under the key screenName.
     */
    public static void pushOpenScreenEventFb(String openedScreen, Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();
        bundle.putString("screenName", openedScreen);
        bundle.putAll(ReferrerHolderObject.getInstance().getObjectsAsBundle());
        logger.logEvent(SCREEN_VIEW, bundle);
    }

    /**
     * Logs VIDEO_VIEW and maps the arguments onto generic content keys: the md5 becomes contentId,
     * the title contentName, the category contentCategory and the owner type contentType.
     * playerState goes under videoPlayerMainActions, and safeZone is stored as an int.
     */
    public static void pushVideoPlayEventFb(String playerState,
                                            String videoTitle,
                                            String videoMd5,
                                            String screenName,
                                            String videoCategory,
                                            int safeZone,
                                            String videoChannel,
                                            Context context,
                                            String videoOwnerType) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();
        bundle.putString("screenName", screenName);
        bundle.putString("videoPlayerMainActions", playerState);
        bundle.putString("contentType", videoOwnerType);
        bundle.putString("contentCategory", videoCategory);
        bundle.putString("contentName", videoTitle);
        bundle.putString("contentId", videoMd5);
        bundle.putInt("safeZone", safeZone);
        bundle.putString("videoChannel", videoChannel);
        bundle.putAll(ReferrerHolderObject.getInstance().getObjectsAsBundle());
        logger.logEvent(VIDEO_VIEW, bundle);
    }

    public static void pushSubscribeEventFb(Context context,
                                            String contentType,
                                            String contentName,
                                            String contentId,
                                            String screenName,
                                            String contentManagementType) {
        Bundle bundle = new Bundle();
        bundle.putString("screenName", screenName);
        bundle.putString("contentManagementType", contentManagementType);
        bundle.putString("contentType", contentType);
        // The category is always sent as an empty string for subscribe events rather than left
        // out.
        bundle.putString("contentCategory", "");
        bundle.putString("contentName", contentName);
        bundle.putString("contentId", contentId);
        bundle.putAll(ReferrerHolderObject.getInstance().getObjectsAsBundle());
        AppEventsLogger.newLogger(context).logEvent(SUBSCRIBE, bundle);
    }

    /**
     * The username argument is what goes under the userID key.
     */
    public static void pushLoginEvent(Context context, String username) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, username);
        bundle.putAll(ReferrerHolderObject.getInstance().getObjectsAsBundle());

        AppEventsLogger.newLogger(context).logEvent(LOGIN, bundle);
    }

    /**
     * Same payload as the login event, logged under REGISTER instead.
     */
    public static void pushRegisterEvent(Context context, String username) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, username);
        bundle.putAll(ReferrerHolderObject.getInstance().getObjectsAsBundle());
        AppEventsLogger.newLogger(context).logEvent(REGISTER, bundle);
    }

    /**
     * Like, comment and share events carry the same two keys and differ only in the event name.
     */
    public static void pushLikeEvent(Context context, String userName, String videoMd5) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userName);
        bundle.putString(VIDEO_MD5, videoMd5);
        bundle.putAll(ReferrerHolderObject.getInstance().getObjectsAsBundle());
        AppEventsLogger.newLogger(context).logEvent(LIKE, bundle);
    }

    /**
     * The caller's userID argument fills the same key that the like and share events fill with a
     * username.
     */
    public static void pushCommentEvent(Context context, String userID, String videoMd5) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userID);
        bundle.putString(VIDEO_MD5, videoMd5);
        bundle.putAll(ReferrerHolderObject.getInstance().getObjectsAsBundle());
        AppEventsLogger.newLogger(context).logEvent(COMMENT, bundle);
    }

    public static void pushFbShareEvent(Context context, String userName, String videoMd5) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userName);
        bundle.putString(VIDEO_MD5, videoMd5);
        bundle.putAll(ReferrerHolderObject.getInstance().getObjectsAsBundle());
        AppEventsLogger.newLogger(context).logEvent(FB_SHARE, bundle);
    }
}
