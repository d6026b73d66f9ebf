/*
 * Robolectric tests of the video upload path: a signed-in user opens the own profile, picks a
 * video through a gallery that exists only as a registered intent filter and a faked activity
 * result, fills in the details and categories, and submits. Robolectric records started services
 * but does not run them, so each test takes the upload service's start intent from the application
 * shadow and runs the service itself. It then checks the notification the service posts and, on
 * success, that tapping it shows the video in the own videos. Other tests feed a content URI whose
 * display name includes a folder, and check the guest and server-refusal error notifications.
 */
package com.vbox7;

import static com.vbox7.JobsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import main.java.com.vbox7.services.upload.Vbox7UploadService;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.dialogs.UploadCategoriesChooserDialog;

/** Uploading a video from the own profile, through the upload service, to the own videos. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UploadJobsTest extends AppTestBase {

    /** A gallery app is installed and the user has granted the storage permission. */
    private static void galleryAvailable() throws Exception {
        ComponentName picker = new ComponentName("com.example.gallery", "com.example.gallery.Picker");
        IntentFilter videos = new IntentFilter(Intent.ACTION_GET_CONTENT);
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        videos.addDataType("video/*");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(picker, videos);
        // The permission is granted on the application's shadow, so checks made through the app
        // context see it as granted.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void anUploadedVideoIsListedInTheOwnVideos() throws Exception {
        signIn("ivan", "ivan12345");
        galleryAvailable();
        // The controller is kept so that the notification's tap can later be delivered to this
        // same running activity.
        ActivityController<BaseDrawerActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        BaseDrawerActivity activity = controller.get();

        File video = new File(activity.getCacheDir(), "holiday.mp4");
        // The path is relative to the test's working directory; REPLACE_EXISTING keeps a file left
        // in the cache by an earlier run from making the copy throw.
        Files.copy(new File("stubs/server/media/sample.mp4").toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        pickFromGallery(activity, Uri.fromFile(video));

        // The details, and two categories from the server.
        ((EditText) activity.findViewById(R.id.upload_title)).setText("Holiday at the Sea");
        ((EditText) activity.findViewById(R.id.upload_description)).setText("Waves and sand");
        ((EditText) activity.findViewById(R.id.upload_tags)).setText("sea, summer");
        // The categories come from the server, so the dialog is looked up by its tag, the
        // canonical class name, and the test waits until one of the names shows in its window.
        activity.findViewById(R.id.upload_categories).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(UploadCategoriesChooserDialog.class.getCanonicalName());
        waitFor(() -> dialog.getDialog() != null && texts(dialog.getDialog().getWindow().getDecorView()).contains("Пътешествия"));
        check(dialog, "Пътешествия");
        check(dialog, "Спорт");
        // Closing the dialog writes the checked names into the field, joined by a comma and a
        // space in the order they were checked.
        dialog.getDialog().findViewById(R.id.options_close).performClick();
        idle();
        assertEquals("Пътешествия, Спорт", ((TextView) activity.findViewById(R.id.upload_categories)).getText().toString());

        activity.findViewById(R.id.upload_submit).performClick();
        idle();

        // The system starts the upload service with what the form handed it.
        Intent upload = startedService(Vbox7UploadService.class);
        // Flags 0 and start id 1, as the system would pass for the first start of the service.
        Robolectric.buildService(Vbox7UploadService.class, upload).create().startCommand(0, 1);

        Notification done = waitForNotification(n -> title(n).equals("Качване: Holiday at the Sea"));
        assertEquals("„Holiday at the Sea“ е качено успешно.", text(done));

        // Its tap brings the running app to the own videos.
        controller.newIntent(tap(done));
        waitFor(() -> shows(activity, "Иван Музика") && shows(activity, "Holiday at the Sea"));
    }

    /** The own profile, from the avatar in the toolbar; then its upload button, where the gallery picks the video. */
    private static void pickFromGallery(BaseDrawerActivity activity, Uri video) {
        // A click made before the avatar has its listener would do nothing, so the test waits for
        // it.
        waitFor(() -> activity.findViewById(R.id.user_avatar).hasOnClickListeners());
        activity.findViewById(R.id.user_avatar).performClick();
        waitFor(() -> visible(activity, R.id.upload_icon));
        activity.findViewById(R.id.upload_icon).performClick();
        idle();

        View gallery = activity.findViewById(R.id.upload_from_gallery_text);
        assertTrue(gallery.isEnabled());
        gallery.performClick();
        // The gallery click starts an activity for result; receiveResult answers it with RESULT_OK
        // and the video URI as data, as a real gallery would.
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(video));
        idle();
    }

    /** A gallery's files, each named with the folder it is in; their content is registered with the resolver. */
    public static class GalleryFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Camera/beach.mp4"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aVideoThatTheGalleryNamesWithItsFolderIsCopiedForTheDetails() throws Exception {
        signIn("ivan", "ivan12345");
        galleryAvailable();
        // The authority matches the picked URI, so the app's display-name query reaches this
        // provider.
        Robolectric.setupContentProvider(GalleryFiles.class, "com.example.gallery.files");
        Uri picked = Uri.parse("content://com.example.gallery.files/video/7");
        shadowOf(context().getContentResolver()).registerInputStream(picked, new FileInputStream("stubs/server/media/sample.mp4"));
        BaseDrawerActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        pickFromGallery(activity, picked);
        // The details form opens for the copy.
        waitFor(() -> activity.findViewById(R.id.upload_title) != null);
        // The copy is named after the last segment of the display name: "Camera/beach.mp4" gives
        // "beach.mp4" in the cache.
        assertTrue(new File(activity.getCacheDir(), "beach.mp4").exists());
    }

    /** Hands one upload to the service as the details form does, and runs the service the system starts for it. */
    private static Vbox7UploadService upload(String path, String title) {
        // The arguments follow the details form's call; only the path and the title differ between
        // calls.
        Vbox7UploadService.uploadVideo(context(), path, title, "", "", false, 0, "gallery", "");
        // The service is returned so that the caller can check that it stopped itself.
        return Robolectric.buildService(Vbox7UploadService.class, startedService(Vbox7UploadService.class)).create().startCommand(0, 1).get();
    }

    @Test
    public void aFailedUploadEndsInAnErrorNotification() throws Exception {
        File notes = new File(context().getCacheDir(), "notes.txt");
        // A text file, so the server refuses it as not being a video.
        Files.write(notes.toPath(), "not a video".getBytes());

        // A guest's upload is not sent.
        upload(notes.getPath(), "As guest");
        Notification guest = waitForNotification(n -> title(n).equals("Качване: As guest"));
        assertEquals("Влезте в профила си, за да качвате видео.", text(guest));

        // The server's refusal is shown with its message.
        signIn("maria", "maria12345");
        Vbox7UploadService service = upload(notes.getPath(), "Notes");
        Notification refused = waitForNotification(n -> title(n).equals("Качване: Notes"));
        assertEquals("Грешка при качването: Файлът не е видео", text(refused));
        // The error notification's tap carries the action that opens the own videos.
        assertEquals("open_my_videos", tap(refused).getAction());
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    private static Intent startedService(Class<?> service) {
        Intent started;
        // Each call removes one intent from the queue of started services, so intents of other
        // services that come before the match are dropped, and a second call will not find the
        // same start again.
        while ((started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents with no component are skipped; only an explicit start of the given class
            // counts.
            if (started.getComponent() != null && started.getComponent().getClassName().equals(service.getName())) return started;
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    private static boolean visible(Activity activity, int id) {
        View v = activity.findViewById(id);
        // The view also needs a click listener, so a view that is shown but not yet wired up does
        // not count.
        return v != null && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners();
    }

    private static void check(DialogFragment dialog, String name) {
        View root = dialog.getDialog().getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // With FIND_VIEWS_WITH_TEXT the search ignores case and matches text that contains the
        // name; the first view found in the tree is clicked.
        root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        ((CheckBox) found.get(0)).performClick();
    }
}
