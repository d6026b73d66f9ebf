/*
 * Holds a list item view with no binding of its own, passing it straight to
 * RecyclerView.ViewHolder.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AutoUpdateListViewHolder extends RecyclerView.ViewHolder {

    public AutoUpdateListViewHolder(View itemView) {
        super(itemView);
    }
}
