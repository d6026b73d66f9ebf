/*
 * Turns app events into Google Tag Manager data-layer pushes. Each public method takes the event's
 * details and builds a key/value map with DataLayer.mapOf. It then merges in the entries from the
 * ReferrerHolderObject singleton, passes the map to logEvent and pushes it under a fixed event
 * name. Because putAll runs after mapOf, a referrer entry whose key matches one of the event's
 * keys replaces that event value. Some methods also forward the same details to FbTrackUtil, and
 * the open-screen method also sends a Gemius audience page view.
 */
package main.java.com.vbox7.utils;

import android.content.Context;

import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Map;

import main.java.com.vbox7.ReferrerHolderObject;

public class TagManagerUtil {

    /**
     * Data-layer key for the screen name; every push method in this class puts it in its map,
     * either from an argument or as a fixed value.
     */
    public static final String SCREEN_NAME = "screenName"; // - name of selected screen
    /**
     * Event name that pushOpenScreenEvent pushes under.
     */
    public static final String OPEN_SCREEN = "openScreen";

    public static final String VIDEO_PLAYER_1 = "videoPlayer1"; //  - triggering events from the main player actions
    public static final String VIDEO_PLAYER_2 = "videoPlayer2"; //  - triggered event only from Share button
    public static final String VIDEO_PLAYER_3 = "videoPlayer3"; //  - triggering events from the minor player actions
    public static final String VIDEO_PLAYER_4 = "videoPlayer4"; //  - triggering add to selection events
    /**
     * Event names used by pushSubscriptions and pushItemLoadEvent respectively.
     */
    public static final String PUSH_SUBSCRIPTIONS = "pushSubscriptions";
    public static final String ITEM_LOAD = "itemLoad";

    public static final String CONTENT_TYPE = "contentType"; // - the type of the content (Clip / Playlist / Article)
    /**
     * Key for the content category; pushContextMenuEvent always sends it as an empty string.
     */
    public static final String CONTENT_CATEGORY = "contentCategory";
    public static final String CONTENT_NAME = "contentName"; // - name of the content
    public static final String CONTENT_ID = "contentId"; // - id of the content

    public static final String CONTEXT_MENU_1 = "contextMenu1"; // - triggering context menu 1 event

    public static final String HAMBURGER_MENU_1 = "hamburgerMenu1"; // - triggering Hamburger menu

    public static final String MESSAGES_AND_NOTIFICATIONS1 = "messagesandNotifications1"; // - triggering from messages and notifications

    /**
     * Has the same text as the event name that pushSettingsEvent pushes under, although that
     * method writes the name as a literal.
     */
    public static final String SETTINGS = "Settings"; // - triggering from settings

    public static final String PERFORMANCE_KPI1 = "performanceKPI1"; // - triggering performanceKPI1

    public static final String PERFORMANCE_KPI2 = "performanceKPI2"; // - triggering Performance KPI 2


    /**
     * Channel and safe-zone keys; the safe zone is an int in the video-play and item-load pushes
     * but a String in pushSubscriptions, so its value type in the data layer depends on which
     * method sent it.
     */
    public static final String VIDEO_CHANNEL = "videoChannel";
    public static final String SAFE_ZONE = "safeZone";

    /**
     * pushSubscriptions fills this key from its videoIsOfficial argument.
     */
    public static final String VIDEO_LABEL = "videoLabel";
    public static final String VIDEO_IS_OFFICIAL = "videoIsOfficial";

    /**
     * Campaign-tracking keys that use the standard UTM parameter names.
     */
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_CAMPAIGN = "utm_campaign";


    /**
     * Debug-logs the finished map through LogUtils only when isMainScreen is true; with false it
     * does nothing.
     */
    private static void logEvent(Map<String, Object> map,boolean isMainScreen) {
        if (isMainScreen) {
            LogUtils.LOGD("map " + map);
        }
    }

    /**
     * Private so that the class is used only through its static methods.
     */
    private TagManagerUtil() {
    }

    /**
     * Pushes OPEN_SCREEN with the screen name plus the referrer entries, then reports the same
     * screen to FbTrackUtil.
     */
    public static void pushOpenScreenEvent(Context context, String screenName) {
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        dataLayer.get(SCREEN_NAME);
        LogUtils.LOGD("gemius : ", screenName);
        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME, screenName
        );

        LogUtils.LOGD("gemius 1: ", screenName);
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(OPEN_SCREEN, map);
        FbTrackUtil.pushOpenScreenEventFb(screenName,context);

        // The Gemius page view runs last and inside a try, so any exception it throws is swallowed
        // and cannot block the two reports above, which have already been made.
        try {
            AudienceEvent event = new AudienceEvent(context);
            event.setScriptIdentifier("YOUR_GEMIUS_SCRIPT_IDENTIFIER");
            event.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);
            event.sendEvent();
        } catch (Exception e) {
        }
    }

    /**
     * Pushes VIDEO_PLAYER_1 for main player actions. isPlaylist picks the content type: true gives
     * "Playlist" and false gives "Clip". The same string is passed to FbTrackUtil, so both
     * trackers receive the same type. safeZone is stored as a boxed Integer.
     */
    public static void pushVideoPlayEvent(Context context,String videoPlayerMainActions, boolean isPlaylist,String contentName,String contentId,String screenNameValue,String contentCategory, int safeZone,String videoChannel){

        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        String contentType = isPlaylist? "Playlist" : "Clip";
        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                "videoPlayerMainActions",videoPlayerMainActions,
                CONTENT_TYPE,contentType,
                CONTENT_CATEGORY,contentCategory,
                CONTENT_NAME,contentName,
                CONTENT_ID,contentId,
                SAFE_ZONE,safeZone,
                VIDEO_CHANNEL,videoChannel
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(VIDEO_PLAYER_1, map);
        FbTrackUtil.pushVideoPlayEventFb(videoPlayerMainActions,contentName,contentId,screenNameValue,contentCategory,safeZone,videoChannel,context,contentType);
    }

    /**
     * Pushes VIDEO_PLAYER_2. The sharing-network value is always the literal "Share", whatever the
     * arguments, and the caller supplies contentType directly instead of a playlist flag.
     */
    public static void pushVideoShareEvent(Context context,String contentType,String contentName,String contentId,String screenNameValue,String contentCategory,String videoChannel){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                "nameOfSelectedSharingNetwork","Share",
                CONTENT_TYPE,contentType,
                CONTENT_CATEGORY,contentCategory,
                CONTENT_NAME,contentName,
                CONTENT_ID,contentId,
                VIDEO_CHANNEL,videoChannel
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(VIDEO_PLAYER_2, map);
    }

    /**
     * Pushes VIDEO_PLAYER_3 for minor player actions and derives the content type from isPlaylist
     * the same way pushVideoPlayEvent does. Unlike that method, it sends no safe zone and makes no
     * FbTrackUtil call.
     */
    public static void pushVideoMinorActionsEvent(Context context,boolean isPlaylist,String contentName,String contentId,String screenNameValue,String videoPlayerMinorActions,String contentCategory,String videoChannel){
        String contentType = isPlaylist? "Playlist" : "Clip";

        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                "videoPlayerMinorActions",videoPlayerMinorActions,
                CONTENT_TYPE,contentType,//Playlist, Clip
                CONTENT_CATEGORY,contentCategory,
                CONTENT_NAME,contentName,
                CONTENT_ID,contentId,
                VIDEO_CHANNEL,videoChannel
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(VIDEO_PLAYER_3, map);
    }

    /**
     * Pushes VIDEO_PLAYER_4 with the caller's value under the "addToSelection" key; it makes no
     * FbTrackUtil call.
     */
    public static void pushVideoAddToSelectionEvent(Context context,String contentType,String contentName,String contentId,String screenNameValue,String addToSelectionValue,String contentCategory,String videoChannel){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                "addToSelection",addToSelectionValue,
                CONTENT_TYPE,contentType,
                CONTENT_CATEGORY,contentCategory,
                CONTENT_NAME,contentName,
                CONTENT_ID,contentId,
                VIDEO_CHANNEL,videoChannel
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(VIDEO_PLAYER_4, map);
    }

    /**
     * Pushes CONTEXT_MENU_1 with an empty category. The Facebook subscribe event follows only when
     * contentManagementType equals "Subscribe" exactly: the comparison is case-sensitive, and a
     * null value fails the check without throwing.
     */
    public static void pushContextMenuEvent(Context context,String contentType,String contentName,String contentId,String screenNameValue,String contentManagementType){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                CONTENT_TYPE,contentType,
                CONTENT_CATEGORY,"",
                CONTENT_NAME,contentName,
                CONTENT_ID,contentId,
                "contentManagementType",contentManagementType
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(CONTEXT_MENU_1, map);
        if("Subscribe".equals(contentManagementType)) {
            FbTrackUtil.pushSubscribeEventFb(context, contentType, contentName, contentId, screenNameValue, contentManagementType);
        }
    }

    /**
     * Pushes HAMBURGER_MENU_1; the adult and personal-clip flags are taken and stored as Strings,
     * so the text form that reaches the data layer is whatever the caller passes.
     */
    public static void pushHamburgerMenuEvent(Context context,String videoActionName,String userAddedClipName,String adultBoolean,String personalClipBoolean,String screenNameValue,String videoUploadStatus){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                "videoActionName",videoActionName,
                "userAddedClipName",userAddedClipName,
                "adultBoolean",adultBoolean,
                "personalClipBoolean",personalClipBoolean,
                "videoUploadStatus",videoUploadStatus
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(HAMBURGER_MENU_1, map);
    }

    /**
     * Pushes MESSAGES_AND_NOTIFICATIONS1; the section value goes under the key "Messages and
     * Notifications", which contains spaces, while the action goes under "messageAction".
     */
    public static void pushMessagesAndNotificationsEvent(Context context,String screenNameValue,String messageAction, String notificationsSection){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                "Messages and Notifications",notificationsSection,
                "messageAction",messageAction
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(MESSAGES_AND_NOTIFICATIONS1, map);
    }

    /**
     * Pushes the "Settings" event with settingsType fixed to "Personal Settings", so every
     * settings push carries that type alongside the chosen setting's name and status.
     */
    public static void pushSettingsEvent(Context context,String screenNameValue,String selectedSettingName, String selectedSettingStatus){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME, screenNameValue,
                "selectedSettingName", selectedSettingName,
                "selectedSettingStatus",selectedSettingStatus,
                "settingsType", "Personal Settings"
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent("Settings", map);
    }

    /**
     * Parses seconds as a long and returns without pushing anything when it exceeds 10,000,000, so
     * "10000001" is dropped and "10000000" is pushed. A null or non-numeric string makes
     * Long.valueOf throw NumberFormatException before any push.
     */
    public static void pushPerformanceKPI1Event(Context context,String contentType,String contentName,String contentId,String screenNameValue,String seconds,String contentCategory,String videoChannel){
        if(Long.valueOf(seconds)>10000000){
            return;
        }
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

        // The seconds string itself, not the parsed long, is sent twice: under "VideoWatched" and
        // under "secondsOfWatchedVideo".
        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                CONTENT_TYPE,contentType,
                CONTENT_CATEGORY,contentCategory,
                CONTENT_NAME,contentName,
                CONTENT_ID,contentId,
                "VideoWatched",seconds,
                "secondsOfWatchedVideo",seconds,
                VIDEO_CHANNEL,videoChannel
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(PERFORMANCE_KPI1, map);
    }

    /**
     * Pushes PERFORMANCE_KPI2 with the addFormatType and addInteractions strings passed through
     * unchanged next to the usual content keys.
     */
    public static void pushPerformanceKPI2Event(Context context,String contentType,String contentName,String contentId,String screenNameValue,String addFormatType, String addInteractions,String contentCategory,String videoChannel){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                CONTENT_TYPE,contentType,
                CONTENT_CATEGORY,contentCategory,
                CONTENT_NAME,contentName,
                CONTENT_ID,contentId,
                "addFormatType",addFormatType,
                "addInteractions",addInteractions,
                VIDEO_CHANNEL,videoChannel
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(PERFORMANCE_KPI2, map);
    }

    /**
     * Pushes PUSH_SUBSCRIPTIONS with the screen name fixed to "video play" and the content type
     * fixed to "Clip". Here safeZone arrives as a String, and videoIsOfficial is stored under
     * VIDEO_LABEL instead of VIDEO_IS_OFFICIAL.
     */
    public static void pushSubscriptions(Context context,String contentId,String safeZone,String videoChannel,String videoIsOfficial,String contentCategory){
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,"video play",
                CONTENT_ID,contentId,
                SAFE_ZONE,safeZone,
                VIDEO_CHANNEL,videoChannel,
                VIDEO_LABEL,videoIsOfficial,
                CONTENT_CATEGORY,contentCategory,
                CONTENT_TYPE,"Clip"
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(PUSH_SUBSCRIPTIONS, map);
    }

    /**
     * Pushes ITEM_LOAD with the content type fixed to "Article" and the caller's item action under
     * the "itemAction" key.
     */
    public static void pushItemLoadEvent(Context context, String itemLoadValue,String contentName,String contentId,String screenNameValue,String contentCategory,int safeZoneValue,String videoChannel) {
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

        Map<String, Object> map = DataLayer.mapOf(
                SCREEN_NAME,screenNameValue,
                "itemAction",itemLoadValue,
                CONTENT_TYPE,"Article",
                CONTENT_CATEGORY,contentCategory,
                CONTENT_NAME,contentName,
                CONTENT_ID,contentId,
                SAFE_ZONE,safeZoneValue,
                VIDEO_CHANNEL,videoChannel
        );
        map.putAll(ReferrerHolderObject.getInstance().getObjectsAsMap());
        logEvent(map,false);
        dataLayer.pushEvent(ITEM_LOAD, map);
    }

}
