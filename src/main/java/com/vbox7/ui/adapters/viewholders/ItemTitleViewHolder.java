package main.java.com.vbox7.ui.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.Title;

/**
 * Row for a section title sent by the server. Unlike TitleViewHolder it is plain text and not
 * clickable.
 */
public class ItemTitleViewHolder extends RecyclerView.ViewHolder {

    private TextView mTvTitle;

    public ItemTitleViewHolder(View itemView) {
        super(itemView);

        mTvTitle = itemView.findViewById(R.id.title);
    }

    public void setTitle(Title title) {
        mTvTitle.setText(title.getTitle());
    }
}
