/*
 * Builds a search screen around a toolbar text field. Each edit cancels any pending autocomplete.
 * Once the text has at least three characters and half a second passes with no further edit, a
 * fresh RecyclerAdapter is created; its constructor sends the autocomplete request and fills the
 * suggestion list when the answer arrives. Tapping a suggestion row writes it into the field and
 * calls performSearch, which each subclass supplies, while the row's icon only copies the text.
 * init reaches editSearch through initEditText, but only populateToolbar assigns that field, so
 * the toolbar must be populated before init runs.
 */
package main.java.com.vbox7.ui.fragments.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.util.ArrayList;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.Suggestions;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.ToolbarFragment;

public abstract class AbstractSearchFragment extends ToolbarFragment implements View.OnClickListener {

    /**
     * Debounce delay in milliseconds: a keystroke schedules the autocomplete request this far
     * ahead, and any further keystroke before it fires cancels it.
     */
    private static final int AUTOCOMPLETE_DELAY = 500;
    /**
     * Shorter text never triggers a request: "ab" only cancels pending work, while "abc" schedules
     * one.
     */
    private static final int MIN_QUERY_STRING_LENGTH = 3;
    private ImageView clearSearchBtn;
    protected EditText editSearch;
    private Handler autocompleteHandler;
    protected RecyclerView searchAutocompleteRecyclerView;
    private RecyclerAdapter adapter;

    /**
     * Subclasses hand this to their content fragments, so a touch on those lists closes the
     * keyboard and hides the suggestion list. Returning false from the intercept leaves the touch
     * to the list itself, so scrolling and item clicks still work.
     */
    protected RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            hideSoftKeyboard((Activity) context);
            searchAutocompleteRecyclerView.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    @Override
    protected int getLayout() {
        return R.layout.search_fragment;
    }

    @Override
    protected void init(View view) {
        super.init(view);

        searchAutocompleteRecyclerView = (RecyclerView) view.findViewById(R.id.search_autocomplete_results);
        // A Handler created with no arguments binds to the looper of the thread running init, so
        // the delayed autocomplete runs post back to that thread. It is the single queue that
        // updateAdapter empties on every edit.
        autocompleteHandler = new Handler();
        clearSearchBtn = (ImageView) view.findViewById(R.id.clear_search_icon);
        clearSearchBtn.setOnClickListener(this);
        initRecylcerView();
        initEditText();
    }


    /**
     * Tapping the field shows the suggestion list again after a touch elsewhere hid it. Requesting
     * focus here puts the cursor in the field as soon as the toolbar appears.
     */
    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        ((BaseDrawerActivity) context).hideActionBarLogoAndTitle();
        ((BaseDrawerActivity) context).initBackToolbarButton(R.drawable.vbox_back_white);
        editSearch = (EditText) toolbar.findViewById(R.id.et_search);
        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAutocompleteRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        editSearch.setVisibility(View.VISIBLE);
        editSearch.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Clearing the text goes through the TextWatcher like any other edit, so updateAdapter
        // hides the clear icon and cancels any pending autocomplete request.
        switch (v.getId()) {
            case R.id.clear_search_icon:
                editSearch.setText("");
                break;
        }
    }

    /**
     * toggleSoftInput flips the keyboard's current state, so this shows the keyboard only when it
     * is hidden; a missing input service is ignored.
     */
    private void showSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInput(0, 0);
    }


    /**
     * Every change to the field, whether typed or set by code such as a chosen suggestion,
     * restarts the debounce and makes the suggestion list visible again.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String searchText = String.valueOf(s);
            updateAdapter(searchText);
            searchAutocompleteRecyclerView.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable mEdit) {

        }
    };

    /**
     * Lets a tap on the suggestion list close the custom search. Single-element arrays let the
     * anonymous listener store the down position, because locals captured by an inner class must
     * be effectively final.
     */
    private void initRecylcerView() {
        final boolean[] shouldCloseView = {false};
        final float[] dy = {0};
        final float[] dx = {0};

        searchAutocompleteRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dy[0] = event.getY();
                        dx[0] = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        shouldCloseView[0] = true;
                        // Movement between down and up on each axis, in pixels. Down at (100, 200)
                        // and up at (105, 230) gives 5 and 30, which counts as a scroll and closes
                        // nothing; up at (110, 210) gives 10 and 10, which closes the search.
                        float action_move_y = Math.abs(dy[0] - event.getY());
                        float action_move_x = Math.abs(dx[0] - event.getX());

                        // Only a tap (not a scroll) closes the search
                        if (action_move_y > 20 || action_move_x > 20) {
                        } else {
                            ((BaseDrawerActivity) context).hideCustomSearch();
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so it can still scroll and
                // deliver clicks to its rows.
                return false;
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        searchAutocompleteRecyclerView.setLayoutManager(manager);
    }

    private void initEditText() {
        editSearch.addTextChangedListener(textWatcher);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = String.valueOf(v.getText());

                    performSearch(query);
                    return true;
                }
                return false;
            }
        });
    }

    protected abstract void performSearch(String query);

    /**
     * The clear icon shows only while there is text. removeCallbacksAndMessages(null) drops every
     * pending post, so typing "abcd" quickly sends a single request, for "abcd", 500 ms after the
     * last key. When the text falls below three characters, the pending request is cancelled but
     * the last adapter and its suggestions stay in place.
     */
    private void updateAdapter(final String query) {
        clearSearchBtn.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        autocompleteHandler.removeCallbacksAndMessages(null);
        if (searchAutocompleteRecyclerView != null){
            if (query.length() >= MIN_QUERY_STRING_LENGTH) {
                autocompleteHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new RecyclerAdapter(query, editSearch);
                        searchAutocompleteRecyclerView.setAdapter(adapter);
                    }
                }, AUTOCOMPLETE_DELAY);
            }
        }
    }

    /**
     * Hides the keyboard through the window token of whichever view has focus; with no focused
     * view it does nothing.
     */
    protected void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow((activity).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Each instance serves one query. Constructing it sends the autocomplete request with the
     * adapter as callback, and the list stays empty until success supplies data, or for good if
     * failure is called instead.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> implements Api.Vbox7Callback<ItemsList> {

        private ArrayList<String> mDataset = new ArrayList<>();
        private EditText mSearch;
        private Item resultItem;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;
            public ImageView mIcon;
            public RelativeLayout suggesionsRow;

            public ViewHolder(RelativeLayout v) {
                super(v);
                TextView textView = (TextView) v.findViewById(R.id.text2);
                ImageView icon = (ImageView) v.findViewById(R.id.icon1);
                RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.suggestions_row);
                mTextView = textView;
                mIcon = icon;
                suggesionsRow = layout;
            }
        }

        public RecyclerAdapter(String searchQuery, EditText search) {
            mSearch = search;
            Api.instance().getSearchAutocomplete(searchQuery, RecyclerAdapter.this);
        }

        @Override
        public void success(ItemsList object) {
            // The response's first item is treated as a Suggestions holder, and its suggestion
            // list becomes the dataset directly before a full refresh.
            resultItem = (Item) object.getItems().get(0);
            mDataset = ((Suggestions) resultItem).getSuggestionsList();
            notifyDataSetChanged();
        }

        @Override
        public void failure(Api.Vbox7Error error) {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_suggestions_view, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // getItems returns mDataset itself, so the shown text and the clicked suggestion are
            // the same string at this position.
            final String text = getItems().get(position);
            holder.mTextView.setText(text);
            final String suggestion = mDataset.get(position);
            // Choosing the row runs the search at once, with the cursor moved to the end of the
            // inserted text. Setting the text also fires the TextWatcher, which schedules another
            // autocomplete and shows the list.
            holder.suggesionsRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editSearch.setText(suggestion);
                    editSearch.setSelection(suggestion.length());
                    performSearch(suggestion);
                }


            });

            // The icon only copies the suggestion into the field so it can be edited before
            // searching. mSearch is the same editSearch that updateAdapter passed in, and the text
            // change starts a new autocomplete for the copied text.
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        public void addItem(String item) {
            getItems().add(item);
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents of the current list in place, whereas success swaps in a different
         * list object.
         */
        public void setData(ArrayList<String> data) {
            mDataset.clear();
            mDataset.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Lets a results screen report the query it ran back to the screen that opened it.
     */
    public interface SearchQueryChanger {
        void change(String searchQuery);
    }

}
