/*
 * Builds a video list screen whose adapter is a TopBgMusicAdapter, given this fragment's context,
 * the fragment itself and its inherited recycler view.
 */
package main.java.com.vbox7.ui.fragments.charts;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.TopBgMusicAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public class TopBGMusicFragment extends VideoRecyclerFragment {
	
	@Override
	protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager manager) {

		// The layout manager argument is ignored. The adapter gets the recyclerView field that
		// this class inherits.
		return new TopBgMusicAdapter(getContext(), this, recyclerView); 
	}
}
