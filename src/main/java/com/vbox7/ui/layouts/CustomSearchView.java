/*
 * Search bar with a live suggestion list. Each edit goes through textWatcher to updateAdapter,
 * which waits 500 ms after the last change and, once the query has at least 3 characters, installs
 * a fresh RecyclerAdapter that fetches suggestions from Api and fills itself on success. The
 * keyboard's search action and taps on a suggestion row hand the text to the ICustomSearch
 * callback, and the close button asks it to go back. show(true, ...) stores the activity that the
 * list's tap handler later casts to BaseDrawerActivity to close the search.
 */
package main.java.com.vbox7.ui.layouts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.util.ArrayList;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.Suggestions;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.popups.MyProfilePopup;

public class CustomSearchView extends RelativeLayout implements View.OnClickListener, MyProfilePopup.IProfilePopupCallback {

    /**
     * Milliseconds to wait after the last text change before asking for suggestions; each new
     * change restarts the wait.
     */
    private static final int AUTOCOMPLETE_DELAY = 500;
    /**
     * Queries shorter than this fetch nothing, and whatever list is already shown stays.
     */
    private static final int MIN_QUERY_STRING_LENGTH = 3;

    private EditText edtSearch;
    private ImageView clearSearchBtn;

    private ICustomSearch iCustomSearch;
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    /**
     * Activity passed to show(true, ...); null until then, and read by the list's tap handler.
     */
    private Activity context;

    /**
     * Holds the pending autocomplete request so that later keystrokes can cancel it.
     */
    private Handler autocompleteHandler;

    private View pinkLine;

    public CustomSearchView(Context context) {
        super(context);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.view_custom_search, this);

        (findViewById(R.id.close_search))
                .setOnClickListener(this);

        clearSearchBtn = ((ImageView) findViewById(R.id.clear_search));
        clearSearchBtn.setOnClickListener(this);

        // initEditText uses the textWatcher field, which is already set here because field
        // initializers run before the constructor body calls init.
        initEditText();

        initRecylcerView();

        autocompleteHandler = new Handler();

        pinkLine = findViewById(R.id.pink_line);
    }

    private void initRecylcerView() {
        recyclerView = (RecyclerView) findViewById(R.id.list_results);
        // One-element arrays let the anonymous listener keep state between touch events; dy and dx
        // hold where the last ACTION_DOWN landed.
        final boolean [] shouldCloseView = {false};
        final float[] dy = {0};
        final float[] dx = {0};
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                        dy[0] = event.getY();
                        dx[0] = event.getX();
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        shouldCloseView[0] = true;
                        // Movement from the down point to the up point; more than 20 px on either
                        // axis counts as a scroll, so a 5 px jitter still closes the search while
                        // a 40 px drag does not.
                        float scrollDy = Math.abs(dy[0] - event.getY());
                        float scrollDx = Math.abs(dx[0] - event.getX());

                        int scrollMargin = 20;

                        boolean isAutoScroll = false;

                        if (scrollDy > scrollMargin || scrollDx > scrollMargin) {
                            isAutoScroll = true;
                        }

                        if (!isAutoScroll) {
                            // a tap outside of a scroll closes the search
                            ((BaseDrawerActivity) context).hideCustomSearch();
                        }


                }
                // Returning false leaves the event to the RecyclerView, so scrolling and row
                // clicks keep working alongside this check.
                return false;
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void initEditText() {
        edtSearch = (EditText) findViewById(R.id.et_search);

        edtSearch.addTextChangedListener(textWatcher);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchString = String.valueOf(v.getText());
                    // start new search
                    iCustomSearch.startSearch(searchString);
                    return true;
                }
                return false;
            }
        });
    }

    private void updateAdapter(String query) {
        clearSearchBtn.setVisibility(
                query.isEmpty() ? View.GONE : View.VISIBLE);

        // Cancels any pending request, so only the last change within 500 ms fetches: typing 'abc'
        // then 'abcd' quickly sends just 'abcd'.
        autocompleteHandler.removeCallbacksAndMessages(null);

        if (recyclerView != null && query.length() >= MIN_QUERY_STRING_LENGTH) {
            autocompleteHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each run makes a new adapter whose constructor starts the fetch; the list is
                    // empty until that request succeeds.
                    adapter = new RecyclerAdapter(query, edtSearch);

                    recyclerView.setAdapter(adapter);
                }
            }, AUTOCOMPLETE_DELAY);
        }
    }

    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing is done.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires for programmatic setText calls as well as typing, so every text change reaches
            // updateAdapter.
            updateAdapter(String.valueOf(s));
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Must be set before the search action or a suggestion-row tap, since those call it without a
     * null check.
     */
    public void setiCustomSearch(ICustomSearch onBackPressed) {
        this.iCustomSearch = onBackPressed;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_search:
                // Clearing fires textWatcher, which hides this button and cancels any pending
                // fetch.
                edtSearch.setText("");
                break;

            case R.id.close_search:
                if(iCustomSearch != null) {
                    iCustomSearch.onBackBtnPressed();
                }
            default:
                break;
        }
    }

    /**
     * Showing stores the activity for the tap handler; hiding uses the given activity only to find
     * the focused view for the keyboard.
     */
    public void show(boolean isVisible, Activity context, String searchValue){
        if (isVisible) {
            this.context = context;
            showSearchView(searchValue);
        } else {
            hideSearchView(context);
        }
    }

    private void hideSearchView(Activity context) {
        edtSearch.clearFocus();
        // Emptying the text also cancels any pending autocomplete through textWatcher.
        edtSearch.setText("");
        setVisibility(View.GONE);
        hideSoftKeyboard(context);
    }

    private void showSearchView(String searchValue) {
        edtSearch.requestFocus();
        setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it appears only if it was hidden when this
        // runs.
        imm.toggleSoftInput(0, 0);

        edtSearch.setText(searchValue);
        // Puts the cursor after the restored text.
        edtSearch.setSelection(searchValue.length());
        // setText has already scheduled a fetch through textWatcher; this call cancels that one
        // and posts the same query again, so one request goes out.
        updateAdapter(searchValue);
    }

    public interface ICustomSearch {
        void onBackBtnPressed();

        void startSearch(String tag);
    }

    /**
     * Made anew for each query; it owns its list and fills it from the autocomplete response
     * through the Api callback.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> implements Api.Vbox7Callback<ItemsList> {

        private EditText mSearch;

        private ArrayList<String> mDataset;

        // inner class to hold a reference to each item of RecyclerView
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView mTextView;
            public ImageView mIcon;
            public RelativeLayout suggesionsRow;

            public ViewHolder(RelativeLayout v) {
                super(v);
                TextView v2 = (TextView) v.findViewById(R.id.text2);
                ImageView v1 = (ImageView) v.findViewById(R.id.icon1);
                RelativeLayout suggestionsRow = (RelativeLayout) v.findViewById(R.id.suggestions_row);

                mTextView = v2;
                mIcon = v1;
                suggesionsRow = suggestionsRow;
            }
        }

        /**
         * The list starts empty, so getItemCount is 0 until success runs; the request goes out as
         * soon as the adapter is built.
         */
        public RecyclerAdapter(String filter, EditText editText) {
            mDataset = new ArrayList<>();
            mSearch = editText;

            Api.instance().getSearchAutocomplete(filter, this);
        }

        @Override
        public void success(ItemsList response) {
            // Suggestions come from the first item of the response, cast to Suggestions; the new
            // list replaces the old one rather than being merged.
            mDataset = ((Suggestions) (Item) response.getItems().get(0)).getSuggestionsList();

            notifyDataSetChanged();
        }

        /**
         * Leaves the list empty, so no suggestions show for this query.
         */
        @Override
        public void failure(Api.Vbox7Error error) {
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout inflatedView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_suggestions_view, parent, false);

            return (new ViewHolder(inflatedView));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // This and the read below take the same entry from mDataset.
            String product = (String) getItems().get(position);
            holder.mTextView.setText(product);

            final String suggestion = mDataset.get(position);

            // Tapping a row fills the field, puts the cursor at the end and starts a search; the
            // setText also schedules a new autocomplete for that text.
            holder.suggesionsRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtSearch.setText(suggestion);

                    edtSearch.setSelection(suggestion.length());

                    iCustomSearch.startSearch(suggestion);
                }
            });

            // Tapping the icon only copies the suggestion into the field for further editing,
            // without starting a search.
            holder.mIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearch.setText(suggestion);
                    mSearch.setSelection(suggestion.length());
                }
            });
        }

        public ArrayList<String> getItems() {
            return mDataset;
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * addItem and setData change the list in place and refresh every row.
         */
        public void addItem(String product) {
            getItems().add(product);
            notifyDataSetChanged();
        }

        public void setData(ArrayList<String> items) {
            mDataset.clear();
            mDataset.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Required by MyProfilePopup.IProfilePopupCallback; nothing to do here.
     */
    @Override
    public void onLogoutClicked() {
    }
}
