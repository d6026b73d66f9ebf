/*
 * Hosts three actions for one video in a bottom sheet and hands each choice to an
 * AddToPlaylistCallBack. onCreateView derives the current watch-later and favourites state and
 * sets the matching icons and text. onClick reads that same state to decide what to report, and it
 * always closes the sheet afterwards.
 */
package main.java.com.vbox7.ui.fragments.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.vbox7.R;

import java.util.Set;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.VideoExtended;
import main.java.com.vbox7.ui.fragments.dialogs.VboxBottomSheetDialogFragment;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.utils.VersionUtil;

/**
 * Bottom sheet with watch-later, favorites and playlist actions for one video. setParams must be
 * called before the view is created, since onCreateView reads the video; a sheet recreated
 * without it closes.
 */
public class PopupAddToPlaylist extends VboxBottomSheetDialogFragment implements View.OnClickListener {

	private Vbox7TextView addToWatchLater;
	private Vbox7TextView addToFavs;
	private Vbox7TextView addToPlaylist;
	/**
	 * Watch-later state computed in onCreateView and reused by onClick to pick the direction of
	 * the toggle.
	 */
	private boolean bWatchLater;
	private VideoExtended mVideoObject;
	private AddToPlaylistCallBack btnCallBack;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	
		if (mVideoObject == null) {
			// Recreated by the system after a rotation or a restore, without setParams: there is
			// no video to act on, so the sheet closes.
			dismissAllowingStateLoss();
			return null;
		}

		View view = inflater.inflate(R.layout.popup_add_to_playlist, container, false);

        addToWatchLater = view.findViewById(R.id.add_to_watch_later);
        addToWatchLater.setOnClickListener(this);

        addToFavs = view.findViewById(R.id.add_to_favs);
        addToFavs.setOnClickListener(this);

        addToPlaylist = view.findViewById(R.id.add_to_playlist);
        addToPlaylist.setOnClickListener(this);

		Set<String> watchLaterList = Api.instance().getWatchLater();
		// The video counts as saved for later if its own flag says so or if its md5 key is in
		// Api's watch-later set; either source is enough.
		bWatchLater = mVideoObject.isWatchLater() || watchLaterList.contains(mVideoObject.getMd5Key());

		if (bWatchLater) {
			setIcon(addToWatchLater, R.drawable.icon_menu_active);
		}else {
			setIcon(addToWatchLater, R.drawable.icon_menu_wl);
		}

		// Only the value 1 means the video is in favourites; any other value shows the add text
		// and the plain icon.
		if (mVideoObject.getVideoInFavorites() == 1){
			addToFavs.setText(getString(R.string.added_favorites));
			setIcon(addToFavs, R.drawable.icon_favorite_selected);
		}else {
			addToFavs.setText(getString(R.string.add_to_favorites));
			setIcon(addToFavs, R.drawable.icon_favorite);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// With no callback the click only closes the sheet.
		if (btnCallBack != null) {
			switch (v.getId()){
				case R.id.add_to_favs:
					// An already-favourited video reports nothing, so the favourites row cannot
					// remove a favourite.
					if (mVideoObject.getVideoInFavorites() != 1) {
						btnCallBack.onAddToFavoritesClicked();
					}
					break;

				case R.id.add_to_watch_later:
					// Works as a toggle: a saved video reports false to remove it, and an unsaved
					// one reports true to add it.
					if (bWatchLater) {
						btnCallBack.onAddToWatchLater(false);
					}else {
						btnCallBack.onAddToWatchLater(true);
					}
					break;

				case R.id.add_to_playlist:
					btnCallBack.onAddToPlayListClicked();
					break;

				default:
					break;
			}
		}
		dismiss();
	}

	public void setParams(AddToPlaylistCallBack btnCallBack, VideoExtended videoExtended) {
		this.btnCallBack = btnCallBack;
		mVideoObject = videoExtended;
	}

	private void setIcon(Vbox7TextView view, int drawableRes){
		// From API 17, relative drawables put the icon on the start side, which follows
		// right-to-left layouts; older versions support only the left side.
		if (VersionUtil.hasJellyBeanMR1()) {
			view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0);
		}else {
			view.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		}
	}


	public interface AddToPlaylistCallBack{
		void onAddToFavoritesClicked();
		void onAddToWatchLater(final boolean bAddToWatchLater);
		void onAddToPlayListClicked();
	}

}
