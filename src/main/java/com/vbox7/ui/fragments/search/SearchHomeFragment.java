/*
 * Shows the search screen's home list, filled by SearchHomeAdapter. The item touch listener
 * injected by the parent is added to the list in onResume and removed in onPause, so each resume
 * adds it once and each pause takes it away.
 */
package main.java.com.vbox7.ui.fragments.search;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.search.SearchHomeAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public class SearchHomeFragment extends VideoRecyclerFragment{
    private RecyclerView.OnItemTouchListener touchListener;

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        return new SearchHomeAdapter(getActivity(), this, recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnItemTouchListener(touchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        recyclerView.removeOnItemTouchListener(touchListener);
    }

    /**
     * Must be called before the fragment resumes, since onResume registers whatever listener is
     * held here.
     */
    public void setOnTouchListener(RecyclerView.OnItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
