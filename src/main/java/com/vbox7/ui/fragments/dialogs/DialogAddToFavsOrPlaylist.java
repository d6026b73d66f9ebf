/*
 * Shows a small popup with "add to favourites", "add to playlist" and close buttons. Any tap
 * closes it and reports the choice to a DialogBtnsCallback. When the dialog is created, its window
 * is made transparent and positioned. In portrait it sits at an anchor's y coordinate; otherwise
 * it is centred. Its width is set from the screen size in onResume and again on configuration
 * changes. The callback, favourite flag and anchor are set only by the factories, which are the
 * intended way to create it.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.VersionUtil;

public class DialogAddToFavsOrPlaylist extends DialogFragment implements View.OnClickListener{


	 private ImageButton closeBtn;
	 private Vbox7TextView addToFavs;
	 private Vbox7TextView addToPlaylist;
	 
	 private DialogBtnsCallback popBtnsClickCallback;
	 /**
	  * A value of 1 makes the favourites button show the "added" text and the selected icon. Any
	  * other value leaves the layout's defaults.
	  */
	 private int videoInFavorites;
	/**
	 * Screen position of the anchor view. Only index 1, the y value, is read. When it is null, the
	 * dialog is always centred.
	 */
	private int[] locationOfAnchor;
	

	 /**
	  * Receives the button choice. It is called after the dialog has been dismissed.
	  */
	 public interface DialogBtnsCallback{

		 void onAddToFavsClicked();
		 void onAddToPlaylistClicked();
	 }


	/**
	 * The callback and flag are kept in plain fields and are not saved in the arguments Bundle.
	 * With no anchor, the dialog is centred in every orientation.
	 */
	public static DialogAddToFavsOrPlaylist createInstance(DialogBtnsCallback callback, int videoInFavs){
		
		DialogAddToFavsOrPlaylist dialog = new DialogAddToFavsOrPlaylist();
		dialog.popBtnsClickCallback = callback;
		dialog.videoInFavorites = videoInFavs;
		
		return dialog;
	}

	/**
	 * The position array is kept as given. In portrait its second element becomes the window's y
	 * offset.
	 */
	public static DialogAddToFavsOrPlaylist createInstance(DialogBtnsCallback callback, int videoInFavs, int[] position){

		DialogAddToFavsOrPlaylist dialog = new DialogAddToFavsOrPlaylist();
		dialog.popBtnsClickCallback = callback;
		dialog.videoInFavorites = videoInFavs;
		dialog.locationOfAnchor = position;


		return dialog;
	}
	

		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The window is configured here because the Dialog and its Window exist before
			// onCreateView inflates the content.
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			setDialogWindow(dialog);
			return dialog;
		}
	 
	   @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

	       	View rootView = inflater.inflate(R.layout.popup_add_to_playlist, container, false);
	       	
	       	addToFavs = (Vbox7TextView) rootView.findViewById(R.id.add_to_favs);
	       	addToPlaylist = (Vbox7TextView) rootView.findViewById(R.id.add_to_playlist);
	       	closeBtn = (ImageButton) rootView.findViewById(R.id.options_close);
	       	
	       	if(videoInFavorites == 1){
	       		
	       		addToFavs.setText(getString(R.string.added_favorites));

				// Relative compound drawables, which respect right-to-left layouts, exist from API
				// 17. Older versions fall back to absolute left placement.
				if(VersionUtil.hasJellyBeanMR1()) {
					addToFavs.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_favorite_selected, 0, 0, 0);
				}
				else {
					addToFavs.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite_selected, 0, 0, 0);

				}
	       	}
	       	
	       	setOnClickListener();
	       	
		     return rootView;
		  }
	   
	public void setDialogWindow(Dialog dialog){

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// requestWindowFeature has to run before the dialog's content is set. Calling it from
		// onCreateDialog meets that order.
		dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		changeDialogCoordinates(dialogWindow, getResources().getConfiguration().orientation);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A rotation changes both the position rule and the width fraction, so both are recomputed
		// for the new orientation.
		changeDialogCoordinates(getDialog().getWindow(), newConfig.orientation);
		changeWidnowSize(newConfig.orientation);

	}

	/***
	 * Changes the dialog's vertical position and gravity depending on orientation.
	 */
	private void changeDialogCoordinates(Window dialogWindow, int orientation){

		android.view.WindowManager.LayoutParams dialogWindowLayoutParams = dialogWindow.getAttributes();

		// Example: a portrait screen with anchor {x, 540} gives y = 540 with
		// TOP|CENTER_HORIZONTAL. In landscape the same anchor is ignored, y is reset to 0 and the
		// gravity is CENTER.
		if (orientation == Configuration.ORIENTATION_PORTRAIT && locationOfAnchor != null){

			dialogWindowLayoutParams.y = locationOfAnchor[1];
			dialogWindowLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}
		else{

			dialogWindowLayoutParams.y = 0;
			dialogWindowLayoutParams.gravity = Gravity.CENTER;
		}

		dialogWindow.setAttributes(dialogWindowLayoutParams);
	}
	   
	 public void setOnClickListener(){
		 
		 addToFavs.setOnClickListener(this);
		 addToPlaylist.setOnClickListener(this);
		 closeBtn.setOnClickListener(this);
	 }
	 
	@Override
	public void onClick(View v) {
		
		// The dialog is dismissed before the callback runs, for every button. The close button has
		// no case in the switch, so it only dismisses.
		dismiss();
		
		if(popBtnsClickCallback != null){
			
			switch(v.getId()){
				
				case R.id.add_to_favs:
					popBtnsClickCallback.onAddToFavsClicked();
					break;
				case R.id.add_to_playlist:
					popBtnsClickCallback.onAddToPlaylistClicked();
					break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The width is set here, not in onCreateDialog, because the dialog window's layout is
		// applied once the dialog is showing.
		int orientation =  getContext().getResources().getConfiguration().orientation;
		changeWidnowSize(orientation);

	}

	/**
	 * Sets the dialog width as a fraction of the screen width, depending on device type and orientation.
	 */
	private void changeWidnowSize(int orientation) {

		// The width is a fraction of the full display width: 0.5 or 0.7 on tablets, 0.6 or 0.8 on
		// phones, with the smaller value in landscape. Example: a phone in portrait with size.x =
		// 1080 gives 1080 × 0.8 = 864 px. The height wraps the content.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		float percent = 0;
		int width = 0;

		if(DeviceChecker.isTablet(getContext())){

			percent = orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 0.7f;
		}
		else {

			percent = orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.6f : 0.8f;
		}

		width = (int) (size.x * percent);

		getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

	}
}
