/*
 * Drives the main activity with VIEW intents for the site's URLs. It checks which screen opens,
 * that a link's campaign parameters are recorded, and which hosts resolve to the activity. link
 * builds each intent with the BROWSABLE category; start launches the activity with the first
 * intent, and controller.newIntent delivers later ones to the same running activity. waitFor
 * repeats each check until it holds, since content arrives asynchronously.
 */
package com.vbox7;

import static com.vbox7.JobsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import main.java.com.vbox7.ReferrerHolderObject;
import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

/** Links to the site that the system hands to the app (VIEW intents), at start and while it runs. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeepLinkJobsTest extends AppTestBase {

    /**
     * With BROWSABLE added, the intent only matches filters that declare that category.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void aLinkOpensTheVideoAndALaterLinkOpensTheProfile() throws Exception {
        ActivityController<BaseDrawerActivity> controller =
                start(link("https://www.vbox7.com/play:a1b2c3d405?utm_source=newsletter&utm_campaign=spring"));
        BaseDrawerActivity activity = controller.get();
        waitFor(() -> shows(activity, "Cat vs Cucumber"));
        // The utm query parameters end up in the ReferrerHolderObject singleton and are read once
        // the video has opened.
        Map<String, Object> campaign = ReferrerHolderObject.getInstance().getObjectsAsMap();
        assertEquals("newsletter", campaign.get("utm_source"));
        assertEquals("spring", campaign.get("utm_campaign"));

        // The second link, on another host, reaches the same activity instance and switches it to
        // a profile.
        controller.newIntent(link("https://m.vbox7.com/user:elena"));
        waitFor(() -> shows(activity, "Елена Новини"));
    }

    @Test
    public void linksOfTheSiteHostsOpenTheApp() {
        PackageManager pm = context().getPackageManager();
        // Every host in Api.VBOX_URLS must resolve to BaseDrawerActivity as the default handler;
        // the host is the failure message.
        for (String host : Api.VBOX_URLS) {
            ResolveInfo target = pm.resolveActivity(link("https://" + host + "/play:a1b2c3d401"), PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(host, BaseDrawerActivity.class.getName(), target.activityInfo.name);
        }
        // A host outside the list matches no activity at all.
        assertTrue(pm.queryIntentActivities(link("https://example.com/play:a1b2c3d401"), 0).isEmpty());
    }

    @Test
    public void thePathDecidesWhatOpens() throws Exception {
        ActivityController<BaseDrawerActivity> controller = start(link("https://vbox7.com/article:b1c2d3e401"));
        BaseDrawerActivity activity = controller.get();
        waitFor(() -> shows(activity, "Ten Places to See in Bulgaria"));

        // p= makes it a playlist, id= is the playlist.
        controller.newIntent(link("https://vbox7.com/play:a1b2c3d402?p=1&id=501"));
        waitFor(() -> shows(activity, "Best of Music"));
        // The player fragment is kept so the last step can check by identity that it was not
        // replaced.
        Object player = activity.getSupportFragmentManager().findFragmentById(com.vbox7.R.id.draggable_fragment_holder);

        // An id shorter than an md5's minimum opens nothing.
        controller.newIntent(link("https://vbox7.com/play:a1b2"));
        idle();
        // After idle has run the pending work, the holder must still contain the very same
        // fragment object.
        assertTrue(player == activity.getSupportFragmentManager().findFragmentById(com.vbox7.R.id.draggable_fragment_holder));
    }
}
