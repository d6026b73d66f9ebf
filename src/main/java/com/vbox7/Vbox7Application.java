package main.java.com.vbox7;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import main.java.com.gcm.GcmRegistration;
import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.utils.ErrorReporter;
import main.java.com.vbox7.utils.Vbox7ExceptionHandler;

/**
 * Starts the app's shared parts before any activity: the API client, the image loader, push
 * registration and the crash handlers.
 */
public class Vbox7Application extends Application {

    /**
     * When true, crashes are saved by ErrorReporter and BaseDrawerActivity offers them by email
     * on the next start.
     */
    private static final boolean ERROR_REPORT_ENABLED = true;

    private static Vbox7Application instance;

    private Vbox7ExceptionHandler vbox7ExceptionHandler;

    public static Vbox7Application getInstance() {
        return instance;
    }

    public static boolean isErrorReportEnabled() {
        return ERROR_REPORT_ENABLED;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // ErrorReporter is installed first, so the restart handler below passes crashes on to it.
        if (ERROR_REPORT_ENABLED) {
            ErrorReporter.getInstance().initExceptionHandler(this);
        }
        vbox7ExceptionHandler = new Vbox7ExceptionHandler();

        Api.init(this);
        initImageLoader();
        // BaseDrawerActivity's AccessTokenTracker needs the Facebook SDK started.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // GcmRegistration reads the default FirebaseApp, which throws when none exists. Without
        // a Firebase configuration in the resources there is no app and nothing to register.
        if (FirebaseApp.initializeApp(this) != null) {
            GcmRegistration.registerToGCM(this);
        }
    }

    /**
     * Images are cached in memory and on disc unless a call passes its own options (the captcha
     * images do, to skip the caches).
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public Vbox7ExceptionHandler getVbox7ExceptionHandler() {
        return vbox7ExceptionHandler;
    }
}
