/*
 * RecyclerView counterpart of GenericListAdapter, with the same load state machine driven by
 * loadMore, onLoaded and onLoadError and reusing its State enum. It adds list editing helpers,
 * each of which sends the matching fine-grained RecyclerView notification. The shared rules are
 * that the state settles only when loadCounter drops to 0, and that errors always notify the
 * listener.
 */
package main.java.com.vbox7.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.api.Api;

public abstract class GenericRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, I> extends RecyclerView.Adapter<VH>{

    private List<I> items = new ArrayList();
    private GenericListAdapter.State state = GenericListAdapter.State.INIT;
    private volatile int loadCounter;
    private Api.Vbox7Error lastError;
    private AdapterChangeListener changeListener;


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<I> items) {
        // Replaces the list reference without any notify call, so the caller must refresh the
        // view.
        this.items = items;
    }

    public List<I> getItems() {
        return items;
    }

    public I getItem(int position) {
        return items.get(position);
    }

    public AdapterChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(AdapterChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public GenericListAdapter.State getState() {
        return state;
    }

    public boolean isLoading(){
        return loadCounter > 0;
    }

    protected abstract void retry();

    /**
     * Forces LOADING and calls retry directly, without loadMore's state check or a loadCounter
     * increment.
     */
    public void retryNow() {
        stateMayHaveChanged(GenericListAdapter.State.LOADING);
        retry();
    }

    protected abstract void load();

    public void loadMore() {
        // Only INIT, LOADED_NOT_FULL and LOADING let another page load. LOADED_FULL and the error
        // states return at once.
        if (state != GenericListAdapter.State.INIT && state != GenericListAdapter.State.LOADED_NOT_FULL && state != GenericListAdapter.State.LOADING) {
            return;
        }
        stateMayHaveChanged(GenericListAdapter.State.LOADING);
        load();
        loadCounter++;
    }

    /**
     * Existing items give ERROR_LOADED and an empty list gives ERROR_EMPTY. The listener is told
     * even if the state did not change.
     */
    protected void onLoadError(Api.Vbox7Error error) {
        lastError = error;
        loadCounter--;
        if (getItems().size() > 0) {
            state = GenericListAdapter.State.ERROR_LOADED;
        } else {
            state = GenericListAdapter.State.ERROR_EMPTY;
        }
        if (changeListener != null) {
            changeListener.onStateChange();
        }
    }

    public abstract boolean hasMore();

    protected void onLoaded() {
        loadCounter--;
        // Example: with two pages in flight, the first onLoaded leaves 1 and stays LOADING. The
        // second reaches 0 and hasMore picks the final state.
        if (loadCounter == 0) {
            if (hasMore()) {
                stateMayHaveChanged(GenericListAdapter.State.LOADED_NOT_FULL);
            } else {
                stateMayHaveChanged(GenericListAdapter.State.LOADED_FULL);
            }
        }
    }

    public Api.Vbox7Error getError(){
        return lastError;
    }


    /**
     * Protected so subclasses can set the state. The listener fires only when the value really
     * changes.
     */
    protected void stateMayHaveChanged(GenericListAdapter.State newState){
        if (this.state != newState) {
            this.state = newState;
            if (changeListener != null) {
                changeListener.onStateChange();
            }
        }
    }

    /**
     * removeAllItems sends no notification of its own, so this full refresh is what updates the
     * view. INIT then re-enables loadMore.
     */
    public void clear() {
        removeAllItems();
        notifyDataSetChanged();
        stateMayHaveChanged(GenericListAdapter.State.INIT);
    }

    public void removeAllItems(){
        items.clear();
    }

    public void addItem(I item) {
        // Appends at index getItemCount(), so an adapter with 3 items inserts at 3.
        addItem(getItemCount(), item);
    }

    public void addItem(int position, I item) {
        getItems().add(position, item);
        notifyItemInserted(position);
    }

    public void addItems(List<? extends I> items) {
        addItems(getItemCount(), items);
    }

    /**
     * Null or empty input is ignored. Example: with 3 items, adding 2 at position 3 notifies the
     * range starting at 3 with size 2.
     */
    public void addItems(int position, List<? extends I> items) {
        if (!(items == null || items.isEmpty())) {
            getItems().addAll(position, items);
            notifyItemRangeInserted(position, items.size());
        }
    }

    public void removeItem(int position) {
        // Because position is an int, List.remove(int) is chosen and removes by index, not by
        // value.
        getItems().remove(position);
        notifyItemRemoved(position);
    }

    /**
     * indexOf compares with equals and finds only the first match. An item that is absent changes
     * nothing.
     */
    public void removeItem(Object item) {
        int position = getItems().indexOf(item);
        if (position >= 0) {
            removeItem(position);
        }
    }

    /**
     * removeAll drops every equal element wherever it sits. The notified range comes only from
     * position and the argument's size, so callers should pass the index where that run of items
     * starts.
     */
    public void removeItems(int position, List<? extends I> items) {
        getItems().removeAll(items);
        notifyItemRangeRemoved(position, items.size());
    }

    public void changeItem(int position, I item) {
        // Positions outside 0 to size-1 are ignored silently.
        if (position >= 0 && position < getItems().size()) {
            getItems().set(position, item);
            notifyItemChanged(position);
        }
    }

    public int getLoadCounter() {
        return loadCounter;
    }

    /**
     * Setting the counter directly changes isLoading and decides when the next onLoaded settles
     * the state.
     */
    public void setLoadCounter(int loadCounter) {
        this.loadCounter = loadCounter;
    }

    public interface AdapterChangeListener {
        void onStateChange();
    }
}
