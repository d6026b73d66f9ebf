package com.vbox7;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

/** The app starts as its host starts it and shows the home feed from the server; also the README's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {

    @Test
    public void startsAndShowsTheHomeFeedFromTheServer() throws Exception {
        BaseDrawerActivity activity = startApp();
        // "Cat vs Cucumber" first shows in the top-40 slider, which fills through its own request.
        waitFor(() -> shows(activity, "Black Sea Morning") && shows(activity, "Топ 40") && shows(activity, "Cat vs Cucumber"));
        // New rows fade in (the lists' item animator): let that end before the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File png = screenshot(activity, "home");
        System.out.println("Home screen: " + png);
        assertTrue(png.length() > 0);
    }
}
