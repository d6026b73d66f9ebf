/*
 * Shows one article as a recycler list with pull-to-refresh switched off, using a single
 * ArticleRecyclerAdapter keyed by the md5 from the arguments. The adapter reports fullscreen
 * changes through the listener, which stores them for isVideoFullscreen. minimaziVideo needs
 * createAdapter to have run first.
 */
package main.java.com.vbox7.ui.fragments.article;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.items.ArticleRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.AbstractInfoFragment;

public class ArticleRecyclerFragment extends AbstractInfoFragment {

    private ArticleRecyclerAdapter articleRecyclerAdapter;

    private boolean isVideoFullscreen = false;
    /**
     * Only records the latest state reported by the adapter it is passed to in createAdapter.
     */
    private FullScreenVideoListener fullScreenVideoListener = isFullScreen -> {
        isVideoFullscreen = isFullScreen;
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refreshing is stopped and the layout disabled, so a pull gesture cannot reload the
        // article.
        getRefreshLayout().setRefreshing(false);
        getRefreshLayout().setEnabled(false);

    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // Built once and reused on later calls. The item view cache of 100 keeps that many
        // off-screen views without rebinding them.
        if (articleRecyclerAdapter == null) {
            String article_md5 = getArguments().getString(ArticleFragment.ARTICLE_MD5);

            recyclerView.setItemViewCacheSize(100);
            articleRecyclerAdapter =
                    new ArticleRecyclerAdapter(
                            getContext(), this,
                            recyclerView,
                            article_md5,
                            this, fullScreenVideoListener
                    );
        }
        return articleRecyclerAdapter;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    public void minimaziVideo() {
        articleRecyclerAdapter.minimizaVideo();
    }

    public interface FullScreenVideoListener {
        void isFullScreenVideo(boolean isVideoFullscreen);
    }
}
