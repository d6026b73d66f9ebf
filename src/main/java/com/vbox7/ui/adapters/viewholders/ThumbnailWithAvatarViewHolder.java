/*
 * Extends the thumbnail card with an uploader avatar and a watch-later toggle. updateView binds
 * the base card first and then remembers the item. The listener registered in the constructor uses
 * that item to follow watch-later changes made elsewhere: when the changed item has the same md5
 * key as the one shown, the flag and icon are updated here too. A tap on the toggle flips the
 * item's flag right away and calls the API to add or remove the item; the icon changes only on
 * success, and a failure puts the flag back.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.layouts.MaskedImageView;

public class ThumbnailWithAvatarViewHolder extends ThumbnailViewHolder {

    private MaskedImageView uploaderAvatar;
    private ImageView watchLater;
    /**
     * Item last bound by updateView; it stays null until the first bind, which the Api listener
     * checks before comparing keys.
     */
    private ShortItem item;

    public ThumbnailWithAvatarViewHolder(View itemView, Context context) {
        super(itemView, context);

        uploaderAvatar = (MaskedImageView) itemView.findViewById(R.id.uploader_avatar);
        watchLater = (ImageView) itemView.findViewById(R.id.watch_later);

        // One listener is registered per holder at construction, and it matches items by md5 key
        // rather than by reference.
        Api.instance().addWatchLaterUpdater(new Api.WatchLaterUpdater() {
            @Override
            public void update(boolean watchLater, ShortItem ownItem) {
                if (item != null && item.getMd5Key().equals(ownItem.getMd5Key())) {
                    item.setWatchLater(watchLater);
                    updateWatchLater(item);
                }
            }
        });
    }

    @Override
    public void updateView(ShortItem item) {
        super.updateView(item);
        // Stored after the base bind so the watch-later listener compares against the item now on
        // screen.
        this.item = item;

        updateAvatar(item);
        updateWatchLater(item);
    }

    /**
     * The avatar follows the same rule as the uploader name: hidden when the display name is
     * empty, otherwise shown and linked to the uploader's profile.
     */
    private void updateAvatar(final ShortItem item) {
        if (uploaderAvatar != null) {
            if (!item.getUploaderDisplayName().isEmpty()) {
                uploaderAvatar.setVisibility(View.VISIBLE);

                if (item.getUploaderAvatars() != null) {
                    imageLoader.displayImage(item.getUploaderAvatars().getMedium(), uploaderAvatar,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason incomingReason) {
                                    super.onLoadingFailed(imageUri, view, incomingReason);
                                    // A failed load leaves a transparent image rather than an old
                                    // avatar.
                                    uploaderAvatar.setImageResource(android.R.color.transparent);
                                }
                            });
                } else {
                    // With no avatars, any pending load for this recycled view is cancelled, so it
                    // cannot later draw the previous item's avatar over the cleared image.
                    imageLoader.cancelDisplayTask(uploaderAvatar);
                    uploaderAvatar.setImageResource(android.R.color.transparent);
                }

                uploaderAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseDrawerActivity) getContext()).openProfile(item.getUploader());
                    }
                });
            } else {
                uploaderAvatar.setVisibility(View.GONE);
            }
        }
    }

    private void updateWatchLater(final ShortItem item) {
        if (watchLater != null) {
            setWatchLaterIcon(item.isWatchLater());

            watchLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips before the request, so the next tap already sends the
                    // opposite request. The icon waits for success, and a failure resets the flag
                    // to its value before the tap.
                    item.setWatchLater(!item.isWatchLater());

                    if (item.isWatchLater()) {
                        Api.instance().addToWatchLater(item, new Api.Vbox7Callback<Message>() {
                            @Override
                            public void success(Message response) {
                                setWatchLaterIcon(true);
                            }

                            @Override
                            public void failure(Api.Vbox7Error error) {
                                item.setWatchLater(false);
                            }
                        });
                    } else {
                        Api.instance().removeFromWatchLater(item, new Api.Vbox7Callback<Message>() {
                            @Override
                            public void success(Message response) {
                                setWatchLaterIcon(false);
                            }

                            @Override
                            public void failure(Api.Vbox7Error error) {
                                item.setWatchLater(true);
                            }
                        });
                    }
                }
            });
        }
    }

    private void setWatchLaterIcon(boolean watchLater) {
        if (watchLater) {
            this.watchLater.setImageResource(R.drawable.wl_active);
        } else {
            this.watchLater.setImageResource(R.drawable.wl);
        }
    }

}
