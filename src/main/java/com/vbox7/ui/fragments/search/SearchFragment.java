/*
 * Runs the entry search screen. On a first init it adds a SearchHomeFragment as content, sharing
 * the parent's touchListener; otherwise it shows the content it already holds again. performSearch
 * opens the results screen through the activity with the query in a bundle. If that screen is now
 * the current view, this fragment registers itself as its SearchQueryChanger, so queries run there
 * are written back to searchQuery, which onResume restores into the field.
 */
package main.java.com.vbox7.ui.fragments.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

public class SearchFragment extends AbstractSearchFragment implements AbstractSearchFragment.SearchQueryChanger {
    private String searchQuery;

    @Override
    protected void init(View view) {
        super.init(view);
        // Only a fresh screen resets the remembered query; when content already exists, the
        // previous query is kept for onResume.
        if (getContentFragment() == null) {
            searchQuery = "";
            String fragmentName = SearchHomeFragment.class.getCanonicalName();
            SearchHomeFragment fragment = (SearchHomeFragment) Fragment.instantiate(context, fragmentName, null);
            fragment.setOnTouchListener(touchListener);
            addContentFragment(fragment);
        } else {
            replaceContentFragment(getContentFragment());
        }
    }

    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        super.populateToolbar(toolbar, context);
        // Runs after super has focused the field, so the keyboard opens for it; toggleSoftInput
        // flips the current keyboard state.
        showSoftKeyboard((BaseDrawerActivity) context);
    }

    @Override
    protected void performSearch(String query) {
        this.searchQuery = query;
        ((BaseDrawerActivity) context).hideSoftKeyboard();
        Bundle bundle = new Bundle();
        // This literal matches SearchResultFragment.SEARCH_QUERY_KEY, which the results screen
        // reads.
        bundle.putString("searchQueryKey", query);
        ((BaseDrawerActivity) context).openFragment(SearchResultFragment.class.getCanonicalName(), bundle);
        if (((BaseDrawerActivity) context).getCurrentView() != null && ((BaseDrawerActivity) context).getCurrentView() instanceof SearchResultFragment) {
            ((SearchResultFragment) ((BaseDrawerActivity) context).getCurrentView()).setSearchQueryChanger(SearchFragment.this);
        }
    }

    private void showSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInput(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        editSearch.setText(searchQuery);
    }

    @Override
    public void change(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
