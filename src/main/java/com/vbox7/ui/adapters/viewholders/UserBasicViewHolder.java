/*
 * Binds a user's display name, medium avatar image and a pluralized item count into a list row;
 * the constructor looks up the three views once and updateView refills them for each bound
 * UserItem.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vbox7.R;

import main.java.com.vbox7.api.models.UserItem;

public class UserBasicViewHolder extends RecyclerView.ViewHolder {
    /**
     * A single static ImageLoader reference shared by every instance.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView image;
    private TextView name;
    private TextView itemsCount;

    public UserBasicViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.image);
        name = view.findViewById(R.id.name);
        itemsCount = view.findViewById(R.id.items_count);
    }

    public void updateView(UserItem userItem) {
        name.setText(userItem.getUploaderDisplayName());
        imageLoader.displayImage(userItem.getAvatar().getMedium(), image);
        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        String videoCount = itemView.getContext().getResources().getQuantityString(R.plurals.video_count,
                userItem.getItemsCount(), userItem.getItemsCount());
        itemsCount.setText(videoCount);
    }
}
