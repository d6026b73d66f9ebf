package com.vbox7;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vbox7.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoTabletFragment;
import main.java.com.vbox7.utils.DeviceChecker;

/** Playing a video on a tablet with its info panel beside it, from the app's start. */
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class PlayTabletJobsTest extends AppTestBase {

    @Test
    public void playsTheTappedVideoOnATabletWithTheInfoPanelBesideIt() {
        BaseDrawerActivity activity = startApp();
        assertTrue(DeviceChecker.isTablet(activity));
        waitFor(() -> shows(activity, "Black Sea Morning"));
        PlayUi.tapText(activity, "Black Sea Morning");
        PlayUi.waitForStream(activity, PlayJobsTest.video("a1b2c3d406"));
        assertTrue(PlayUi.playerFragment(activity) instanceof PlayVideoTabletFragment);
        // In landscape the right panel lists the next video and the related items.
        View right = activity.findViewById(R.id.right_view);
        waitFor(() -> PlayUi.showsExactly(right, "Rila Lakes Hike"));
        // Under the video, the title, rating and uploader.
        View bottom = activity.findViewById(R.id.bottom_view);
        waitFor(() -> PlayUi.showsExactly(bottom, "Black Sea Morning") && PlayUi.showsExactly(bottom, "Мария Пътува"));
    }
}
