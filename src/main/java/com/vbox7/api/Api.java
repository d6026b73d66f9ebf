/*
 * Wraps a remote video service's HTTP API behind one process-wide singleton that the rest of the
 * app calls for login, browsing, search, comments, playlists, subscriptions, chat and uploads.
 * init must run first: it restores the saved session from the default SharedPreferences, builds
 * two Retrofit interfaces (one against the base URL, one against its v5 variant) and re-checks the
 * session with the server. Most request methods pick either a guest call or an underscore-suffixed
 * call that also sends userToken, and they wrap the caller's Vbox7Callback in ProxyCallback.
 * ProxyCallback turns Retrofit errors into Vbox7Error and drops the session on HTTP 401. Login and
 * registration replies go through LoginCallback, which stores the token and notifies every
 * UserLoginListener, while watch-later and subscription changes are broadcast to registered
 * updaters.
 */
package main.java.com.vbox7.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.vbox7.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import main.java.com.vbox7.api.models.ChatMessageResponse;
import main.java.com.vbox7.api.models.ClientLoginResponse;
import main.java.com.vbox7.api.models.CommentList;
import main.java.com.vbox7.api.models.CommentResponse;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.FullItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.Playlist;
import main.java.com.vbox7.api.models.PlaylistShortList;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.SubscriptionsModel;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.UserAvatar;
import main.java.com.vbox7.api.models.UserTokenMessage;
import main.java.com.vbox7.api.models.VideoExtendedList;
import main.java.com.vbox7.api.models.enums.ApiErrorType;
import main.java.com.vbox7.api.models.enums.ChatMessageThreadFilter;
import main.java.com.vbox7.api.models.enums.CollectionsOrder;
import main.java.com.vbox7.api.models.enums.CommentsOrder;
import main.java.com.vbox7.api.models.enums.ItemsSearchOrder;
import main.java.com.vbox7.api.models.enums.ItemsSearchType;
import main.java.com.vbox7.api.models.enums.RegistrationSex;
import main.java.com.vbox7.api.models.enums.RegistrationTermsAccepted;
import main.java.com.vbox7.api.models.enums.UserSubscriptionType;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Holds the session state in memory: userToken, username, avatar, push token and the social-login
 * fields, some of which are mirrored to SharedPreferences. Every instance method assumes
 * init(Context) has already run, because instance() returns null before that.
 */
public class Api {

    /**
     * Shared by password, Facebook and Google login, so all three replies end up in LoginCallback.
     */
    private static final String LOGIN_ACTION = "r_user_login";

    /**
     * Preference keys for the persisted session. clearUser writes empty strings under them rather
     * than removing them, and retrieveUser treats an empty stored token as no session.
     */
    private static final String USER_NAME_KEY = "vbox7username";
    private static final String USER_TOKEN_KEY = "vbox7userkey";
    /**
     * Written by newPushToken and read back by setUser and retrieveUser.
     */
    public static final String PUSH_TOKEN_KEY = "vbox7pushkey";

    /**
     * Read once, when the class loads, from the JVM system property api.url, with the built-in
     * default as fallback. Every URL derived below and both Retrofit adapters are computed from
     * this value.
     */
    private static final String API_URL = System.getProperty("api.url", "https://api.vbox7.com/v6");

    public static final String APP_TOKEN = "YOUR_APP_TOKEN";
    public static final String FOLLOWED_CONTENT_ACTION = "r_followed";
    public static final String USER_FOR_FRIENDS_ITEMS_ACTION = "r_user_items_friends";

    /**
     * Derived the same way initVboxV5 derives its base, by replacing "v6" with "v5".
     * String.replace changes every occurrence, and a base URL without "v6" passes through
     * unchanged. The subsid value is the literal text $SUBID$, so the string cannot be requested
     * until that text is replaced.
     */
    public static final String SUBTITLE_WEBVTT_URL = API_URL.replace("v6", "v5") + "/?app_token=YOUR_SUBTITLE_APP_TOKEN&action=r_susbtitle&subsid=$SUBID$&type=webvtt";

    /**
     * Ends with an empty app_token= parameter, so a token has to be appended to the string before
     * it is requested; LOW_BANNER below has the same shape.
     */
    public static final String HIGH_BANNER = API_URL.replace("v6", "v5") +
            "/?action=r_banner&bntype=high&app_token=";

    public static final String LOW_BANNER = API_URL.replace("v6", "v5") +
            "/?&action=r_banner&bntype=low&app_token=";

    public static final String[] VBOX_URLS = new String[] {"vbox7.com", "www.vbox7.com", "m.vbox7.com"};

    public static final String USER_SUBSCRIBED_ACTION = "r_user_subscribed";

    public static final String USER_PLAYLIST_ACTION = "r_user_playlists";

    public static final String USER_PRIVATE_ITEMS_ACTION = "r_user_items_private";

    public static final String WATCH_LATER_ACTION = "r_user_watch_later";
    /**
     * SharedPreferences key of the guest watch-later set of md5 keys. It is consulted only while
     * isGuest() is true; a logged-in user's list is requested from the server by token instead.
     */
    public static final String WATCH_LATER_KEY = "watchLater";

    public static final String USER_FAVOURITES_ACTION = "r_user_favourites";

    public static final String USER_WATCH_HISTORY_ACTION = "r_user_watch_history";

    public static final String USER_SUBSCRIPTIONS_ACTION = "r_user_subscriptions";

    public static final String USER_ITEMS_ACTION = "r_user_items";
    /**
     * Sent as the item type by userVideos, userForFriendsVideos and userPrivateVideos.
     */
    public static final String USER_ITEMS_TYPE_VIDEO = "1";

    public static final String ITEM_TYPE_PARAMETER_NAME = "item_type";

    public static final String USER_SUBSCRIPTION_ITEMS_ACTION = "r_user_subscription_items";

    private static final String SAS_BASE_URL = "http://diff3.smartadserver.com/call";

    public static final String USER_HOME_ACTION = "s_profiles";

    public static final String USERNAME_PARAMETER_NAME = "username";

    /**
     * Assigned by init. Calling init again replaces it with a fresh object, and listeners and
     * updaters registered on the old one are not carried over.
     */
    private static Api instance;

    /**
     * Loaded from preferences and sent with userStatus. clearUser leaves it in place, so it
     * survives a logout.
     */
    private String pushToken;
    private String username;
    private UserAvatar userAvatar;
    /**
     * Null or empty means guest (see isGuest). It is read at the moment each request is built, so
     * a request carries whatever token is current when it is sent.
     */
    public String userToken;

    /**
     * Two Retrofit implementations of the same Vbox interface: vbox targets API_URL, and vboxV5
     * targets the same URL with v6 replaced by v5. Only userProfileHome uses vboxV5.
     */
    private Vbox vbox;
    private Vbox vboxV5;

    /**
     * Plain ArrayLists iterated by updateSubscribe and updateWatchLater. If an updater adds or
     * removes updaters from inside update(), the for-each loop throws
     * ConcurrentModificationException. There is no synchronisation, so these lists are meant to be
     * used from one thread.
     */
    private List<SubscribeUpdater> subscribeUpdaters = new ArrayList<>();
    private List<WatchLaterUpdater> watchLaterUpdaters = new ArrayList<>();
    private Context context;
    /**
     * A CopyOnWriteArrayList, so a listener may remove itself while setUser, clearUser or
     * LoginCallback is looping. Each loop sees the list as it was when the loop started.
     */
    public List<UserLoginListener> userLoginListeners;

    /**
     * Private: instances come only from init, which passes the application context so the
     * singleton does not keep an Activity alive.
     */
    private Api(Context context) {
        this.context = context;
        this.userLoginListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Checks contains(), which uses equals, before adding, so repeated calls register the updater
     * once. addWatchLaterUpdater below does no such check; an updater added twice receives each
     * update twice.
     */
    public void addWatchLaterUpdaterIfNotAdded(WatchLaterUpdater watchLaterUpdater) {
        if (!watchLaterUpdaters.contains(watchLaterUpdater)) {
            watchLaterUpdaters.add(watchLaterUpdater);
        }
    }

    public void addSubscribeUpdater(SubscribeUpdater subscribeUpdater) {
        subscribeUpdaters.add(subscribeUpdater);
    }

    public void addWatchLaterUpdater(WatchLaterUpdater watchLaterUpdater) {
        watchLaterUpdaters.add(watchLaterUpdater);
    }

    /**
     * Calls every registered updater synchronously on the calling thread. subscribe and
     * unsubscribe call this only after the server reports success.
     */
    public void updateSubscribe(boolean subscribed, int identifier) {
        for (SubscribeUpdater subscribeUpdater : subscribeUpdaters) {
            subscribeUpdater.update(subscribed, identifier);
        }
    }

    /**
     * Called right away by addToWatchLater and removeFromWatchLater, without waiting for any
     * server reply.
     */
    public void updateWatchLater(boolean added, ShortItem item) {
        for (WatchLaterUpdater watchLaterUpdater : watchLaterUpdaters) {
            watchLaterUpdater.update(added, item);
        }
    }

    /**
     * List.remove drops only the first equal entry. For example, an updater added twice through
     * addWatchLaterUpdater stays registered once after one removal.
     */
    public void removeWatchLaterUpdater(WatchLaterUpdater watchLaterUpdater) {
        watchLaterUpdaters.remove(watchLaterUpdater);
    }

    public void removeSubscribeUpdater(SubscribeUpdater subscribeUpdater) {
        subscribeUpdaters.remove(subscribeUpdater);
    }

    /**
     * Every caller reads and writes the default preferences of the stored application context, so
     * the session, push token, Facebook fields and guest watch-later set all share one store.
     */
    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Persists the session first and then updates memory. The token is passed through
     * encryptUserToken, which retrieveUser reverses with decryptUserToken. The name is lowercased
     * in both places, so "Ivan" is stored as "ivan", and the push token is re-read from
     * preferences. Listeners get onUserLogin only after all fields are set, so getUsername() and
     * isGuest() already reflect the new session inside the callback. A null username throws at the
     * first toLowerCase, after the token has already been written.
     */
    public void setUser(String userToken, String username) {
        getPreferences().edit().putString(USER_TOKEN_KEY, encryptUserToken(userToken)).apply();
        getPreferences().edit().putString(USER_NAME_KEY, username.toLowerCase()).apply();
        this.userToken = userToken;
        this.pushToken = getPreferences().getString(PUSH_TOKEN_KEY, "");
        this.username = username.toLowerCase();
        for (UserLoginListener userLoginListener : userLoginListeners) {
            userLoginListener.onUserLogin(this.username);
        }
    }

    /**
     * Clears the session on disk and in memory, then calls onUserLogout on each listener. It does
     * not contact the server, and it leaves pushToken and the social-login fields untouched. It
     * runs on logout, on any checkUserStatus failure, on any LoginCallback failure and on any HTTP
     * 401.
     */
    public void clearUser() {
        getPreferences().edit().putString(USER_TOKEN_KEY, "").apply();
        getPreferences().edit().putString(USER_NAME_KEY, "").apply();
        this.userToken = null;
        this.username = null;
        this.userAvatar = null;
        for (UserLoginListener userLoginListener : userLoginListeners) {
            userLoginListener.onUserLogout();
        }
    }

    /**
     * Restores the session at start-up. The push token is always loaded, but the token and
     * username are loaded only when a non-empty token is stored, so after clearUser both stay null
     * and isGuest() returns true. The avatar is not persisted and has to be fetched again with
     * loadUserAvatar.
     */
    private void retrieveUser() {
        String storedToken = getPreferences().getString(USER_TOKEN_KEY, null);
        pushToken = getPreferences().getString(PUSH_TOKEN_KEY, "");

        if (storedToken != null && !storedToken.isEmpty()) {
            this.userToken = decryptUserToken(storedToken);
            username = getPreferences().getString(USER_NAME_KEY, "");
        }
    }

    /**
     * The one test for a session used throughout the class. An empty string also counts as guest,
     * matching the "" that clearUser stores.
     */
    public boolean isGuest() {
        return userToken == null || userToken.isEmpty();
    }

    public String getUsername() {
        return username;
    }

    public UserAvatar getUserAvatar() {
        return userAvatar;
    }

    /**
     * Fetches user info for the current username and caches its avatar before handing the User to
     * cb. It expects the first list item to be a FullItemWrapper whose data is a User; an empty
     * list throws IndexOutOfBoundsException inside the callback. For a guest, getUsername()
     * returns null, and that null is what userInfo receives.
     */
    public void loadUserAvatar(final Vbox7Callback<User> cb) {
        instance().userInfo(instance().getUsername(), new Vbox7Callback<FullItemList>() {
            @Override
            public void failure(Vbox7Error vbox7Error) {
                cb.failure(vbox7Error);
            }

            @Override
            public void success(FullItemList fullItemList) {
                User user = ((User) ((FullItemWrapper) fullItemList.getItems().get(0)).getData());
                instance().setUserAvatar(user.getAvatar());
                cb.success(user);
            }
        });
    }

    public void setUserAvatar(UserAvatar userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * Builds the singleton on the application context. If a session was restored, it immediately
     * starts a status request with that session.
     */
    public static void init(Context context) {
        instance = new Api(context.getApplicationContext());
        instance.initalize();
    }

    /**
     * The order matters: retrieveUser must fill userToken before checkUserStatus reads it, and
     * vbox must already exist because userStatus calls it.
     */
    private void initalize() {
        retrieveUser();
        vbox = initVbox();
        vboxV5 = initVboxV5();
        checkUserStatus();
    }

    /**
     * A Retrofit 1 adapter with a Jackson converter and logging switched off; the returned proxy
     * performs the HTTP calls declared on Vbox.
     */
    private Vbox initVbox() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setServer(API_URL)
                .setConverter(new JacksonConverter())
                .build();
        restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);
        return restAdapter.create(Vbox.class);
    }

    /**
     * Same setup as initVbox, but the base has "v6" replaced by "v5". With the default base URL,
     * the trailing /v6 segment becomes /v5.
     */
    private Vbox initVboxV5() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setServer(API_URL.replace("v6", "v5"))
                .setConverter(new JacksonConverter())
                .build();
        restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);
        return restAdapter.create(Vbox.class);
    }

    /**
     * Re-checks the current session with the server, and does nothing for guests. A success reply
     * is ignored. Any failure, including a network error with no response at all, calls clearUser
     * and logs the user out locally.
     */
    public void checkUserStatus() {
        if (!isGuest()) {
            userStatus(new Vbox7Callback<Message>() {
                @Override
                public void success(Message message) {
                }

                @Override
                public void failure(Vbox7Error error) {
                    clearUser();
                }
            });
        }
    }

    /**
     * Most methods below follow this pattern: a guest gets the Vbox call without a user token, and
     * a logged-in user gets the underscore-suffixed variant with userToken. The check happens when
     * the request is made, not when the reply arrives.
     */
    public void apiVersion(Vbox7Callback<Message> cb) {
        if (isGuest()) {
            vbox.apiVersion("r_api_version", APP_TOKEN, new ProxyCallback<Message>(cb));
        } else {
            vbox.apiVersion_("r_api_version", APP_TOKEN, userToken, new ProxyCallback<Message>(cb));
        }
    }

    /**
     * Reuses the apiVersion Vbox methods with a different action string, so one endpoint signature
     * serves both requests.
     */
    public void systemTime(Vbox7Callback<Message> cb) {
        if (isGuest()) {
            vbox.apiVersion("r_system_time", APP_TOKEN, new ProxyCallback<Message>(cb));
        } else {
            vbox.apiVersion_("r_system_time", APP_TOKEN, userToken, new ProxyCallback<Message>(cb));
        }
    }

    /**
     * Sends userToken as it stands, null for a guest, instead of switching to a guest variant;
     * getHomeContent does the same.
     */
    public void getHomeStructure(int page, Vbox7Callback<ListStructure> cb) {
        vbox.homeStructure("s_home", APP_TOKEN, userToken, page, new ProxyCallback<ListStructure>(cb));
    }

    public void getHomeContent(int page, Vbox7Callback<ItemsList> cb) {
        vbox.homeContent("r_editor_content", APP_TOKEN, userToken, page, new ProxyCallback<ItemsList>(cb));
    }

    public void getUserSecondaryMenu(String username, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.userSecondaryMenu("s_profiles_secondary_menu", APP_TOKEN, username, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userSecondaryMenu_("s_profiles_secondary_menu", APP_TOKEN, userToken, username, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void getSearchAutocomplete(String query, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.searchAutocomplete("r_search_suggestions", APP_TOKEN, query, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.searchAutocomplete_("r_search_suggestions", APP_TOKEN, userToken, query, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * A null type is sent as a null parameter rather than failing. This method has no guest
     * branch.
     */
    public void subscribeToUser(String username, UserSubscriptionType type, Vbox7Callback<Message> cb) {
        String typeString = (type == null ? null : type.getParameter());
        vbox.subscribeToUser_("c_subscribe_to_user", APP_TOKEN, userToken, username, typeString, new ProxyCallback<Message>(cb));
    }

    public void addVideoToFavorites(String md5, Vbox7Callback<Message> cb) {
        vbox.addVideoToFavorites_("c_add_video_to_favourites", APP_TOKEN, userToken, md5, new ProxyCallback<Message>(cb));
    }

    public void addVideoToCollection(String md5, long playlistId, Vbox7Callback<Message> cb) {
        vbox.addVideoToCollection_("c_add_video_to_collection", APP_TOKEN, userToken, md5, playlistId, new ProxyCallback<Message>(cb));
    }

    /**
     * Takes the callback first, unlike most methods here; chartId is forwarded unchanged to the
     * s_charts action.
     */
    public void chart(Vbox7Callback<ItemsList> cb, String chartId) {
        if (isGuest()) {
            vbox.top40All("s_charts", APP_TOKEN, chartId, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.top40All_("s_charts", APP_TOKEN, userToken, chartId, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void videoPlay(String id, String deviceId, Vbox7Callback<VideoExtendedList> cb) {
        if (isGuest()) {
            vbox.videoPlay("r_item_execute", APP_TOKEN, id, deviceId, new ProxyCallback<VideoExtendedList>(cb));
        } else {
            vbox.videoPlay_("r_item_execute", APP_TOKEN, userToken, id, deviceId, new ProxyCallback<VideoExtendedList>(cb));
        }
    }

    /**
     * Gives the typed username to LoginCallback, which stores it, lowercased, as the session name
     * once the server returns a token.
     */
    public void userLogin(String username, String passWord, String deviceUUID, final Vbox7Callback<UserTokenMessage> cb) {
        vbox.userLogin(LOGIN_ACTION, APP_TOKEN, username, passWord, deviceUUID, new LoginCallback(username, cb));
    }

    /**
     * The fields list is built from the cached facebookID, facebookEmail and facebookGender
     * fields, not from the email argument. A Facebook setter or getter must therefore have run in
     * this process first, or nulls are sent. socialNetworkKey is what LoginCallback stores as the
     * session username.
     */
    public void userLoginFacebook(String socialNetworkKey, String email, String deviceUUID, final Vbox7Callback<UserTokenMessage> cb) {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(facebookID, facebookEmail, facebookGender, "Android"));
        vbox.userLogin(LOGIN_ACTION, 1, facebookID, fields, APP_TOKEN, socialNetworkKey, email, deviceUUID, new LoginCallback(socialNetworkKey, cb));

    }

    /**
     * For a logged-in user, starts the server logout and logs out of the Facebook SDK. clearUser
     * then runs immediately for everyone, without waiting for the server reply. A guest's callback
     * is never invoked.
     */
    public void userLogout(Vbox7Callback<Message> cb) {
        if (!isGuest()) {
            vbox.userLogout("r_user_logout", APP_TOKEN, userToken, new ProxyCallback<Message>(cb));
            LoginManager.getInstance().logOut();
        }
        clearUser();
    }

    /**
     * Sends the current pushToken along with the status check, which is how newPushToken gets a
     * new token to the server. For a guest nothing is sent and cb is never called.
     */
    public void userStatus(Vbox7Callback<Message> cb) {
        if (!isGuest()) {
            vbox.userStatus("r_user_status", APP_TOKEN, userToken, pushToken, new ProxyCallback<Message>(cb));
        }
    }

    public void userInfo(String username, Vbox7Callback<FullItemList> cb) {
        if (isGuest()) {
            vbox.userInfo("r_user_info", APP_TOKEN, username, new ProxyCallback<FullItemList>(cb));
        } else {
            vbox.userInfo_("r_user_info", APP_TOKEN, userToken, username, new ProxyCallback<FullItemList>(cb));
        }
    }

    public void posterEvents(Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.posterEvents("r_poster_events", APP_TOKEN, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.posterEvents_("r_poster_events", APP_TOKEN, userToken, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * Adds the parameters every generic block request needs: action, app_token, page as a decimal
     * string and, only with a session, user_token. It creates the mapping when given null, so
     * callers must use the returned object rather than their own reference.
     */
    public QueryParameterMapping setQueryParameterMappingStaticParams(QueryParameterMapping queryParameterMapping, String action, int page) {
        if (queryParameterMapping == null) {
            queryParameterMapping = new QueryParameterMapping();
        }

        queryParameterMapping.put("action", action);
        queryParameterMapping.put("app_token", APP_TOKEN);
        queryParameterMapping.put("page", String.valueOf(page));

        if (!isGuest()) {
            queryParameterMapping.put("user_token", userToken);
        }

        return queryParameterMapping;
    }

    /**
     * Serialises the mapping with toString() and passes the whole string to Vbox as the query. For
     * a guest on the watch-later action, one item_md5s[] pair is appended per saved md5; for
     * example, saved keys a and b add "&item_md5s[]=a&item_md5s[]=b". A Set does not fix iteration
     * order, so the order of the md5s may vary.
     */
    public void getBlock(Vbox7Callback<ItemsList> cb, String action, QueryParameterMapping queryParameterMapping, int page) {
        queryParameterMapping = setQueryParameterMappingStaticParams(queryParameterMapping, action, page);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(queryParameterMapping.toString());
        if (action.equals(WATCH_LATER_ACTION) && isGuest()) {
            for (String md5 : getWatchLater()) {
                stringBuilder.append("&item_md5s[]=");
                stringBuilder.append(md5);
            }
        }
        // The two branches differ only in which Vbox method takes the string, since user_token is
        // already inside it when a session exists.
        if (isGuest()) {
            vbox.getBlock(stringBuilder.toString(), new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.getBlock_(stringBuilder.toString(), new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * Unlike getBlock, uses one Vbox method for guests and users alike; user_token appears in the
     * string only when a session exists.
     */
    public void getStructureBlock(Vbox7Callback<ListStructure> cb, String action, QueryParameterMapping queryParameterMapping, int page) {
        queryParameterMapping = setQueryParameterMappingStaticParams(queryParameterMapping, action, page);
        vbox.getStructureBlock(queryParameterMapping.toString(), new ProxyCallback<ListStructure>(cb));
    }

    /**
     * Shortcut for page 1.
     */
    public void getBlock(Vbox7Callback<ItemsList> cb, String action, QueryParameterMapping queryParameterMapping) {
        getBlock(cb, action, queryParameterMapping, 1);
    }

    /**
     * cb is never called for a guest, so callers must not wait on a reply in that case; the other
     * methods guarded by !isGuest() behave the same way.
     */
    public void getUserSettings(Vbox7Callback<ItemsList> cb) {
        if (!isGuest()) {
            vbox.userSettings_("r_user_app_settings", APP_TOKEN, userToken, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void setUserSettings(int autoplay, int quality, Vbox7Callback<Message> cb) {
        vbox.setUserSetting("c_user_app_settings", APP_TOKEN, autoplay, quality, userToken, new ProxyCallback<Message>(cb));
    }

    /**
     * sex and termsAccepted must be non-null, because their getParameter() is read here. A
     * successful registration logs the user in through LoginCallback, exactly as userLogin does.
     */
    public void userRegister(String username, String passWord, String email, RegistrationSex sex, long birthday, String country,
                             RegistrationTermsAccepted termsAccepted, String deviceUUID, final Vbox7Callback<UserTokenMessage> cb) {
        vbox.userRegister("c_user_register", APP_TOKEN, username, passWord, email, sex.getParameter(), birthday, country, termsAccepted.getParameter(), deviceUUID, new LoginCallback(username, cb));
    }

    /**
     * Same registration call plus the cached Facebook ID, email, gender and profile image URL
     * fields. These values come from the Facebook setters or getters, not from the arguments.
     */
    public void userRegisterWithFacebook(String username, String passWord, String email, RegistrationSex sex, long birthday, String country,
                                         RegistrationTermsAccepted termsAccepted, String deviceUUID, final Vbox7Callback<UserTokenMessage> cb) {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(facebookID, facebookEmail, facebookGender, "Android"));
        vbox.userRegister("c_user_register", 1, facebookID, fields, facebookProfileImageUrl, APP_TOKEN, username, passWord, email, sex.getParameter(), birthday, country, termsAccepted.getParameter(), deviceUUID, new LoginCallback(username, cb));

    }

    public void userDescription(String username, Vbox7Callback<FullItemList> cb) {
        if (isGuest()) {
            vbox.userDescription("r_user_description", APP_TOKEN, username, new ProxyCallback<FullItemList>(cb));
        } else {
            vbox.userDescription_("r_user_description", APP_TOKEN, userToken, username, new ProxyCallback<FullItemList>(cb));
        }
    }

    public void userSocialNetworks(String username, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.userSocialNetworks("r_user_social_networks", APP_TOKEN, username, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userSocialNetworks_("r_user_social_networks", APP_TOKEN, userToken, username, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * A null order is sent as null. type is forwarded as given, whereas userVideos fixes it to
     * USER_ITEMS_TYPE_VIDEO.
     */
    public void userItems(String username, String type, int page, ItemsSearchOrder order, Vbox7Callback<ItemsList> cb) {
        String orderString = (order == null ? null : order.getParameter());
        if (isGuest()) {
            vbox.userItems("r_user_items", APP_TOKEN, username, type, page, orderString, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userItems_("r_user_items", APP_TOKEN, userToken, username, type, page, orderString, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void userVideos(String username, int page, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.userVideos("r_user_items", APP_TOKEN, USER_ITEMS_TYPE_VIDEO, username, page, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userVideos_("r_user_items", APP_TOKEN, userToken, USER_ITEMS_TYPE_VIDEO, username, page, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * Uses the same Vbox methods as userVideos and differs only in the action constant;
     * userPrivateVideos below has the same shape.
     */
    public void userForFriendsVideos(String username, int page, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.userVideos(USER_FOR_FRIENDS_ITEMS_ACTION, APP_TOKEN, USER_ITEMS_TYPE_VIDEO, username, page, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userVideos_(USER_FOR_FRIENDS_ITEMS_ACTION, APP_TOKEN, userToken, USER_ITEMS_TYPE_VIDEO, username, page, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void userPrivateVideos(String username, int page, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.userVideos(USER_PRIVATE_ITEMS_ACTION, APP_TOKEN, USER_ITEMS_TYPE_VIDEO, username, page, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userVideos_(USER_PRIVATE_ITEMS_ACTION, APP_TOKEN, userToken, USER_ITEMS_TYPE_VIDEO, username, page, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * The only method that goes through vboxV5, so this action is served from the v5 base URL.
     */
    public void userProfileHome(String username, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vboxV5.userProfileHome("s_profiles", APP_TOKEN, username, new ProxyCallback<ItemsList>(cb));
        } else {
            vboxV5.userProfileHome_("s_profiles", APP_TOKEN, userToken, username, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * order may be null and is then sent as null; page is forwarded unchanged.
     */
    public void itemComments(String md5, int page, CommentsOrder order, Vbox7Callback<CommentList> cb) {
        String orderString = (order == null ? null : order.getParameter());
        if (isGuest()) {
            vbox.itemComments("r_item_comments", APP_TOKEN, md5, page, orderString, new ProxyCallback<CommentList>(cb));
        } else {
            vbox.itemComments_("r_item_comments", APP_TOKEN, userToken, md5, page, orderString, new ProxyCallback<CommentList>(cb));
        }
    }

    public void itemRelatedStructure(String id, Vbox7Callback<ListStructure> cb) {
        if (isGuest()) {
            vbox.itemRelatedStructure("s_item_related", APP_TOKEN, id, new ProxyCallback<ListStructure>(cb));
        } else {
            vbox.itemRelatedStructure_("s_item_related", APP_TOKEN, userToken, id, new ProxyCallback<ListStructure>(cb));
        }
    }

    public void itemRelated(String id, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.itemRelated("r_item_related", APP_TOKEN, id, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.itemRelated_("r_item_related", APP_TOKEN, userToken, id, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * Uses the same Vbox methods as itemRelated with a different action, so both replies are
     * parsed as ItemsList.
     */
    public void itemRelatedPlayer(String id, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.itemRelated("r_items_player_related", APP_TOKEN, id, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.itemRelated_("r_items_player_related", APP_TOKEN, userToken, id, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * Maps the boolean vote to the integer the action takes: true sends 1 and false sends -1.
     */
    public void itemRate(String md5, boolean rate, Vbox7Callback<Message> cb) {
        int rateInt = (rate ? 1 : -1);
        vbox.itemVote_("c_item_rate", APP_TOKEN, userToken, md5, rateInt, new ProxyCallback<Message>(cb));
    }

    public void userFavourites(String username, int page, ItemsSearchOrder order, Vbox7Callback<ItemsList> cb) {
        String orderString = (order == null ? null : order.getParameter());
        if (isGuest()) {
            vbox.userFavourites("r_user_favourites", APP_TOKEN, username, page, orderString, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userFavourites_("r_user_favourites", APP_TOKEN, userToken, username, page, orderString, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void itemComment(String md5, String text, int commentId, Vbox7Callback<CommentResponse> cb) {
        vbox.itemComment_("c_item_comment", APP_TOKEN, userToken, md5, text, commentId, new ProxyCallback<CommentResponse>(cb));
    }

    public void userPasswordRetrieve(String username, String captcha, String xCoord, Vbox7Callback<Message> cb) {
        vbox.userPasswordRetrieve("r_user_password_retrieve", APP_TOKEN, username, captcha, xCoord, new ProxyCallback<Message>(cb));
    }

    public void userCollections(String username, int page, CollectionsOrder order, Vbox7Callback<ItemsList> cb) {
        String orderString = (order == null ? null : order.getParameter());
        if (isGuest()) {
            vbox.userCollections("r_user_playlists", APP_TOKEN, username, page, orderString, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userCollections_("r_user_playlists", APP_TOKEN, userToken, username, page, orderString, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * The logged-in variant also sends the stored username; the guest variant sends neither token
     * nor name.
     */
    public void channels(Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.channels("s_channels", APP_TOKEN, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.channels_("s_channels", APP_TOKEN, userToken, username, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void userSubscriptionItems(String username, Vbox7Callback<ItemsList> cb, int page) {
        if (isGuest()) {
            vbox.userSubscriptionItems("r_user_subscription_items", APP_TOKEN, username, page, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userSubscriptionItems_("r_user_subscription_items", APP_TOKEN, userToken, username, page, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * The callback comes before page in the argument list, and the constant 10 is passed after
     * page in both branches; userSubscription below follows the same layout.
     */
    public void userSubscribed(String username, Vbox7Callback<ItemsList> cb, int page) {
        if (isGuest()) {
            vbox.userSubscribed("r_user_subscribed", APP_TOKEN, username, page, 10, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userSubscribed_("r_user_subscribed", APP_TOKEN, userToken, username, page, 10, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void userSubscription(String username, Vbox7Callback<ItemsList> cb, int page) {
        if (isGuest()) {
            vbox.userSubscription("r_user_subscriptions", APP_TOKEN, username, page, 10, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userSubscription_("r_user_subscriptions", APP_TOKEN, userToken, username, page, 10, new ProxyCallback<ItemsList>(cb));
        }
    }
    /**
     * Builds a multipart upload from typed parts; broadcast and vintage become "1" or "0". For a
     * guest, the token part is null rather than an empty string. The content type is guessed from
     * the file name's extension by URLConnection.guessContentTypeFromName, which returns null for
     * extensions it does not know.
     */
    public void uploadVideo(String filePath, String title, String description, String tags, boolean broadcast, boolean vintage, final Vbox7Callback<Message> cb) {
        TypedString actionType = new TypedString("c_video_upload");
        TypedString appTokenType = new TypedString(APP_TOKEN);
        TypedString userTokenType = userToken == null ? null : new TypedString(userToken);
        TypedString titleType = new TypedString(title);
        TypedString descriptionType = new TypedString(description);
        TypedString tagsType = new TypedString(tags);
        TypedString broadcastType = new TypedString(broadcast ? "1" : "0");
        TypedString vintageType = new TypedString(vintage ? "1" : "0");
        TypedFile video = new TypedFile(URLConnection.guessContentTypeFromName(filePath), new File(filePath));
        vbox.uploadVideo(actionType, appTokenType, userTokenType, video, titleType, descriptionType, tagsType, broadcastType, vintageType, new ProxyCallback<Message>(cb));
    }

    /**
     * Synchronous variant: it blocks the calling thread until the server replies and returns the
     * parsed Message. It must therefore run off the Android main thread, where network access
     * throws NetworkOnMainThreadException. Failures reach the caller as a thrown RetrofitError
     * rather than through ProxyCallback, so the 401 handling there does not happen here. category
     * is sent as a decimal string.
     */
    public Message uploadVideoSync(String filePath, String title, String description, String tags, boolean broadcast, int category, String brand) {
        TypedString actionType = new TypedString("c_video_upload");
        TypedString appTokenType = new TypedString(APP_TOKEN);
        TypedString userTokenType = new TypedString(userToken);
        TypedString titleType = new TypedString(title);
        TypedString descriptionType = new TypedString(description);
        TypedString tagsType = new TypedString(tags);
        TypedString broadcastType = new TypedString(broadcast ? "1" : "0");
        TypedString categoryType = new TypedString(String.valueOf(category));
        TypedString brandType = new TypedString(brand);
        TypedFile video = new TypedFile(URLConnection.guessContentTypeFromName(filePath), new File(filePath));
        return vbox.uploadVideo(actionType, appTokenType, userTokenType, titleType, descriptionType, tagsType, broadcastType, categoryType, brandType, video);
    }

    /**
     * A null filter is sent as null; otherwise the filter's getIdentifier() value is sent, not a
     * getParameter() value.
     */
    public void chatMessageThreads(int page, ChatMessageThreadFilter filter, Vbox7Callback<ItemsList> cb) {
        String filterString = filter == null ? null : filter.getIdentifier();
        vbox.chatMessageThreads_("r_user_messages", APP_TOKEN, userToken, page, filterString, new ProxyCallback<ItemsList>(cb));
    }

    public void chatMessages(long mdid, int page, Vbox7Callback<ItemsList> cb) {
        vbox.chatMessages_("r_user_message_thread", APP_TOKEN, userToken, mdid, page, new ProxyCallback<ItemsList>(cb));
    }

    public void sendChatMessage(String toUserName, String message, Vbox7Callback<ChatMessageResponse> cb) {
        vbox.sendChatMessage_("c_user_send_message", APP_TOKEN, userToken, toUserName, message, new ProxyCallback<ChatMessageResponse>(cb));
    }

    /**
     * Uses the same r_item_execute action as videoPlay, but the reply is parsed as FullItemList.
     */
    public void getArticle(Vbox7Callback<FullItemList> cb, String md5) {
        if (isGuest()) {
            vbox.article("r_item_execute", APP_TOKEN, md5, new ProxyCallback<FullItemList>(cb));
        } else {
            vbox.article_("r_item_execute", APP_TOKEN, userToken, md5, new ProxyCallback<FullItemList>(cb));
        }
    }

    /**
     * For a guest, no token is sent, just the action, page and the constant 10.
     */
    public void userHistory(Vbox7Callback<ItemsList> cb, int page) {
        if (isGuest()) {
            vbox.userHistory("r_user_watch_history", APP_TOKEN, page, 10, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.userHistory_("r_user_watch_history", APP_TOKEN, userToken, page, 10, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * A page below 1, such as 0, selects the overload that leaves out the page parameter. Page 1
     * or higher is sent explicitly.
     */
    public void playlist(long id, String token, int page, int perPage, Vbox7Callback<Playlist> cb) {
        if (page < 1) {
            vbox.playlist("r_item_playlist_videos", APP_TOKEN, id, token, perPage, new ProxyCallback<Playlist>(cb));
        } else {
            vbox.playlist("r_item_playlist_videos", APP_TOKEN, id, token, page, perPage, new ProxyCallback<Playlist>(cb));
        }
    }

    /**
     * Returns the same set as getWatchLaterMd5s. When nothing is saved yet, a new empty HashSet is
     * returned.
     */
    public Set<String> getWatchLater() {
        return getPreferences().getStringSet(WATCH_LATER_KEY, new HashSet<String>());
    }

    /**
     * A guest's list lives only on the device, so it is sent inside the query. For example, page 2
     * with one saved key x gives "?action=r_user_watch_later&page=2&app_token=...&item_md5s[]=x".
     * A logged-in user's list is requested by token instead.
     */
    public void watchLater(int page, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            StringBuilder stringBuilder = new StringBuilder("?action=");
            stringBuilder.append(WATCH_LATER_ACTION);
            stringBuilder.append("&page=");
            stringBuilder.append(page);
            stringBuilder.append("&app_token=");
            stringBuilder.append(APP_TOKEN);
            for (String md5 : getWatchLater()) {
                stringBuilder.append("&item_md5s[]=");
                stringBuilder.append(md5);
            }
            vbox.watchLater(stringBuilder.toString(), new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.watchLater(WATCH_LATER_ACTION, APP_TOKEN, userToken, page, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * Guests are handled entirely on the device: the key joins the saved set, apply() writes it in
     * the background, and cb.success is called before this method returns. Logged-in users send
     * action value 1 to the server. In both cases updaters hear of the addition at once, before
     * any server reply.
     */
    public void addToWatchLater(ShortItem item, Vbox7Callback<Message> cb) {
        if (isGuest()) {
            // a copy is stored, since the set returned by SharedPreferences must not be modified
            Set<String> watch = new HashSet<>(getWatchLaterMd5s());
            // Adding an md5 that is already in the set leaves the set unchanged, so saving the
            // same item twice stores it once.
            watch.add(item.getMd5Key());
            getPreferences().edit().putStringSet(WATCH_LATER_KEY, watch).apply();
            Message message = new Message();
            message.setTextBg(context.getResources().getString(R.string.add_to_watch_later_message));
            cb.success(message);
        } else {
            vbox.watchLaterAction("c_item_watch_later", 1, item.getMd5Key(), APP_TOKEN, userToken, new ProxyCallback<Message>(cb));
        }
        updateWatchLater(true, item);
    }

    /**
     * Mirrors addToWatchLater: guests drop the key locally, and logged-in users send -1. Updaters
     * are told of the removal before any server reply.
     */
    public void removeFromWatchLater(ShortItem item, Vbox7Callback<Message> cb) {
        if (isGuest()) {
            // a copy is stored, since the set returned by SharedPreferences must not be modified
            Set<String> watch = new HashSet<>(getWatchLaterMd5s());
            // Removing a key that is not in the set changes nothing, but the set is still written
            // back and cb.success is still called.
            watch.remove(item.getMd5Key());
            getPreferences().edit().putStringSet(WATCH_LATER_KEY, watch).apply();
            Message message = new Message();
            message.setTextBg(context.getResources().getString(R.string.add_to_watch_later_message));
            cb.success(message);
        } else {
            vbox.watchLaterAction("c_item_watch_later", -1, item.getMd5Key(), APP_TOKEN, userToken, new ProxyCallback<Message>(cb));
        }
        updateWatchLater(false, item);
    }

    public Set<String> getWatchLaterMd5s() {
        return getPreferences().getStringSet(WATCH_LATER_KEY, new HashSet<String>());
    }

    /**
     * No guest branch; the token is sent as it stands. getHomeTabs below does the same.
     */
    public void recommendedItems(int page, Vbox7Callback<ItemsList> cb) {
        vbox.recommendedItems("r_recomended_items", APP_TOKEN, userToken, page, new ProxyCallback<ItemsList>(cb));
    }

    public void getHomeTabs(Vbox7Callback<ItemsList> cb) {
        vbox.homeTabs("s_secondary_header", APP_TOKEN, userToken, new ProxyCallback<ItemsList>(cb));
    }

    /**
     * Wraps cb in a second Vbox7Callback so updaters are told only after a success, and only after
     * cb has run. Failures are passed straight through and leave updaters untouched.
     */
    public void unsubscribe(int type, final int identifier, final Vbox7Callback<Message> cb) {
        vbox.unsubscribe_("c_unsubscribe", APP_TOKEN, userToken, type, identifier, new ProxyCallback<Message>(new Vbox7Callback<Message>() {
            @Override
            public void success(Message message) {
                cb.success(message);
                updateSubscribe(false, identifier);
            }

            @Override
            public void failure(Vbox7Error error) {
                cb.failure(error);
            }
        }));
    }

    /**
     * Same shape as unsubscribe, but reports subscribed = true to updaters after the caller's
     * callback has run.
     */
    public void subscribe(int type, final int identifier, final Vbox7Callback<Message> cb) {
        vbox.subscribe_("c_subscribe", APP_TOKEN, userToken, type, identifier, new ProxyCallback<Message>(new Vbox7Callback<Message>() {
            @Override
            public void success(Message message) {
                cb.success(message);
                updateSubscribe(true, identifier);
            }

            @Override
            public void failure(Vbox7Error error) {
                cb.failure(error);
            }
        }));
    }

    /**
     * Does nothing for a guest, and cb is not called. The guarded methods after this follow the
     * same rule.
     */
    public void createNewPlaylist(String title, Vbox7Callback<PlaylistShortList> cb) {
        if (!isGuest()) {
            vbox.createNewPlaylist("c_create_playlist", APP_TOKEN, userToken, title, new ProxyCallback<PlaylistShortList>(cb));
        }
    }

    public void copyPlaylist(long id, long playlistId, Vbox7Callback<Message> cb) {
        if (!isGuest()) {
            vbox.copyPlaylistTo("c_playlist_copy_to", APP_TOKEN, userToken, id, playlistId, "playlist", new ProxyCallback<Message>(cb));
        }
    }

    public void itemsSearchHome(int page, Vbox7Callback<ItemsList> cb) {
        if (isGuest()) {
            vbox.itemsSearchHome("r_items_stream", APP_TOKEN, page, new ProxyCallback<ItemsList>(cb));
        } else {
            vbox.itemsSearchHome_("r_items_stream", APP_TOKEN, userToken, page, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void itemsSearchHomeStructure(int page, Vbox7Callback<ListStructure> cb) {
        if (isGuest()) {
            vbox.itemsSearchHomeStructure("s_stream", APP_TOKEN, page, new ProxyCallback<ListStructure>(cb));
        } else {
            vbox.itemsSearchHomeStructure_("s_stream", APP_TOKEN, userToken, page, new ProxyCallback<ListStructure>(cb));
        }
    }

    /**
     * order and type must be non-null, because their getParameter() is read unconditionally. No
     * user token is sent even when a session exists; fullSearchStructure below behaves the same
     * way.
     */
    public void fullSearch(String value, ItemsSearchOrder order, ItemsSearchType type, int page, Vbox7Callback<ItemsList> cb) {
        String orderString = order.getParameter();
        String typeString = type.getParameter();
        vbox.fullSearch("r_items_search", APP_TOKEN, value, orderString, typeString, page, new ProxyCallback<ItemsList>(cb));
    }

    public void fullSearchStructure(String value, ItemsSearchOrder order, ItemsSearchType type, int page, Vbox7Callback<ListStructure> cb) {
        String orderString = order.getParameter();
        String typeString = type.getParameter();
        vbox.fullSearchStructure("s_search", APP_TOKEN, value, orderString, typeString, page, new ProxyCallback<ListStructure>(cb));
    }

    /**
     * No guest check; the token is sent as it stands.
     */
    public void removeVideoFromPlaylist(String md5Key, long id, Vbox7Callback<Message> cb) {
        vbox.removeVideoFromPlaylist("c_playlist_remove_video", APP_TOKEN, userToken, md5Key, id, new ProxyCallback<Message>(cb));
    }

    public void userNotifications(Vbox7Callback<ItemsList> cb) {
        if (!isGuest()) {
            vbox.userNotifications("r_user_notifications", APP_TOKEN, userToken, new ProxyCallback<ItemsList>(cb));
        }
    }

    public void deleteMessageThread(long mdid, Vbox7Callback<Message> cb) {
        if (!isGuest()) {
            vbox.deleteMessageThread("c_user_message_thread_delete", APP_TOKEN, userToken, mdid, new ProxyCallback<Message>(cb));
        }
    }

    public void deletePlaylist(int id, Vbox7Callback<Message> cb) {
        if (!isGuest()) {
            vbox.deletePlaylist("c_playlist_delete", APP_TOKEN, userToken, id, new ProxyCallback<Message>(cb));
        }
    }

    public void renamePlaylist(int id, String title, Vbox7Callback<Message> cb) {
        if (!isGuest()) {
            vbox.renamePlaylist("c_playlist_rename", APP_TOKEN, userToken, id, title, new ProxyCallback<Message>(cb));
        }
    }

    public void removeVideoFromFavs(String md5Key, Vbox7Callback<Message> cb) {
        if (!isGuest()) {
            vbox.removeVideoFromFavs("c_user_remove_favourite_video", APP_TOKEN, userToken, md5Key, new ProxyCallback<Message>(cb));
        }
    }

    public void removeVideoFromUserClips(String md5Key, Vbox7Callback<Message> cb) {
        if (!isGuest()) {
            vbox.removeVideoFromUserClips("c_user_remove_video", APP_TOKEN, userToken, md5Key, new ProxyCallback<Message>(cb));
        }
    }

    public void loadCategories(Vbox7Callback<ItemsList> cb) {
        if (!isGuest()) {
            vbox.loadCategories("r_video_categories", APP_TOKEN, userToken, new ProxyCallback<ItemsList>(cb));
        }
    }

    /**
     * Requires a current Facebook SDK Profile; without one nothing is sent and cb is never called.
     * It overwrites the cached facebookID with the profile's ID. An empty cached email is sent as
     * null, so "" becomes null while a null email stays null.
     */
    public void userFBRegister(String firstName, Vbox7Callback<ClientLoginResponse> cb) {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            facebookID = profile.getId();
            if (facebookEmail != null && facebookEmail.equals("")) {
                facebookEmail = null;
            }
            vbox.userFBRegister("c_user_fb_register", firstName, APP_TOKEN, facebookID, facebookEmail, new ProxyCallback<ClientLoginResponse>(cb));
        }
    }

    /**
     * join is forwarded as given, together with the cached facebookID.
     */
    public void avatarFB(String join, Vbox7Callback<Message> cb) {
        vbox.avatarFB("c_avatar_fb", APP_TOKEN, join, facebookID, new ProxyCallback<Message>(cb));
    }

    public void subscriptionNotificationsOpen(String username, Vbox7Callback<Message> cb) {
        vbox.subscriptionNotificationOpen("c_user_subcription_notifications_open", APP_TOKEN, userToken, username, new ProxyCallback<Message>(cb));
    }

    /**
     * Chooses the request by which identifier is present: a non-empty mElementId wins, otherwise a
     * non-empty mElementSid selects the WithMd5 variant. If both are null or empty, nothing is
     * sent and cb is never called, since TextUtils.isEmpty treats null and "" alike.
     */
    public void optinNotificationToUser(String mElementId, String mElementSid, String optin, int type, Vbox7Callback<SubscriptionsModel> cb) {
        if (!TextUtils.isEmpty(mElementId)) {
            vbox.optinNotificationToUser("c_optin_notification_to_user", APP_TOKEN, userToken, mElementId, type, optin, new ProxyCallback<SubscriptionsModel>(cb));
        } else if (!TextUtils.isEmpty(mElementSid)) {
            vbox.optinNotificationToUserWithMd5("c_optin_notification_to_user", APP_TOKEN, userToken, type, optin, mElementSid, new ProxyCallback<SubscriptionsModel>(cb));
        }
    }

    /**
     * Sends the in-memory googleID and googleEmail. These must be set through their setters first,
     * because they are neither persisted nor restored.
     */
    public void userGoogleRegister(String token, final Vbox7Callback<ClientLoginResponse> cb) {
        vbox.userGoogleRegister("c_user_google_register", APP_TOKEN, 1, googleID, googleEmail, token, new ProxyCallback<ClientLoginResponse>(cb));
    }

    /**
     * Like userLoginFacebook, the list comes from the cached Google fields, and socialNetworkKey
     * becomes the stored session username.
     */
    public void userLoginGoogle(String socialNetworkKey, String username, String deviceUUID, final Vbox7Callback<UserTokenMessage> cb) {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(googleID, googleEmail, "Android"));
        vbox.userLoginGoogle(LOGIN_ACTION, 1, googleID, googleProfileImageUrl, fields, APP_TOKEN, socialNetworkKey, username, deviceUUID, new LoginCallback(socialNetworkKey, cb));
    }

    /**
     * Runs a plain GET outside Retrofit on an AsyncTask, so it must be called on the main thread.
     * A failure is reported from the background thread, and a success from onPostExecute on the
     * main thread.
     */
    public void doSimpleGet(String url, Vbox7Callback<String> cb) {
        new RequestTask(cb).execute(url);
    }

    /**
     * Takes two device UUID arguments: deviceUUID goes right after username in the Vbox call, and
     * deviceUUID1 goes last, just before the callback. sex and termsAccepted must be non-null.
     */
    public void userRegisterWithGoogle(String socialNetworkKey, String username, String deviceUUID, RegistrationSex sex, long birthday, String country,
                                       RegistrationTermsAccepted termsAccepted, String deviceUUID1, final Vbox7Callback<UserTokenMessage> cb) {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(googleID, googleEmail, "Android"));
        vbox.userRegisterGoogle("c_user_register", 1, googleID, fields, googleProfileImageUrl, APP_TOKEN, socialNetworkKey, username, deviceUUID, sex.getParameter(), birthday, country, termsAccepted.getParameter(), deviceUUID1, new LoginCallback(socialNetworkKey, cb));
    }

    public void avatarGoogle(String token, Vbox7Callback<Message> cb) {
        vbox.avatarGoogle("c_avatar_gp", APP_TOKEN, token, googleID, new ProxyCallback<Message>(cb));
    }

    /**
     * Supplied by the app for each request. ProxyCallback invokes success or failure once the
     * request completes; guarded methods called by a guest invoke neither.
     */
    public interface Vbox7Callback<T> {
        void success(T t);

        void failure(Vbox7Error vbox7Error);
    }

    /**
     * Built either from a Retrofit failure or by RequestTask. An httpCode below 1 means no HTTP
     * response was received: fromRetrofit uses -1 in that case, and RequestTask uses 0 for an
     * IOException.
     */
    public static class Vbox7Error {
        Message apiMessage;
        int httpCode;
        String reason;
        Throwable cause;

        private Vbox7Error(Message apiMessage, int httpCode, String reason, Throwable cause) {
            this.apiMessage = apiMessage;
            this.httpCode = httpCode;
            this.reason = reason;
            this.cause = cause;
        }

        public Message getApiMessage() {
            return apiMessage;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public String getReason() {
            return reason;
        }

        /**
         * For example, a failure with no response gives -1, so this returns true; an HTTP 500
         * gives false.
         */
        public boolean isNetworkError() {
            return httpCode < 1;
        }

        /**
         * A network error takes precedence over any API message. Otherwise an API body's code is
         * mapped through ApiErrorType.fromCode, and with neither the type is DEFAULT.
         */
        public ApiErrorType getErrorType() {
            if (isNetworkError()) {
                return ApiErrorType.NETWORK;
            } else if (getApiMessage() != null) {
                return ApiErrorType.fromCode(getApiMessage().getCode());
            } else {
                return ApiErrorType.DEFAULT;
            }
        }

        /**
         * Prefers the server's own text from the API message when it is non-empty, then the
         * generic network string when httpCode is below 1, and otherwise the default error string.
         */
        public String getUserMessage(Context context) {
            return getApiMessage() != null && !getApiMessage().getTextBg().isEmpty() ? getApiMessage().getTextBg()
                    : isNetworkError() ? context.getString(R.string.api_error_network)
                            : context.getString(R.string.api_error_default);
        }

        public String getDeveloperMessage() {
            return reason == null ? "NO REASON" : reason;
        }

        public Throwable getCause() {
            return cause;
        }

        /**
         * Starts from -1 and "unknown reason" and overwrites both when a response exists. The body
         * is then converted to Message; when conversion throws, the exception is swallowed and
         * apiMessage stays null, so getErrorType falls back to NETWORK or DEFAULT.
         */
        public static Vbox7Error fromRetrofit(RetrofitError retrofitError) {
            int httpCode = -1;
            String httpReason = "unknown reason";

            if (retrofitError.getResponse() != null) {
                httpCode = retrofitError.getResponse().getStatus();
                httpReason = retrofitError.getResponse().getReason();
            }

            Message apiMessage = null;

            try {
                apiMessage = (Message) retrofitError.getBodyAs(Message.class);
            } catch (Exception ignored) {

            }

            return new Vbox7Error(apiMessage, httpCode, httpReason, retrofitError.getCause());
        }
    }

    /**
     * onUserLogin fires from setUser, onPostUserLogin fires only from LoginCallback after the
     * caller's callback has run, and onUserLogout fires from clearUser.
     */
    public interface UserLoginListener {
        void onUserLogin(String username);
        void onPostUserLogin(String username);
        void onUserLogout();
    }

    public interface WatchLaterUpdater {
        void update(boolean added, ShortItem item);
    }

    public interface SubscribeUpdater {
        void update(boolean subscribed, int identifier);
    }

    /**
     * Retrofit callback for login and registration replies. It turns a returned token into a
     * session before the caller sees the result.
     */
    private static final class LoginCallback extends ProxyCallback<UserTokenMessage> {
        private String username;

        private LoginCallback(String username, Vbox7Callback<UserTokenMessage> realcallback) {
            super(realcallback);
            this.username = username;
        }

        /**
         * The order of steps: the session is stored and listeners get onUserLogin, then the status
         * request starts, then the caller's success runs, and onPostUserLogin fires last.
         * Post-login listeners can therefore rely on the caller having handled the reply.
         */
        @Override
        public void success(UserTokenMessage userTokenMessage, Response response) {
            Api.instance().setUser(userTokenMessage.getUserToken(), username);
            Api.instance().checkUserStatus();
            super.success(userTokenMessage, response);
            for (UserLoginListener userLoginListener : Api.instance().userLoginListeners) {
                userLoginListener.onPostUserLogin(username);
            }
        }

        /**
         * Any login failure drops an existing session before the caller is told, so a failed
         * attempt also logs out a user who was already logged in. For a 401, super.failure calls
         * clearUser a second time.
         */
        @Override
        public void failure(RetrofitError retrofitError) {
            Api.instance().clearUser();
            super.failure(retrofitError);
        }
    }

    /**
     * Adapts Retrofit's two-argument Callback to Vbox7Callback. A null realcallback is allowed,
     * which makes the request fire-and-forget.
     */
    private static class ProxyCallback<T> implements Callback<T> {
        protected Vbox7Callback<T> realcallback;

        private ProxyCallback(Vbox7Callback<T> realcallback) {
            this.realcallback = realcallback;
        }

        /**
         * A 401 is treated as an ended session: the user is cleared first, so the caller's failure
         * handler already sees isGuest() return true. Every failure is converted with fromRetrofit
         * before it is forwarded.
         */
        @Override
        public void failure(RetrofitError retrofitError) {
            if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                Api.instance().clearUser();
            }
            if (realcallback != null) {
                realcallback.failure(Vbox7Error.fromRetrofit(retrofitError));
            }
        }

        @Override
        public void success(T t, Response response) {
            if (realcallback != null) {
                realcallback.success(t);
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static Api instance() {
        return instance;
    }

    /**
     * commit() writes synchronously, unlike the apply() calls in setUser. checkUserStatus then
     * sends the new token to the server if a session exists.
     */
    public void newPushToken(String pushToken) {
        this.pushToken = pushToken;
        getPreferences().edit().putString(PUSH_TOKEN_KEY, pushToken).commit();
        this.checkUserStatus();
    }

    /**
     * Social-login data used by the Facebook and Google login and registration calls. The Facebook
     * values are persisted by their setters and reloaded by their getters; the Google values live
     * only in memory.
     */
    private String facebookProfileImageUrl;
    private String facebookEmail;
    private String facebookID;
    private String facebookGender;

    private String googleProfileImageUrl;
    private String googleID;
    private String googleEmail;
    private String googleDisplayName;

    /**
     * Each Facebook getter re-reads preferences and overwrites its field, defaulting to "".
     * Calling a getter therefore also refreshes what userLoginFacebook and
     * userRegisterWithFacebook will send.
     */
    public String getFacebookProfileImageUrl() {
        facebookProfileImageUrl = getPreferences().getString("profile_img_url", "");
        return facebookProfileImageUrl;
    }

    /**
     * commit() writes synchronously before the field is updated; the other Facebook setters do the
     * same.
     */
    public void setFacebookProfileImageUrl(String facebookProfileImageUrl) {
        getPreferences().edit().putString("profile_img_url", facebookProfileImageUrl).commit();
        this.facebookProfileImageUrl = facebookProfileImageUrl;
    }

    public String getFacebookEmail() {
        facebookEmail = getPreferences().getString("facebook_email", "");
        return facebookEmail;
    }

    public void setFacebookEmail(String facebookEmail) {
        getPreferences().edit().putString("facebook_email", facebookEmail).commit();
        this.facebookEmail = facebookEmail;
    }

    public String getFacebookID() {
        facebookID = getPreferences().getString("facebook_id", "");
        return facebookID;
    }

    public void setFacebookID(String facebookID) {
        getPreferences().edit().putString("facebook_id", facebookID).commit();
        this.facebookID = facebookID;
    }

    public String getFacebookGender() {
        facebookGender = getPreferences().getString("facebook_gender", "");
        return facebookGender;
    }

    public void setFacebookGender(String facebookGender) {
        getPreferences().edit().putString("facebook_gender", facebookGender).commit();
        this.facebookGender = facebookGender;
    }

    /**
     * Plain in-memory fields; their values are lost when the process ends and must be set again
     * before any Google call.
     */
    public String getGoogleID() {
        return googleID;
    }

    public void setGoogleID(String googleID) {
        this.googleID = googleID;
    }

    public String getGoogleEmail() {
        return googleEmail;
    }

    public void setGoogleEmail(String googleEmail) {
        this.googleEmail = googleEmail;
    }

    public void setGoogleProfileImageUrl(String googleProfileImageUrl) {
        this.googleProfileImageUrl = googleProfileImageUrl;
    }

    public String getGoogleDisplayName() {
        return googleDisplayName;
    }

    public void setGoogleDisplayName(String googleDisplayName) {
        this.googleDisplayName = googleDisplayName;
    }

    public void addUserLoginListener(UserLoginListener userLoginListener) {
        this.userLoginListeners.add(userLoginListener);
    }

    public void removeUserLoginListener(UserLoginListener userLoginListener) {
        this.userLoginListeners.remove(userLoginListener);
    }

    /**
     * Applied in retrieveUser to the stored token. It must stay the inverse of encryptUserToken,
     * or restored sessions will carry a wrong token.
     */
    private String decryptUserToken(String token) {
        return token;
    }

    private String encryptUserToken(String token) {
        return token;
    }

    /**
     * Built from API_URL and APP_TOKEN only; no user token is included. getRegistrationCaptachUrl
     * follows the same form.
     */
    public String getPasswordResetCaptachUrl() {
        return API_URL + "/?action=r_user_password_captcha&app_token=" + APP_TOKEN;
    }

    public String getRegistrationCaptachUrl() {
        return API_URL + "/?action=r_registration_captcha&app_token=" + APP_TOKEN;
    }

    /**
     * Minimal HTTP GET used by doSimpleGet. A null return from doInBackground marks a failure that
     * has already been reported.
     */
    private static class RequestTask extends AsyncTask<String, String, String> {

        private Vbox7Callback<String> callback;

        public RequestTask(Vbox7Callback<String> callback) {
            this.callback = callback;
        }

        /**
         * Only uri[0] is used. A 200 response is read line by line and the lines are joined
         * without separators, so "a\nb" arrives as "ab". Any other status, 201 and 204 included,
         * is reported as a failure carrying the status code and message.
         */
        @Override
        protected String doInBackground(String... uri) {

            String responseString = null;
            try {

                URL obj = new URL(uri[0]);
                HttpURLConnection conn = (HttpURLConnection) obj.openConnection();

                // getResponseCode() sends the request, connecting implicitly if needed.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }

                    responseString = sb.toString();
                    br.close();

                } else {
                    conn.disconnect();
                    // This failure callback runs on the background thread, so handlers that touch
                    // views must post to the main thread.
                    Vbox7Error error = new Vbox7Error(null, responseCode, conn.getResponseMessage(), null);
                    notifyFailure(error);
                }

            } catch (IOException e) {
                // An IOException, including a malformed URL or a connect or read error, is
                // reported with httpCode 0, which isNetworkError() counts as a network error.
                Vbox7Error error = new Vbox7Error(null, 0, "", e);
                notifyFailure(error);
            }

            return responseString;
        }

        /**
         * Runs on the main thread with the value returned by doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result means doInBackground already reported a failure.
            if (result != null) {
                notifySuccess(result);
            }
        }


        /**
         * A null callback makes the task fire-and-forget; notifySuccess applies the same check.
         */
        private void notifyFailure(Vbox7Error error) {
            if (callback != null) {
                callback.failure(error);
            }
        }

        private void notifySuccess(String result) {
            if (callback != null) {
                callback.success(result);
            }
        }

    }
}
