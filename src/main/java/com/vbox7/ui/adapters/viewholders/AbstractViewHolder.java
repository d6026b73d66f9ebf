/*
 * Base for list rows that carry a subscription bell. It shows or hides the bell depending on
 * whether the user is a guest. On a tap it sends a notification opt-in request, using the
 * uploader, key and notification values that subclasses supply. Subclasses must set the shared
 * fields mContext and mIconBell before updateBellicon, onClick or the callback run.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.SubscriptionsModel;
import main.java.com.vbox7.utils.DeviceIdHelper;
import main.java.com.vbox7.utils.SnackbarUtil;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected Context mContext;
    protected ImageView mIconBell;

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Value 1 shows the "ok" bell; any other value, including 0, shows the black one.
     */
    protected void updateBellicon(int notification) {
        if (notification == 1) {
            mIconBell.setImageResource(R.drawable.vbox_user_notification_ok);
        } else {
            mIconBell.setImageResource(R.drawable.vbox_user_notification_black);
        }
    }

    /**
     * For guests nothing is changed, so the bell keeps whatever visibility the layout or an
     * earlier bind gave it.
     */
    protected void initBellIcon(ImageView bell, TextView empty) {
        if(!Api.instance().isGuest()) {
            bell.setVisibility(View.VISIBLE);
            bell.setOnClickListener(this);
            empty.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the two-argument version, this one also handles the hidden case: for guests or when
     * showIt is false it removes the bell and shows the empty text, so a recycled row is reset
     * either way.
     */
    void initBellIcon(boolean showIt, ImageView bell, TextView empty) {
        if(!Api.instance().isGuest() && showIt){
            bell.setVisibility(View.VISIBLE);
            bell.setOnClickListener(this);
            empty.setVisibility(View.INVISIBLE);
        } else {
            bell.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by every request from this holder; both outcomes re-enable the bell that onClick
     * disabled, so the bell cannot be tapped again while a request is pending.
     */
    Api.Vbox7Callback<SubscriptionsModel> cb = new Api.Vbox7Callback<SubscriptionsModel>() {
        @Override
        public void success(SubscriptionsModel result) {
            mIconBell.setEnabled(true);
            SnackbarUtil.createSnackbar(result.getLinkTextBg(), result.getTextBg(), mIconBell, mContext);
        }

        @Override
        public void failure(Api.Vbox7Error error) {
            mIconBell.setEnabled(true);
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.icon_bell) {
            mIconBell.setEnabled(false);
            int notification = getNotificationAct();
            String key = getSubsObjectUploader();
            String md5key = getSubsObjectMD5Key();
            Api.instance().optinNotificationToUser(key, md5key, DeviceIdHelper.getDeviceId(mContext), notification, cb);
        }
    }

    protected abstract String getSubsObjectUploader();

    /**
     * Subclasses that do not override this send a null MD5 key.
     */
    protected String getSubsObjectMD5Key() {
        return null;
    }

    protected abstract int getNotificationAct();
}
