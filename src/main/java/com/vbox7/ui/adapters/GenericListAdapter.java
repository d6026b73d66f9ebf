/*
 * Base for BaseAdapter lists that load in pages and expose a load state. loadMore starts a load
 * when the state allows it, and subclasses finish each load with onLoaded or onLoadError.
 * loadCounter counts loads still in flight, and the change listener hears about state changes.
 */
package main.java.com.vbox7.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.AbstractList;

public abstract class GenericListAdapter<L extends AbstractList<T>, T> extends BaseAdapter {
    protected ArrayList<T> items = new ArrayList<>();

    private State state = State.INIT;
    /**
     * Loads started by loadMore and not yet closed by onLoaded or onLoadError. isLoading is true
     * while it is above zero.
     */
    private volatile int loadCounter;
    public enum State {
        INIT, LOADING, LOADED_NOT_FULL, LOADED_FULL, ERROR_EMPTY, ERROR_LOADED
    }

    private Api.Vbox7Error lastError;
    private AdaptarChangeListener changeListener;

    public AdaptarChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(AdaptarChangeListener loadListener) {
        this.changeListener = loadListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable when items shift.
        return i;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getRealView(i, view, viewGroup);
    }

    protected abstract View getRealView(int i, View view, ViewGroup viewGroup);

    public State getState() {
        return state;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        // Swaps the list reference without notifying, so callers must call notifyDataSetChanged
        // themselves.
        this.items = items;
    }

    public boolean isLoading(){
        return loadCounter > 0;
    }

    /**
     * Forces LOADING and calls retry directly. This skips loadMore's state check and does not
     * raise loadCounter.
     */
    public void retryNow() {
        stateMayHaveChanged(State.LOADING);
        retry();
    }

    protected abstract void retry();

    protected abstract void load();

    public void loadMore() {
        // Only INIT, LOADED_NOT_FULL and LOADING accept another page. LOADED_FULL and both error
        // states block it, and errors are left only through retryNow or clear.
        if (state != State.INIT && state != State.LOADED_NOT_FULL && state != State.LOADING) {
            return;
        }
        stateMayHaveChanged(State.LOADING);
        load();
        loadCounter++;
    }

    /**
     * Always notifies the listener, even when the error state is unchanged. Existing items give
     * ERROR_LOADED and an empty list gives ERROR_EMPTY.
     */
    protected void onLoadError(Api.Vbox7Error error) {
        lastError = error;
        loadCounter--;
        if (getItems().size() > 0) {
            state = State.ERROR_LOADED;
        } else {
            state = State.ERROR_EMPTY;
        }
        if (changeListener != null) {
            changeListener.onStateChange();
        }
    }

    public abstract boolean hasMore();

    protected void onLoaded() {
        loadCounter--;
        // The state settles only when the last load in flight finishes. Example: two loads give a
        // counter of 2. The first onLoaded leaves 1 and the state stays LOADING, and the second
        // reaches 0 and hasMore picks NOT_FULL or FULL.
        if (loadCounter == 0) {
            if (hasMore()) {
                stateMayHaveChanged(State.LOADED_NOT_FULL);
            } else {
                stateMayHaveChanged(State.LOADED_FULL);
            }
        }
    }

    public Api.Vbox7Error getError(){
        return lastError;
    }


    /**
     * Notifies only on an actual change, so repeated calls with the same state are silent.
     */
    private void stateMayHaveChanged(State newState){
        if (this.state != newState) {
            this.state = newState;
            if (changeListener != null) {
                changeListener.onStateChange();
            }
        }
    }

    /**
     * Back to INIT so loadMore is accepted again. loadCounter and lastError are left as they are.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
        stateMayHaveChanged(State.INIT);
    }


    public interface AdaptarChangeListener {
        public void onStateChange();
    }
}
