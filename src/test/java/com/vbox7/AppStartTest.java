package com.vbox7;

import static org.junit.Assert.assertTrue;

import java.io.File;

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
        waitFor(() -> shows(activity, "Black Sea Morning") && shows(activity, "Топ 40"));
        File png = screenshot(activity, "home");
        System.out.println("Home screen: " + png);
        assertTrue(png.length() > 0);
    }
}
