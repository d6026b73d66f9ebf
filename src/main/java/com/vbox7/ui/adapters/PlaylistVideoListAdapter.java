/*
 * Shows a playlist's videos 100 per page, tracks which row is the playing video, and can keep a
 * shuffled play order. The first loaded page is remembered as startingPage, so loadPrevious can
 * prepend earlier pages. Prepending shifts the selected position and every shuffled index by the
 * number of rows added. Each successful load, forward or backward, tells OnPlaylistLoadedListener
 * whether rows were prepended. currentVideoPosition is always an adapter row index, never the
 * video's position in the whole playlist.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.Playlist;
import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.ui.adapters.enums.VideoThumbType;
import main.java.com.vbox7.ui.adapters.viewholders.VideoThumbnailViewHolder;

public class PlaylistVideoListAdapter extends PaginatedRecyclerAdapter<Playlist, ItemWrapper> {


  public final static int ITEM_LIMIT = 100;

  private long playlistId;
  private String videoMd5;

  private int currentVideoPosition;
  private OnPlaylistLoadedListener playlistLoadedListener;
  private int playlistTotalItems;
  private boolean shuffle;
  /**
   * Holds adapter row indices in play order. It is only filled while shuffle is on, and it is
   * extended page by page.
   */
  private ArrayList<Integer> shuffledList;
  /**
   * Stays 0 until the first non-empty page arrives, then moves down by one on each prepended page.
   */
  private int startingPage;

  public PlaylistVideoListAdapter(Context context, OnItemClickedListener listener,
                                  OnPlaylistLoadedListener playlistLoadedListener,
                                  long playlistId, String videoMd5,
                                  RecyclerView recyclerView, boolean shuffle) {
    super(context, listener,true, recyclerView);
    this.playlistId = playlistId;
    this.videoMd5 = videoMd5;
    this.playlistLoadedListener = playlistLoadedListener;
    this.shuffle = shuffle;
    shuffledList = new ArrayList<>();
    currentVideoPosition = 0;
    currentPage = 0;
  }

  public boolean isShuffle() {
    return shuffle;
  }

  public void setShuffle(boolean shuffle) {
    this.shuffle = shuffle;

    if (shuffle) {
      // The displayed item is kept first, the rest are shuffled after it
      int displayedItem = currentVideoPosition;
      // The displayed row becomes slot 0 of the shuffled order, so the current position is reset
      // to match.
      currentVideoPosition = 0;
      shuffledList.clear();
      shuffleItems(displayedItem, getItemCount(),true);
      shuffledList.add(0, displayedItem);
    }
    else
      currentVideoPosition = getItemPosition(currentVideoPosition);
  }

  @Override
  protected void loadAll() {
    Api.instance().playlist(playlistId, videoMd5, currentPage,
            ITEM_LIMIT, this);
  }


  @Override
  protected void onRequestSuccessful(Playlist playlist) {
    super.onRequestSuccessful(playlist);

    // This runs before the empty check, so the bottom view is updated even when the page has no
    // items.
    updateBottomView(getItemCount() - 1, isLastPage(playlist.getItems().size()));

    // An empty page moves currentPage back by one and leaves the totals, position, listener and
    // shuffle order unchanged.
    if (playlist.getItems().size() < 1) {
      currentPage--;
      return;
    }

    playlistTotalItems = playlist.getItemsTotalCount();
    currentPage = playlist.getPage();
    if (startingPage == 0) startingPage = currentPage;

    // This counts the playlist entries that sit before the first loaded row. For example,
    // startingPage 3 gives (3 - 1) * 100 = 200.
    int alreadyLoadedFromPreviousPages = (startingPage - 1) * ITEM_LIMIT;


    // The server's position is 1-based and counts from the whole playlist. With position 250 and
    // startingPage 3, the row is 249 - 200 = 49. A value of 1 or less keeps the old position.
    currentVideoPosition = playlist.getCurrentVideoPosition() > 1 ?
            (playlist.getCurrentVideoPosition() - 1) - alreadyLoadedFromPreviousPages :
            currentVideoPosition;

    if (playlistLoadedListener != null) {
      playlistLoadedListener.onPlaylistLoaded(playlist, false);
    }

    // With skipDisplayedItem false, this appends a shuffled set of indices for every row of the
    // new page after the existing order.
    if (isShuffle()) shuffleItems(currentVideoPosition,
            playlist.getItems().size(), false);
  }

  @Override
  public void failure(Api.Vbox7Error error) {

    if (playlistLoadedListener != null) playlistLoadedListener.onPlaylistLoadFail();
    onLoadError(error);
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public int getCurrentVideoPosition() {
    return currentVideoPosition;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);

    // View type 3 is the thumbnail row (see getItemViewType). Only the row at currentVideoPosition
    // is marked selected.
    if (getItemViewType(position) == 3) {
      holder.itemView.setSelected(currentVideoPosition == position);
      ((VideoThumbnailViewHolder) holder).setSelected(((VideoShort) getItem(position)).getPosInList(),playlistTotalItems);


    }
    // The first row loses its top margin. Recycled holders keep any margin set here, because no
    // other branch resets it.
    if (position == 0) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
      params.topMargin = 0;
      holder.itemView.setLayoutParams(params);
    }
  }

  @Override
  protected VideoThumbType getThumbType(int itemPosition) {
    return VideoThumbType.PLAYLIST_LIST_ITEM;
  }

  /**
   * Both the new row and the old row are rebound, so the highlight moves from one to the other.
   */
  public void updateCurrentPlaylistSelectedVideo(int newPosition, int oldPosition) {
    this.currentVideoPosition = newPosition;
     notifyItemChanged(currentVideoPosition);
     notifyItemChanged(oldPosition);
  }

  public int getPlaylistTotalItems() {
    return playlistTotalItems;
  }

  @Override
  public void requestNextPage() {
    super.requestNextPage();
  }

  @Override
  public void requestPreviousPage() {
    // LOADING is reported before loadPrevious checks the page. If startingPage is already 1, no
    // request follows.
    stateMayHaveChanged(GenericListAdapter.State.LOADING);
    loadPrevious();

  }

  public void loadPrevious() {
    final int previousPage = startingPage - 1;
    // There is no page before 1, so startingPage is clamped and nothing is requested.
    if(previousPage < 1) {
      startingPage = 1;
      return;
    }
    setLoadCounter(getLoadCounter() + 1);

    Api.instance().playlist(playlistId, videoMd5, previousPage,
            ITEM_LIMIT, new Api.Vbox7Callback<Playlist>() {
                  @Override
                  public void success(Playlist object) {
                    // The rows are inserted at index 0, so the selected row moves down by the
                    // number of prepended items.
                    currentVideoPosition += object.getItems().size();
                    List<ItemWrapper> items = object.getItems();
                    int loadedItems = items.size();
                    startingPage = previousPage;
                    // Every stored shuffle index is shifted the same way, so it still points at
                    // the same video after the prepend.
                    if (isShuffle()) {
                      for (int i = 0; i < shuffledList.size(); i++) {
                        shuffledList.set(i, shuffledList.get(i) + loadedItems);
                      }
                    }
                    // These base counters are kept in step by hand, because this path bypasses
                    // onRequestSuccessful.
                    totalCount = object.getItemsTotalCount();
                    loadedSoFar += loadedItems;

                    addListItemsAtPosition(items, 0);
                    if (playlistLoadedListener != null) {
                      playlistLoadedListener.onPlaylistLoaded(object, true);
                    }
                    onLoaded();
                  }

                  @Override
                  public void failure(Api.Vbox7Error error) {
                    onLoadError(error);
                  }
                });

  }

  public int getStartingPage() {
    return startingPage;
  }

  @Override
  public int getItemViewType(int position) {
    int tempViewType = super.getItemViewType(position);
    // View type 21 from the base adapter is reported as 3, which is the type onBindViewHolder
    // treats as a selectable thumbnail.
    return tempViewType == 21 ?
            3 : tempViewType;
  }


  // Appends shuffled indices for the next itemCount items after the ones already in the list
  public void shuffleItems(int displayedItem, int itemCount, boolean skipDisplayedItem) {
    int previousListSize = shuffledList.size();
    ArrayList<Integer> temp = new ArrayList<>();

    // New indices start at the current order's size. If the order is cleared with 4 items and
    // displayed item 1, this gives 0, 2 and 3 shuffled. Appending a page of 100 to 100 entries
    // gives 100 to 199.
    for(int index = 0; index < itemCount; index++) {
      if (!skipDisplayedItem || displayedItem != index) {
        temp.add(shuffledList.size() + index);
      }
    }

    Collections.shuffle(temp);
    shuffledList.addAll(previousListSize, temp);

  }

  public int getItemPosition(int position) {
    // This maps a play-order slot to its adapter row while shuffle is on. Otherwise the position
    // is returned as is.
    return isShuffle() ? shuffledList.get(position) :  position;
  }

  @Override
  public void addItems(int currentPage, List<?> list) {
    super.addItems(currentPage, list);
    // Every row is rebound after the insert, so selection and the "x of total" labels stay
    // correct.
    notifyItemRangeChanged(0, getItemCount());
  }

  public interface OnPlaylistLoadedListener {
    void onPlaylistLoaded(Playlist playlist,boolean dataPrepended);
    void onPlaylistLoadFail();
  }
}
