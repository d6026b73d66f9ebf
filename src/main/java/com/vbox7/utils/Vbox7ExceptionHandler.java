package main.java.com.vbox7.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the app after a crash: the activity class given to setHandlerProperties is started in
 * a new, cleared task, then the crash goes on to the handler that was the default before this one
 * was installed (ErrorReporter when it is on, else the platform's handler).
 */
public class Vbox7ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;
    private Context context;
    private Class<?> activityClass;

    /**
     * Reads the current default handler before installing this one, so install this after
     * ErrorReporter.initExceptionHandler to have crashes reach ErrorReporter.
     */
    public Vbox7ExceptionHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only the application context is kept, so the activity is not held after it is destroyed.
     * Until this is called a crash restarts nothing.
     */
    public void setHandlerProperties(Activity activity, Class<?> activityClass) {
        this.context = activity.getApplicationContext();
        this.activityClass = activityClass;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (context != null && activityClass != null) {
            Intent intent = new Intent(context, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }

        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
