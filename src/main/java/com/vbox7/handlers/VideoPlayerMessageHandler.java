/*
 * Drives a subtitle text view over a video player through messages on the handler's looper. A
 * SHOW_SUBTITLES message finds the subtitle entry for the current playback second, shows or hides
 * the view, and posts itself again 200 ms later. One such message therefore starts a polling loop,
 * which stops when the messages are removed or when a referenced view or the player is gone.
 * HIDE_SUBTITLES only hides the view. The views are held through weak references, and the allow
 * flag is static, so it is shared by every instance.
 */
package main.java.com.vbox7.handlers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.media3.ui.PlayerView;

import java.lang.ref.WeakReference;
import java.util.List;

import main.java.com.vbox7.api.models.Subtitles;
import main.java.com.vbox7.ui.layouts.CustomTextView;
import main.java.com.vbox7.ui.layouts.VideoControllerView;

public class VideoPlayerMessageHandler extends Handler {

    public static final int HIDE_SUBTITLES = 0;
    public static final int SHOW_SUBTITLES = 1;
    /**
     * Because this is static, setShowSubsAllowed affects every handler, including ones created
     * later.
     */
    private static boolean mShowSubsAllowed = true;
    private final WeakReference<PlayerView> mView;
    private final WeakReference<CustomTextView> mSubView;
    private final WeakReference<VideoControllerView> mVideoControllerViewRef;
    private final List<Subtitles> mSubs;

    public VideoPlayerMessageHandler(PlayerView view, CustomTextView subView, List<Subtitles> subs,  VideoControllerView videoControllerView) {
        mView = new WeakReference<>(view);
        mSubView = new WeakReference<>(subView);
        mSubs = subs;
        mVideoControllerViewRef = new WeakReference<>(videoControllerView);
    }

    public static void setShowSubsAllowed(boolean isAllowed) {
        mShowSubsAllowed = isAllowed;
    }

    public boolean isShowSubsAllowed() {
        return mShowSubsAllowed;
    }

    @Override
    public void handleMessage(Message msg) {
        PlayerView view = mView.get();
        CustomTextView subView = mSubView.get();
        // Returning here also ends the 200 ms loop, since nothing is rescheduled on this path.
        if (view == null || subView == null || view.getPlayer() == null) {
            return;
        }

        switch (msg.what) {
            case SHOW_SUBTITLES: {

                String text = "";
                Subtitles sub = null;
                // The cast applies before the division and integer division truncates, so a
                // position of 12750 ms gives progress 12.
                int progress = (int) view.getPlayer().getCurrentPosition() / 1000; // in seconds
                if(mSubs != null) {
                    // Scans from the end and takes the first entry whose start (getF) is at or
                    // before progress. On a list ordered by start, this is the latest started
                    // entry: with starts 0, 5 and 10 at second 7, it picks the entry starting at
                    // 5.
                    for (int listItem = mSubs.size() - 1; listItem >= 0; listItem--) {
                        Subtitles subFromList = mSubs.get(listItem);
                        if (subFromList.getF() <= progress) {
                            sub = subFromList;
                            break;
                        }
                    }
                }

                // If no entry has started yet, the view keeps whatever visibility and text it
                // already had.
                if (sub != null) {
                    text = sub.getS();
                    int endSub = sub.getT();
                    // Once the entry's end (getT) is below progress, the view is hidden. At
                    // exactly the end second it still shows.
                    if (endSub < progress || !mShowSubsAllowed) {
                        subView.setVisibility(View.INVISIBLE);
                    } else {
                        subView.setVisibility(View.VISIBLE);
                        // subtitles are brought to front only while the controller view is hidden
                        VideoControllerView controllerView = mVideoControllerViewRef.get();
                        if(controllerView == null || !controllerView.isShowing()) {
                            subView.bringToFront();
                        }

                        // The regex matches a backslash followed by a double quote, so each such
                        // pair becomes a plain quote.
                        text = text.replaceAll("\\\\\"", "\"");

                        subView.setText(text);
                    }
                }

                // repeat every 200 ms
                sendMessageDelayed(obtainMessage(SHOW_SUBTITLES), 200);
                break;
            }
            // Nothing is rescheduled here, but a SHOW_SUBTITLES message that is already pending
            // will still run and may show the view again.
            case HIDE_SUBTITLES: {
                subView.setVisibility(View.INVISIBLE);
                // hides subtitles view so on load should not be visible
            }
        }
    }

}
