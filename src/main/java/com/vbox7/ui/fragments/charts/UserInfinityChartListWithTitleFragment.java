/*
 * Builds a titled infinity chart list for a user, with an adapter of the user-specific kind. A
 * factory packs the query provider, title, icon and item view type into the fragment's arguments.
 * createAdapter then passes the matching inherited fields on to
 * UserInfinityBlockWithTitleRecyclerViewAdapter.
 */
package main.java.com.vbox7.ui.fragments.charts;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.UserInfinityBlockWithTitleRecyclerViewAdapter;

public class UserInfinityChartListWithTitleFragment extends InfinityChartListWithTitleFragment{

	/**
	 * Values go into the arguments Bundle so that Android can restore them when it recreates the
	 * fragment. The queryProvider must be Parcelable for putParcelable to accept it.
	 */
	public static UserInfinityChartListWithTitleFragment newInstance(ApiQueryProvider queryProvider, String title, int iconId, int itemsViewType) {

		UserInfinityChartListWithTitleFragment fragment = new UserInfinityChartListWithTitleFragment();
		Bundle args = new Bundle();
		args.putParcelable("query_provider", queryProvider);
		args.putString("block_title", title);
		args.putInt("block_icon", iconId);
		args.putInt("block_items_view_type", itemsViewType);
		fragment.setArguments(args);
		
		return fragment;
	}
	@Override
	protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {

       // queryProvider, blockTitle, iconId and itemsViewType are fields inherited from the parent
       // class, not the factory parameters.
       return new UserInfinityBlockWithTitleRecyclerViewAdapter(getActivity(), this, recyclerView, queryProvider, blockTitle, iconId, itemsViewType);
	}
	
	
}
