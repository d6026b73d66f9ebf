/*
 * Checks that opening a screen reports it to both the tag manager's data layer and Facebook's app
 * events, carrying the utm campaign parameters from a deep link or from the install referrer
 * broadcast. Before each test, Facebook debug logging is switched on so every created event lands
 * in ShadowLog, and the earlier pushes, logs and held campaign are cleared. The tests then start
 * the activity, idle the main looper and read the two records back through screenPushes and
 * facebookEvents.
 */
package com.vbox7;

import static com.vbox7.JobsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import main.java.com.vbox7.ReferrerHolderObject;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

/** The screens' analytics events, to the tag manager's data layer and Facebook's app events, with the campaign merged in. */
public class AnalyticsJobsTest extends AppTestBase {

    /**
     * Both record stores outlive a single test, so they are emptied here; otherwise
     * screenPushes(...).get(0) could pick up a push from an earlier test.
     */
    @Before
    public void freshAnalytics() {
        // Facebook's SDK logs each event it creates; events are kept, never flushed to a network.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // With explicit-only flushing, events stay queued in the SDK until something flushes them,
        // so the tests only read them from the log.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        ShadowLog.clear();
        dataLayer().getPushed().clear();
        // A new process holds no campaign yet.
        ReferrerHolderObject.clearInstance();
    }

    /**
     * The debug flag is static and process-wide, so it is switched off again so it does not leak
     * into later test classes.
     */
    @After
    public void quietFacebook() {
        FacebookSdk.setIsDebugEnabled(false);
    }

    private static DataLayer dataLayer() {
        return TagManager.getInstance(context()).getDataLayer();
    }

    /** The data layer's openScreen pushes for the screen. */
    private static List<Map<String, Object>> screenPushes(String screen) {
        // Pushes are kept in the order they were made, so index 0 is the first time the screen
        // opened.
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : dataLayer().getPushed()) {
            if ("openScreen".equals(m.get("event")) && screen.equals(m.get("screenName"))) out.add(m);
        }
        return out;
    }

    /** The Facebook app events created with the name, as the SDK logs them. */
    private static List<JSONObject> facebookEvents(String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            // Only "Created app event" messages are parsed; any other SDK log line under the tag
            // is skipped.
            if (!item.msg.startsWith("Created app event")) continue;
            // The JSON is cut from the first '{' to the last '}', so any text around the event
            // object in the log message is dropped.
            JSONObject event = new JSONObject(item.msg.substring(item.msg.indexOf('{'), item.msg.lastIndexOf('}') + 1));
            // optString gives "" when _eventName is absent, so such events never match a non-empty
            // name.
            if (name.equals(event.optString("_eventName"))) out.add(event);
        }
        return out;
    }

    @Test
    public void aScreenOpenedFromACampaignLinkIsReportedWithTheCampaign() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vbox7.com/play:a1b2c3d401?utm_source=newsletter&utm_medium=email"));
        BaseDrawerActivity activity = start(link).get();
        // The title shows only after the play screen has loaded its video from the server, so its
        // openScreen push has been made by then.
        waitFor(() -> shows(activity, "Sunset Jam Session"));

        Map<String, Object> pushed = screenPushes("Video Play").get(0);
        assertEquals("newsletter", pushed.get("utm_source"));
        assertEquals("email", pushed.get("utm_medium"));

        JSONObject fb = null;
        // If several screen view events name "Video Play", the loop keeps the last one.
        for (JSONObject e : facebookEvents("screen view")) if ("Video Play".equals(e.optString("screenName"))) fb = e;
        assertEquals("newsletter", fb.getString("utm_source"));
        assertEquals("email", fb.getString("utm_medium"));
    }

    @Test
    public void theInstallCampaignIsMergedUntilTheUserLeavesTheApp() throws Exception {
        // The store hands the install's referrer to the app before its first start.
        context().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context().getPackageName())
                .putExtra("referrer", "utm_source=google-play&utm_campaign=spring%20sale&gclid=x1&broken"));
        // Idling runs the referrer receiver before the activity starts, so the campaign is already
        // held when the home screen is reported.
        idle();
        ActivityController<BaseDrawerActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        Map<String, Object> home = screenPushes("Main Menu - Home page").get(0);
        assertEquals("google-play", home.get("utm_source"));
        assertEquals("spring sale", home.get("utm_campaign"));
        // "spring%20sale" arrives decoded as "spring sale", but the gclid pair and the "broken"
        // part without '=' are not merged.
        assertFalse(home.containsKey("gclid"));

        // Pausing, stopping and restarting the activity stands for the user leaving the app and
        // coming back; after that, later screens must not carry the install campaign.
        controller.pause().stop().restart().start().resume();
        idle();
        controller.get().findViewById(com.vbox7.R.id.top40_icon).performClick();
        idle();
        Map<String, Object> charts = screenPushes("Main Menu - Charts").get(0);
        assertFalse(charts.containsKey("utm_source"));
        // Checks every Facebook screen view in both directions: home screens must have utm_source,
        // and all others must lack it.
        for (JSONObject e : facebookEvents("screen view")) {
            assertEquals(e.optString("screenName").startsWith("Main Menu - Home"), e.has("utm_source"));
        }
    }
}
