/*
 * Pages list content and keeps track of the current page, how many items have loaded and the
 * server total. It acts as its own API callback. New pages arrive from a footer button, from
 * binding the last row in auto-load mode, or from the scroll listener. Pages are appended above
 * the footer row when one is present, and failures step currentPage back so that retry asks for
 * the same page again.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.custom.AutoUpdateListWhenReached;
import main.java.com.vbox7.api.models.custom.ShowMoreButtonExtraData;
import main.java.com.vbox7.interfaces.GenericAbstractList;
import main.java.com.vbox7.ui.adapters.viewholders.SeeMoreButtonViewHolder;

public abstract class PaginatedRecyclerAdapter<L extends GenericAbstractList<T>, T>
        extends AbstractRecyclerAdapter<L, T>
        implements Api.Vbox7Callback<L> {

    protected int currentPage = 1;
    protected int totalCount;
    protected int loadedSoFar;
    protected boolean isButtonAdded;
    /**
     * Can change at run time, since an empty page turns it off; autoLoad keeps the constructor
     * value so that clear can restore it.
     */
    private boolean isAutoLoad;
    private final boolean autoLoad;

    private int totalItemsCount;
    private int firstVisibleItemPosition;
    private static final int VISIBLE_THRESHOLD = 20;

    public PaginatedRecyclerAdapter(Context context, OnItemClickedListener itemClickedListener, boolean autoLoad, RecyclerView recyclerView) {
        super(context, itemClickedListener, recyclerView);
        this.isAutoLoad = autoLoad;
        this.autoLoad = autoLoad;
        if (isAutoLoad) {
            initInfinityScroll(this.recyclerView);
        }
    }

    @Override
    protected void onRequestSuccessful(L sectionsList) {
        List<T> objectsList = sectionsList.getItems();
        totalCount = sectionsList.getItemsTotalCount();

        // An empty page ends auto loading until the list is cleared.
        loadedSoFar += objectsList.size();
        if (objectsList.size() < 1) {
            // Sets loadedSoFar to the last row count seen by the scroll listener, which is 0 if no
            // scroll has happened yet.
            loadedSoFar = totalItemsCount;
            isAutoLoad = false;
        }
        // With a footer present, new rows go above it. Example: 11 rows with the button last start
        // inserting at 10.
        int startingPos = isButtonAdded ? getItemCount() - 1 : getItemCount();
        addListItemsAtPosition(objectsList, startingPos);
    }

    @Override
    public void failure(Api.Vbox7Error error) {
        // Steps back so the page counter matches what actually loaded, which retry relies on.
        setToPreviousPage();
        super.failure(error);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In auto-load mode, binding the last row fetches the next page unless a load is already
        // running.
        if (isAutoLoad && position == getItemCount() - 1 && !isLoading()) {
            requestNextPage();
        }
        super.onBindViewHolder(holder, position);
    }

    protected void addListItemsAtPosition(List<T> objectsList, int startingPosition) {
        addItems(startingPosition, objectsList);
    }

    protected boolean isLastPage(int totalItemsCount) {
        if (isAutoLoad)
            return totalItemsCount > 0 ? false : true;

        // Example: 40 loaded of 40 in total means the last page.
        return (loadedSoFar >= totalCount);
    }

    @Override
    public boolean hasMore() {
        // Auto-load mode always reports more, and an empty page ends it by turning off isAutoLoad.
        if (isAutoLoad)
            return true;

        return loadedSoFar >= totalCount ? false : true;
    }

    protected void updateBottomView(int position, boolean isLastPage) {
        // The footer is added only after a first page that is not the last, removed on the last
        // page, and on pages in between the button goes from loading back to see-more.
        if (currentPage == 1 && !isLastPage) {
            isButtonAdded = true;
            addGetMoreView();
        } else if (isLastPage) {
            isButtonAdded = false;
            removeGetMoreView();
        } else {
            Object item = getItem(position);
            if (item instanceof ShowMoreButtonExtraData) {
                ((ShowMoreButtonExtraData)item).setButtonState(SeeMoreButtonViewHolder.SeeMoreState.SEE_MORE);
                changeItem(position, item);
            }
        }
    }

    private void addGetMoreView() {
        // Auto-load mode uses a placeholder row that triggers loading, while manual mode shows a
        // see-more button.
        if (isAutoLoad)
        addItem((T) new AutoUpdateListWhenReached());
        else
            addItem((T) getShowMoreButtonExtraData());
    }

    protected ShowMoreButtonExtraData<Object> getShowMoreButtonExtraData() {
        ShowMoreButtonExtraData item = new ShowMoreButtonExtraData(SeeMoreButtonViewHolder.SeeMoreState.SEE_MORE, null, null);
        item.setShowBottomLine(false);
        return item;
    }



    private void removeGetMoreView() {
        int lastPos = getItemCount() - 1;
        if (lastPos >= 0) {
            Object item = getItem(lastPos);
            // Only a footer row in the last position is removed, so calling this without one
            // leaves the data rows alone.
            if (item instanceof AutoUpdateListWhenReached || item instanceof ShowMoreButtonExtraData) {
                removeItem(lastPos);
            }
        }
    }

    @Override
    protected void autoLoadAll(int position) {
    }

    @Override
    public void clear() {
        isButtonAdded = false;
        currentPage = 1;
        loadedSoFar = 0;
        // Puts auto-loading back after an empty page had turned it off.
        isAutoLoad = autoLoad;
        super.clear();
    }

    @Override
    protected View.OnClickListener seeMoreClickListener(final int position, final ShowMoreButtonExtraData item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.see_more) {
                    // The button is disabled and shows a loading state until updateBottomView
                    // resets it; the request runs for a click on any view.
                    v.setEnabled(false);
                    item.setButtonState(SeeMoreButtonViewHolder.SeeMoreState.LOADING);
                    changeItem(position, item);
                }
                requestNextPage();
            }
        };
    }

    public void initInfinityScroll(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemsCount = recyclerView.getLayoutManager().getItemCount();
                firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Scrolling down within VISIBLE_THRESHOLD rows of the end loads the next page, and
                // scrolling up near the top past page 1 calls requestPreviousPage, which does
                // nothing unless a subclass overrides it.
                if (dy > 0) { //down
                    if (hasMore() && totalItemsCount <= (firstVisibleItemPosition + VISIBLE_THRESHOLD) && !isLoading())
                        requestNextPage();
                } else { //up
                    if (currentPage - 1 > 0 && (firstVisibleItemPosition - VISIBLE_THRESHOLD) < 0 && !isLoading())
                        requestPreviousPage();
                }
            }
        });
    }
    protected void requestPreviousPage() {
    }

    @Override
    public void retry() {
        // failure already stepped back; advance again unless nothing has loaded yet.
        if (loadedSoFar > 0)
            ++currentPage;
        loadMore();
    }

    public void setToPreviousPage() {
        // Never goes below page 1, so a failure on the first page retries page 1.
        currentPage--;
        if (currentPage < 1)
            currentPage = 1;
    }


    protected void requestNextPage() {
        // The counter is raised before loadMore so that the request uses the new page number.
        ++currentPage;
        loadMore();
    }

    @Override
    public void resetView() {
        // Unlike clear, this leaves isAutoLoad as it is, so auto-loading stays off after an empty
        // page.
        currentPage = 1;
        isButtonAdded = false;
        loadedSoFar = 0;
        super.resetView();
    }
}
