package main.java.com.vbox7.utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ShareCompat;

import com.vbox7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every share logs a tag-manager event and then opens the system chooser with a plain-text link.
 * The context must be an Activity, because shareIntent casts it.
 */
public class ShareUtil {

    public static final String SHARE_TYPE_TEXT_PLAIN = "text/plain";

    /**
     * Share vbox video
     *
     * @param context     - the activity starting the share chooser
     * @param playlistMd5 - the video identifier used in the shared link
     */
    public static void shareVideo(final Context context,
                                  final String playlistMd5,
                                  String videoTitle, String videoOwner, String videoCategory, String videoChannel) {
        // With a null md5, nothing is logged and no chooser opens.
        if (playlistMd5 != null) {
            TagManagerUtil.pushVideoShareEvent(context, "Clip", videoTitle, playlistMd5, videoOwner, videoCategory, videoChannel);
            String message = context.getResources().getString(R.string.vbox_share_video_url, playlistMd5);
            shareIntent(context, message);
        }
    }

    /**
     * Share vbox playlist
     *
     * @param context       - the activity starting the share chooser
     * @param userName      - channel name
     * @param slug          - playlist name in link
     * @param playlistId    - the playlist identifier
     */
    public static void sharePlaylist(final Context context, String slug, long playlistId, String userName, String videoTitle, String videoCategory, String videoChannel) {
        // Only slug is checked. The link is built from both the slug and the playlist id.
        if (slug != null) {
            TagManagerUtil.pushVideoShareEvent(context, "Playlist", videoTitle, String.valueOf(playlistId), userName, videoCategory, videoChannel);
            // The resource is formatted with slug first, then the id as a string.
            String message = context.getResources().getString(R.string.vbox_share_playlist_url, slug, Long.toString(playlistId));
            shareIntent(context, message);
        }
    }


    /**
     * Share vbox user
     *
     * @param context  - the activity starting the share chooser
     * @param username - the username used in the shared link
     */
    public static void shareUser(final Context context, String username, String userId) {
        // The guard checks userId, but the link is built from username.
        if (userId != null) {
            // Empty strings are passed as the tracking fields a channel does not have.
            TagManagerUtil.pushVideoShareEvent(context, "Channel", username, "", userId, "", "");
            String message = context.getResources().getString(R.string.vbox_share_user_url, username);
            shareIntent(context, message);
        }
    }

    /**
     * Share vbox article
     *
     * @param context   - the activity starting the share chooser
     * @param articleId - the article identifier used in the shared link
     */
    public static void shareArticle(final Context context, String articleId, String userId, String videoTitle, String videoCategory, String videoChannel) {
        if (articleId != null) {
            // The argument order here matches shareVideo and sharePlaylist.
            TagManagerUtil.pushVideoShareEvent(context, "Article", videoTitle, articleId, userId, videoCategory, videoChannel);
            String message = context.getResources().getString(R.string.vbox_share_article_url, articleId);
            shareIntent(context, message);
        }
    }


    private static void shareIntent(final Context context, String message) {
        List<String> contentPackages = new ArrayList<>();
        ShareCompat.IntentBuilder.from((Activity) context)
                .setType(SHARE_TYPE_TEXT_PLAIN)
                .setChooserTitle(R.string.vbox_share_title)
                .setText(message)
                .startChooser();
    }
}
