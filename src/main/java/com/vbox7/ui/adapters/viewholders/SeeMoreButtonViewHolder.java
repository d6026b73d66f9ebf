/*
 * Footer row for a list that can show a "see more" button, a "see all" view, a loading spinner or
 * an optional pink arrow button. The footer's ShowMoreButtonExtraData picks exactly one of them
 * and whether a bottom line shows. Clicking "see more" or the arrow disables the "see more" button
 * until the next bind re-enables it, which blocks repeated taps while more items load.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.custom.ShowMoreButtonExtraData;

/**
 * RecyclerViewHolder for see more.
 */
public class SeeMoreButtonViewHolder extends RecyclerView.ViewHolder {

    private ImageButton seeMore;
    private View seeAll;
    private ProgressBar loading;
    private View bottomLine;
    private ImageButton seeAllArrowPink;

    public SeeMoreButtonViewHolder(View v) {
        super(v);

        seeAll = v.findViewById(R.id.see_all);
        seeMore = (ImageButton) v.findViewById(R.id.see_more);
        loading = (ProgressBar) v.findViewById(R.id.loading);
        bottomLine = v.findViewById(R.id.bottom_line);
        seeAllArrowPink = (ImageButton) v.findViewById(R.id.see_all_arrow_pink);
    }

    public void updateView(ShowMoreButtonExtraData extraData) {
        // Re-enables the button that the click wrapper disabled, so each rebind makes it tappable
        // again.
        seeMore.setEnabled(true);
        toggleButtonByState(extraData.getButtonState());
        setBottomLineVisibility(extraData.isShowBottomLine());
    }

    private void toggleButtonByState(SeeMoreState buttonState) {
        // Each view is VISIBLE only for its own state and GONE otherwise, so at most one control
        // shows. For LOADING only the spinner appears.
        seeAll.setVisibility(buttonState == SeeMoreState.SEE_ALL ? View.VISIBLE : View.GONE);
        seeMore.setVisibility(buttonState == SeeMoreState.SEE_MORE ? View.VISIBLE : View.GONE);
        loading.setVisibility(buttonState == SeeMoreState.LOADING ? View.VISIBLE : View.GONE);
        // The pink arrow is not present in every layout, so it is updated only when found.
        if (seeAllArrowPink != null) {
            seeAllArrowPink.setVisibility(buttonState == SeeMoreState.SEE_ALL_ARROW_PINK ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnClickListener(final View.OnClickListener listener) {
        // The wrapper disables the "see more" button before delegating, even when the arrow was
        // tapped. The "see all" view gets the caller's listener directly and is never disabled.
        View.OnClickListener localListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeMore.setEnabled(false);
                listener.onClick(v);
            }
        };
        seeMore.setOnClickListener(localListener);
        if (seeAllArrowPink != null) {
            seeAllArrowPink.setOnClickListener(localListener);
        }
        seeAll.setOnClickListener(listener);
    }

    private void setBottomLineVisibility(boolean isShowBottomLine) {
        bottomLine.setVisibility(isShowBottomLine ? View.VISIBLE : View.GONE);
    }

    public enum SeeMoreState {
        SEE_MORE, SEE_ALL, LOADING, SEE_ALL_ARROW_PINK
    }
}
