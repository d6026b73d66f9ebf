/*
 * Relays cast session lifecycle events from the Play Services session manager to any number of app
 * callbacks. Each SessionManagerListener override ignores its session and extra arguments, turns
 * the event into an Action, and notifyCallBack maps that Action onto the matching ICastCallBack
 * method for every registered callback in the order they were added. Callbacks stay registered
 * until removeCallBacks empties the list.
 */
package main.java.com.vbox7.cast;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.ArrayList;

public class CastSessionManagerListener implements SessionManagerListener {
    /**
     * Adding the same callback twice makes it run twice for each event.
     */
    private ArrayList<ICastCallBack> castCallBacks = new ArrayList<>();

    public CastSessionManagerListener() {


    }

    /**
     * App-side view of session events; a failed start and a failed resume both arrive as
     * castFailed, so implementers cannot tell them apart.
     */
    public interface ICastCallBack {

        void castResuming();

        void castResumed();

        void castEnding();

        void castEnd();

        void castSuspended();

        void castStarting();

        void castStart();

        void castFailed();
    }

    /**
     * Adds rather than replaces, so earlier callbacks keep receiving events.
     */
    public void setCastCallBack(ICastCallBack iCastCallBack) {
        castCallBacks.add(iCastCallBack);
    }

    public void removeCallBacks() {
        castCallBacks.clear();
    }

    /**
     * One constant per overridden listener method, used only to choose the callback method inside
     * notifyCallBack.
     */
    public enum Action {
        STARTING,
        STARTED,
        STARTFAILED,
        ENDING,
        ENDED,
        RESUMING,
        RESUMED,
        RESUMEFAILED,
        SUSPENDED;
    }

    @Override
    public void onSessionStarting(Session session) {
        notifyCallBack(Action.STARTING);
    }

    @Override
    public void onSessionStarted(Session session, String s) {
        notifyCallBack(Action.STARTED);
    }

    @Override
    public void onSessionStartFailed(Session session, int i) {
        notifyCallBack(Action.STARTFAILED);
    }

    @Override
    public void onSessionEnding(Session session) {
        notifyCallBack(Action.ENDING);
    }

    @Override
    public void onSessionEnded(Session session, int i) {
        notifyCallBack(Action.ENDED);
    }

    @Override
    public void onSessionResuming(Session session, String s) {
        notifyCallBack(Action.RESUMING);
    }

    @Override
    public void onSessionResumed(Session session, boolean b) {
        notifyCallBack(Action.RESUMED);
    }

    @Override
    public void onSessionResumeFailed(Session session, int i) {
        notifyCallBack(Action.RESUMEFAILED);
    }

    @Override
    public void onSessionSuspended(Session session, int i) {
        notifyCallBack(Action.SUSPENDED);
    }

    /**
     * Calls every callback synchronously on the thread that delivered the session event.
     */
    private void notifyCallBack(Action action) {
        for (ICastCallBack callBack : castCallBacks) {
            switch (action) {
                case STARTING:
                    callBack.castStarting();
                    break;

                case STARTED:
                    callBack.castStart();
                    break;
                case STARTFAILED:
                    callBack.castFailed();
                    break;
                case ENDING:
                    callBack.castEnding();
                    break;
                case ENDED:
                    callBack.castEnd();
                    break;
                case RESUMING:
                    callBack.castResuming();
                    break;
                case RESUMED:
                    callBack.castResumed();
                    break;
                // A failed resume reports castFailed, the same as a failed start.
                case RESUMEFAILED:
                    callBack.castFailed();
                    break;
                case SUSPENDED:
                    callBack.castSuspended();
                    break;
            }
        }

    }
}
