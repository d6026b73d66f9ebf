/*
 * Feeds a list view of video resolutions. Each row shows the resolution name with a "p" suffix,
 * except for the entry named Auto. The selected entry gets a visible marker image and pink text;
 * the others get a hidden image and the time text colour. Rows are recycled through a holder kept
 * in the view tag, and setResolutions swaps the whole backing list and asks the list to redraw.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vbox7.R;

import java.util.ArrayList;

import main.java.com.vbox7.ui.vast.VideoResolutionItem;

public class ResolutionsListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<VideoResolutionItem> mResolutions;


    /**
     * Holds the two row views so that a recycled row skips the findViewById lookups.
     */
    private static class ResViewHolder {
        TextView resName;
        ImageView resImage;
    }

    public ResolutionsListAdapter(Context context, ArrayList<VideoResolutionItem> resList) {
        mContext = context;
        mResolutions = resList;

    }

    @Override
    public int getCount() {
        return mResolutions.size();
    }

    @Override
    public Object getItem(int position) {
        return mResolutions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ResViewHolder holder;

        if (row == null) {
            // The context must be an Activity; any other context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.video_resolutions, parent, false);

            holder = new ResViewHolder();

            holder.resName = (TextView) row.findViewById(R.id.res_name);
            holder.resImage = (ImageView) row.findViewById(R.id.img_res_selected);

            row.setTag(holder);
        } else {

            holder = (ResViewHolder) row.getTag();
        }

        VideoResolutionItem resItem = (VideoResolutionItem) getItem(position);

        // For example, a name of 720 shows as 720p while Auto stays Auto. A null name throws here.
        holder.resName.setText(resItem.getResName() + (resItem.getResName().equals("Auto") ? "" : "p"));

        if (resItem.isSelected()) {
            holder.resImage.setVisibility(View.VISIBLE);
            holder.resName.setTextColor(ContextCompat.getColor(mContext, R.color.vbox_pink));
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so names line up whether or not
            // a row is selected.
            holder.resImage.setVisibility(View.INVISIBLE);
            holder.resName.setTextColor(ContextCompat.getColor(mContext, R.color.text_time));
        }

        return row;
    }

    public void setResolutions(ArrayList<VideoResolutionItem> resolutions) {
        // The list is kept by reference, so later changes to the caller's list appear once the
        // view is redrawn.
        this.mResolutions = resolutions;
        notifyDataSetChanged();
    }

}
