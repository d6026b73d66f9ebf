/*
 * Adapts a list that loads in a single request. The loaded flag makes hasMore true only until load
 * starts or the request fails. retry and clear reset the flag, so load can run again. The login
 * callbacks do nothing.
 */
package main.java.com.vbox7.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.interfaces.GenericAbstractList;

public abstract class StaticRecyclerViewAdapter<VH extends RecyclerView.ViewHolder,
  L extends GenericAbstractList<T>, T> extends GenericRecyclerViewAdapter<VH, Object>
  implements Api.Vbox7Callback<L>, Api.UserLoginListener {

  private boolean loaded;

  protected abstract void loadAll();

  @Override
  public void retry() {
    loaded = false;
    loadMore();
  }

  @Override
  public void load() {
    loadAll();
    // The flag is set once the request is issued, not when it completes, so hasMore turns false
    // immediately.
    loaded = true;
  }

  @Override
  public boolean hasMore() {
    return !loaded;
  }

  @Override
  public void failure(Api.Vbox7Error error) {
    loaded = true;
    super.onLoadError(error);
  }

  @Override
  public void clear() {
    loaded = false;
    super.clear();
  }

  @Override
  public void onPostUserLogin(String username) {
  }

  @Override
  public void onUserLogin(String username) {
  }

  @Override
  public void onUserLogout() {
  }

}
