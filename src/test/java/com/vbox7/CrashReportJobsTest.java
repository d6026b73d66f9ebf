package com.vbox7;

import static com.vbox7.JobsSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import main.java.com.vbox7.Vbox7Application;
import main.java.com.vbox7.api.models.tagmenager.ContainerHolderSingleton;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.utils.ErrorReporter;

/** A crash restarts the app, and the next start offers to e-mail the saved report. */
public class CrashReportJobsTest extends AppTestBase {

    @Test
    public void aCrashRestartsTheAppAndTheNextStartOffersToMailTheReport() throws Exception {
        // Below the app's handlers the platform's handler ends the process; here a stand-in records what reaches it.
        // (Earlier tests' applications in this JVM installed handlers too; a process has only its own.)
        List<Throwable> reachedPlatform = new ArrayList<>();
        ReflectionHelpers.setField(ErrorReporter.getInstance(), "previousHandler",
                (Thread.UncaughtExceptionHandler) (t, e) -> reachedPlatform.add(e));
        assertSame(Vbox7Application.getInstance().getVbox7ExceptionHandler(), Thread.getDefaultUncaughtExceptionHandler());

        start(new Intent(Intent.ACTION_MAIN));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the crash starts matters below
        }

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("list adapter lost its items");
        });
        worker.start();
        worker.join();
        assertEquals(1, reachedPlatform.size());

        // The app is started again in a new task.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseDrawerActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        // That start is a new process: no tag manager container is loaded yet.
        ContainerHolderSingleton.setContainerHolder(null);
        start(restart);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"crash-reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: list adapter lost its items"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version: 1.0\n"));
        // The report was handed over once: no saved crash is left for a later start.
        String[] left = context().getFilesDir().list((dir, name) -> name.endsWith(".stacktrace"));
        assertEquals(0, left.length);
    }
}
