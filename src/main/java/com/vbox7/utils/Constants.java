/*
 * Shared string keys, labels and a few sizes for intents, bundles, push messages, custom XML
 * attributes, analytics and ad XML parsing. It holds only values and has no logic.
 */
package main.java.com.vbox7.utils;

import java.util.Arrays;
import java.util.List;

public class Constants {
    public static final String RETURN_TO_FRAGMENT = "return_to_fragment";

    /**
     * Holds the same string as PLAY_VIDEO_KEY, so both names read and write the same bundle entry.
     */
    public static final String BUNDLE_ARRAY_LIST_KEY = "playVideoKey";
    public static final String ACTION_NOTIFICATIONS_VIDEO = "action_notification_video";
    public static final String PLAY_VIDEO_KEY = "playVideoKey";
    public static final String SEARCH_QUERY_KEY = "searchQueryKey";

    /**
     * Keys for data passed on after a Facebook or Google sign-in, plus the result code and help
     * text for that flow.
     */
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String FACEBOOK_EMAIL = "facebook_email";
    public static final String FACEBOOK_GENDER = "facebook_gender";
    public static final String EXIST_USERNAME = "exist_username";
    public static final String PROFILE_IMAGE_URL = "profile_img_url";
    public static final String FROM_FACEBOOK = "from_facebook";
    public static final String FROM_GOOGLE = "from_google";
    public static final String FB_GOOGLE_CODE_RESULT = "code_result";
    public static final String FB_GOOGLE_HELP_TEXT = "help_text";

    public static final String PLAYLIST_LIST_DATA = "playlist_list_data";

    /**
     * Capitalised labels for content types and screens, unlike the lowercase keys around them.
     */
    public static final String CLIP = "Clip";
    public static final String CHANNEL = "Channel";
    public static final String PLAYLIST = "Playlist";
    public static final String ARTICLE = "Article";
    public static final String ARTICLE_VIEW = "Article view";
    public static final String QUIZ_VIEW = "Quiz view";
    public static final String FIRE_TAB_EVENT = "fire_tab_event";

    public final static String ACTION_OPEN_MESSAGES = "open_messages";
    /**
     * Holds the same string as ACTION_OPEN_MESSAGES, so the two cannot be told apart when
     * compared.
     */
    public final static String OPEN_ALL_MESSAGES = "open_messages";
    public final static String WHAT_CLASS_TO_OPEN = "what_class_to_open";
    public final static String ACTION_OPEN_MY_VIDEOS = "open_my_videos";

    public final static String ACTION_MINICONTROLLER_OPEN_VIDEO = "minicontroller_open_video";

    /**
     * Data field names read from push notification payloads, covering message text, video details,
     * and message threads with their user avatars.
     */
    public final static String GCM_PUSH_TYPE = "pushType";
    public final static String GCM_MESSAGE = "message";
    public final static String GCM_MESSAGE_HEADER = "messageHeader";
    public final static String GCM_VIDEO_CHANNEL = "videoChannel";
    public final static String GCM_VIDEO_IS_OFFICIAL = "videoIsOfficial";
    public final static String GCM_VIDEO_LABEL = "videoLabel";
    public final static String GCM_CONTENT_CATEGORY = "videoCategory";
	public final static String GCM_GENERAL_BROADCAST = "generalBroadcast";

    public final static String GCM_THREAD_ID = "threadId";
    public final static String GCM_THREAD_USERNAME = "threadUsername";
    public final static String GCM_OBJECT_INDICATOR = "objectIndicator";
    public final static String GCM_USER_AVATAR = "userAvatar";


    public static final int MAXLINES = 5;

    /**
     * Capitalised labels for user actions and the age-restriction value.
     */
    public final static String ADD_TO_FAVORITES = "Add_to_favorites";
    public final static String SUBSCRIBE = "Subscribe";
    public final static String UNSUBSCRIBE = "Unsubscribe";
    public final static String VIDEO_PLAY = "Video Play";
    public final static String AGE_RESTRICTION_VALUE = "AgeRestrictionValue";

    /**
     * Plain integer sizes for snackbar text; the unit depends on where they are applied.
     */
    public final static int SNACKBAR_ACTION_TEXT_SIZE = 12;
    public final static int SNACKBAR_TEXT_SIZE = 14;

    /**
     * Namespace and attribute names for custom XML view attributes, followed by the values allowed
     * for the align and style attributes.
     */
    public static final String VBOX7_ATTR_PACKAGE = "http://schemas.android.com/lib/com.vbox7";
    public static final String VBOX7_ATTR_ALIGN = "align";
    public static final String VBOX7_ATTR_TEXT_STYLE = "style";
    public static final String ALIGN_DOWN = "down";
    public static final String ALIGN_TOP = "top";
    public static final String ALIGN_DEFAULT = "default";
    public static final String TEXT_BOLD = "bold";
    public static final String TEXT_NORMAL = "normal";

    /**
     * Event and script identifiers and the hit collector host for the audience-measurement
     * service.
     */
    public static final String GEMIUS_EVENT_IDENTIFIER = "YOUR_GEMIUS_IDENTIFIER";
    public static final String GEMIUS_HIT_COLLECTOR_HOST = "https://gabg.hit.gemius.pl";
    public static final String GEMIUS_SCRIPT_IDENTIFIER = "YOUR_GEMIUS_IDENTIFIER";

    /**
     * Element names to extract from VAST ad responses, including the custom customisedScript
     * element.
     */
    public static final List<String> XML_TAGS_TO_PARSE = Arrays.asList("Impression", "Tracking", "MediaFile", "ClickThrough", "customisedScript", "VASTAdTagURI");
    /**
     * Attribute names to read from those elements.
     */
    public static final List<String> XML_ATTRIBUTES_TO_PARSE = Arrays.asList("event", "id", "customisedScript", "VASTAdTagURI");
    /**
     * Every entry in the parse list except Impression and Tracking.
     */
    public static final List<String> XML_TAGS_NAMES_NOT_CHANGED = Arrays.asList("MediaFile", "ClickThrough", "customisedScript", "VASTAdTagURI");

}
