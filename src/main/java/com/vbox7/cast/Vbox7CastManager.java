/*
 * Holds the app's cast state in static fields: whether Play Services allow casting, the session
 * manager, and the single CastSessionManagerListener. setupCast decides canCast; while it is
 * false, the setters and the add, remove and callback methods do nothing and isCasting reports
 * false. Otherwise the session manager and listener must be stored before the add, remove and
 * callback methods run, because those use the stored fields directly.
 */
package main.java.com.vbox7.cast;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.LogUtils;

public class Vbox7CastManager {

    /**
     * True until setupCast runs, so calls made before setup act as if casting is available.
     */
    private static boolean canCast = true;

    private static CastSessionManagerListener mCastSessionManagerListener;

    private static SessionManager mSessionManager;

    private static boolean restartPlayPage;

    public static void setupCast(Context context) {

        canCast = DeviceChecker.isGooglePlayServicesAvailable(context);

        LogUtils.LOGD("setupcast");
    }

    public static boolean canCast() {
        return canCast;
    }

    public static void setCastSessionManagerListener(CastSessionManagerListener castSessionManagerListener) {
        LogUtils.LOGD("setCastSessionManagerListener");
        if (canCast) {
            mCastSessionManagerListener = castSessionManagerListener;
        }
    }

    public static void addCastSessionManagerListener() {
        LogUtils.LOGD("addCastSessionManagerListener");
        if (canCast) {
            mSessionManager.addSessionManagerListener(mCastSessionManagerListener);
        }
    }

    public static void removeCastSesstionManagerListener() {
        LogUtils.LOGD("removeCastSesstionManagerListener");
        if (canCast) {
            mSessionManager.removeSessionManagerListener(mCastSessionManagerListener);
        }
    }

    public static void setSessionManager(SessionManager playServicesSessionManager) {
        LogUtils.LOGD("setSessionManager");
        if (canCast) {
            mSessionManager = playServicesSessionManager;
        }
    }

    public static boolean isCasting() {
        LogUtils.LOGD("isCasting");
        if (!canCast) {
            return false;
        }
        // Only the connected state counts; connecting or disconnected states report false.
        return (CastContext.getSharedInstance().getCastState() == CastState.CONNECTED);
    }

    public static void setCastCallBack(CastSessionManagerListener.ICastCallBack iCastCallBack) {
        LogUtils.LOGD("setCastCallBack");
        if (canCast) {
            mCastSessionManagerListener.setCastCallBack(iCastCallBack);
        }
    }
    public static void removeCallBacks() {
        LogUtils.LOGD("removeCallBacks");
        if (canCast) {
            mCastSessionManagerListener.removeCallBacks();
        }
    }

    /**
     * Not guarded by canCast; needs a stored session manager and a current cast session, since the
     * client is read straight from that session.
     */
    public static RemoteMediaClient getRemoteMediaClient() {
        LogUtils.LOGD("getRemoteMediaClient");
      return  mSessionManager.getCurrentCastSession().getRemoteMediaClient();
    }

    /**
     * Same precondition as getRemoteMediaClient: a stored session manager with a current cast
     * session.
     */
    public static CastDevice getCastDeviceInfo(){
        LogUtils.LOGD("getCastDeviceInfo");
        return mSessionManager.getCurrentCastSession().getCastDevice();
    }

    /**
     * Plain stored flag for callers, read and written regardless of canCast.
     */
    public static boolean isRestartPlayPage() {
        LogUtils.LOGD("isRestartPlayPage");
        return restartPlayPage;
    }

    public static void setRestartPlayPage(boolean restartPlayPage) {
        LogUtils.LOGD("setRestartPlayPage");
        Vbox7CastManager.restartPlayPage = restartPlayPage;
    }
}
