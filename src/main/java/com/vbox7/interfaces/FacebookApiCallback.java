/*
 * Asks for a video title and address to be shared on Facebook; success is reported through the
 * nested callback.
 */
package main.java.com.vbox7.interfaces;

public interface FacebookApiCallback {

    public void facebookShare(String videoTitle, String url, FacebookOnShareCallback callback);

    public interface FacebookOnShareCallback {
        void onShared(boolean success);
    }
}
