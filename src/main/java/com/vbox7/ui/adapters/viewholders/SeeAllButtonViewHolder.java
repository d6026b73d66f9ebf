/*
 * Holder for a single "see all" image button; the owner supplies its click handling through
 * setOnClickListener.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

/**
 * RecyclerViewHolder for see all.
 */
public class SeeAllButtonViewHolder extends RecyclerView.ViewHolder {

    private ImageButton seeAll;

    public SeeAllButtonViewHolder(View v) {
        super(v);

        this.seeAll = (ImageButton) v.findViewById(R.id.see_all);
    }

    /**
     * Replaces any earlier listener; passing null removes click handling.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        seeAll.setOnClickListener(listener);
    }
}
