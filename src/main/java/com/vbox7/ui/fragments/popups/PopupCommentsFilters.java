/*
 * Popup with three comment sort choices (newest, oldest and most popular), each marked by an image
 * when it matches the current order. Tapping a choice reports the matching CommentsOrder to the
 * listener, refreshes the marks and dismisses the popup.
 */
package main.java.com.vbox7.ui.fragments.popups;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vbox7.R;

import main.java.com.vbox7.api.models.enums.CommentsOrder;

public class PopupCommentsFilters extends PopupMessage{

	private ImageView imgNewFirst;
	private ImageView imgOldFirst;
	private ImageView imgPopularFirst;

	private LinearLayout newFirst;
	private LinearLayout oldFirst;
	private LinearLayout popularFirst;
	
	private CommentsFilterListener listener;
	private CommentsOrder order;

	/**
	 * setSelected uses the image views assigned in onCreateView, so that method must have run
	 * within super(view) before this call.
	 */
	public PopupCommentsFilters(View view, CommentsOrder order, CommentsFilterListener listener) {
		super(view);

		this.listener = listener;
		this.order = order;
		
		setSelected();
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		
		// Inflated without a parent, so the root's layout parameters from the XML are not applied
		// here.
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.comments_filters_popup, null);

		newFirst = (LinearLayout) layout.findViewById(R.id.comments_new_first);
		newFirst.setOnClickListener(v -> {
            listener.onFilterChanged(CommentsOrder.DATE);

            setSelected();
            dismiss();
        });

		imgNewFirst = (ImageView) layout.findViewById(R.id.img_comments_new_first);

		oldFirst = (LinearLayout) layout.findViewById(R.id.comments_old_first);
		oldFirst.setOnClickListener(v -> {
            listener.onFilterChanged(CommentsOrder.REVERSED);

            setSelected();
            dismiss();
        });
		imgOldFirst = (ImageView) layout.findViewById(R.id.img_comments_old_first); 

		popularFirst = (LinearLayout) layout.findViewById(R.id.comments_popular_first);
		popularFirst.setOnClickListener(v -> {
            listener.onFilterChanged(CommentsOrder.POPULAR);

            setSelected();
            dismiss();
        });
		imgPopularFirst = (ImageView) layout.findViewById(R.id.img_comments_popular_first);

		return layout;
	}


	/**
	 * Hides all three markers first so that at most one stays visible, then shows the one for
	 * order: DATE marks newest first, REVERSED oldest first and POPULAR most popular. Any other
	 * value leaves all three hidden.
	 */
	private void setSelected() {
		imgNewFirst.setVisibility(View.INVISIBLE);
		imgOldFirst.setVisibility(View.INVISIBLE);
		imgPopularFirst.setVisibility(View.INVISIBLE);
		
		switch (order){
		case DATE:
			imgNewFirst.setVisibility(View.VISIBLE);
			break;
		case POPULAR:
			imgPopularFirst.setVisibility(View.VISIBLE);
			break;
		case REVERSED:
			imgOldFirst.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}


	public interface CommentsFilterListener {
		public void onFilterChanged(CommentsOrder order);
	}

}
