/*
 * Shows a list section title with a leading icon and turns taps on it into navigation. setTitle
 * must run before any tap, since it supplies both the Context and the Bundle that onClick reads. A
 * tap either sends a local broadcast carrying that Bundle or asks the hosting BaseDrawerActivity
 * to open the fragment class named in it.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.TitleHolder;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

public class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView mTvTitle;
    protected Context mContext;
    /**
     * Arguments from the last bound TitleHolder; while null, taps do nothing.
     */
    private Bundle args;

    public TitleViewHolder(View itemView) {
        super(itemView);

        mTvTitle = itemView.findViewById(R.id.video_list_title);
        mTvTitle.setOnClickListener(this);
    }

    public void setTitle(TitleHolder holder, Context context) {
        mContext = context;
        String title = holder.getmTitle();
        mTvTitle.setText(title);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(holder.getIconId(), 0, 0, 0);
        args = holder.getArgs();
    }

    @Override public void onClick(View v) {
        if(args != null){
            // A missing key reads as false, so bundles without it fall through to the fragment
            // branch.
            boolean fireEvent = args.getBoolean("fire_tab_event");
            if(fireEvent){
                sendMessage(args);
            }else{
                String whatClassToOpen = args.getString("what_class_to_open");

                if(!TextUtils.isEmpty(whatClassToOpen)) {

                    ((BaseDrawerActivity) mContext).openFragment(whatClassToOpen, args);
                }
            }
        }
    }

    private void sendMessage(Bundle args) {
        Intent intent = new Intent("change_tab_broadcast_event");
        intent.putExtras(args);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
