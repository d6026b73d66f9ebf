package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.vbox7.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

/** Sharing a video, an article and a user through the system share sheet, and Facebook's share dialog. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareJobsTest extends AppTestBase {

    /** The text of the share sheet the activity started last. */
    private static String sharedText(BaseDrawerActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no share sheet", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sharesTheVideoFromThePlayerAndTheUploaderFromTheProfile() {
        // Granted at install on a device (a normal permission of the manifest); Robolectric grants none.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        BaseDrawerActivity activity = startApp();
        waitFor(() -> shows(activity, "Black Sea Morning"));
        PlayUi.tapText(activity, "Black Sea Morning");
        PlayUi.waitForStream(activity, PlayJobsTest.video("a1b2c3d406"));
        PlayUi.showControls(activity);
        activity.findViewById(R.id.share_video).performClick();
        idle();
        assertEquals("https://www.vbox7.com/play:a1b2c3d406", sharedText(activity));

        // Facebook's share dialog (its web feed form, as no Facebook app is installed) from the info panel.
        View panel = activity.findViewById(R.id.bottom_view);
        waitFor(() -> PlayUi.showsExactly(panel, "Сподели 0"));
        PlayUi.tapText(panel, "Сподели 0");
        Intent fb = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", fb.getComponent().getClassName());
        android.os.Bundle args = fb.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        // The link is the video's redirect_url from the server.
        assertEquals(server.getBaseUrl() + "/video:a1b2c3d406", args.getBundle("params").getString("link"));

        // The uploader's profile menu shares the user's link.
        PlayUi.tapText(panel, "Мария Пътува");
        waitFor(() -> activity.findViewById(R.id.user_options_icon) != null && activity.findViewById(R.id.user_options_icon).isShown());
        activity.findViewById(R.id.user_options_icon).performClick();
        waitFor(() -> PlayUi.windows().stream().anyMatch(w -> PlayUi.findText(w, "Сподели профила") != null));
        PlayUi.tapText(activity, "Сподели профила");
        assertEquals("https://www.vbox7.com/user:maria", sharedText(activity));
    }

    @Test
    public void sharesAnArticle() {
        BaseDrawerActivity activity = startApp();
        waitFor(() -> shows(activity, "Black Sea Morning"));
        PlayUi.scrollTo(activity, "Ten Places to See in Bulgaria");
        PlayUi.tapText(activity, "Ten Places to See in Bulgaria");
        waitFor(() -> activity.findViewById(R.id.shareVideo) != null && activity.findViewById(R.id.shareVideo).isShown());
        activity.findViewById(R.id.shareVideo).performClick();
        idle();
        assertEquals("https://www.vbox7.com/article:b1c2d3e401", sharedText(activity));
    }
}
