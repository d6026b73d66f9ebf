/*
 * Shows one article or quiz, followed by further content such as comments. loadAll fetches the
 * article by its md5 key, and onRequestSuccessful puts it at position 0, sets whether comments are
 * allowed, calls getContent and pushes an analytics load event. Position 0 is drawn by a single
 * ArticleInfoViewHolder that is created once and then reused. On login, logout or updateItemData
 * the article is fetched again and replaced in place at position 0, so what is shown follows the
 * current user.
 */
package main.java.com.vbox7.ui.adapters.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Article;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.FullItemWrapper;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.Quiz;
import main.java.com.vbox7.interfaces.FacebookApiCallback;
import main.java.com.vbox7.interfaces.OnViewItemMustUpdate;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.InfoRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.ArticleInfoViewHolder;
import main.java.com.vbox7.ui.fragments.article.ArticleRecyclerFragment;
import main.java.com.vbox7.utils.ItemUtils;
import main.java.com.vbox7.utils.LogUtils;
import main.java.com.vbox7.utils.TagManagerUtil;

public class ArticleRecyclerAdapter extends InfoRecyclerAdapter<FullItemList, FullItemWrapper> implements OnViewItemMustUpdate {

    /**
     * Kept across onCreateViewHolder calls so the header view, including any video it plays, is
     * reused instead of rebuilt; minimizaVideo also reaches the header through this field.
     */
    private ArticleInfoViewHolder articleInfoViewHolder;
    /**
     * Stored here as well as passed to the base, so retries and refreshes can fetch the same
     * article again.
     */
    private String md5;
    private FacebookApiCallback facebookApiCallback;
    private ArticleRecyclerFragment.FullScreenVideoListener listener;

    public ArticleRecyclerAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView recyclerView, String md5, FacebookApiCallback facebookApiCallback,ArticleRecyclerFragment.FullScreenVideoListener listener) {
        super(context, onItemClickedListener, recyclerView, md5,false,null);
        this.md5 = md5;
        this.facebookApiCallback = facebookApiCallback;
        this.listener = listener;
    }

    @Override
    protected void loadAll() {
        Api.instance().getArticle(this,md5);
    }

    @Override
    public void retry() {
        // The list is emptied first because the success handler inserts at position 0, and a retry
        // without clearing would add a second copy of the article.
        clear();
        loadAll();
    }

    @Override
    protected void onRequestSuccessful(FullItemList response) {
        // Only the first wrapper is read, so an empty item list would throw here. The cast
        // requires the returned data to be an Article; quizzes go through the same cast and are
        // told apart below.
        FullItemWrapper fullItemWrapper = response.getItems().get(0);
        Article article = (Article) fullItemWrapper.getData();
        addItem(0,article);
        setAreCommentsAllowed(article.isAllowComments());
        getContent();

        // Quiz loads are reported under the "Quiz" label and everything else under "Article", with
        // the same title, key, category, official flag and uploader.
        if (article instanceof Quiz) {
            TagManagerUtil.pushItemLoadEvent(context,"Quiz",article.getTitle(),article.getMd5Key(),
                    "Quiz", ItemUtils.extractCategory(article.getCategories()),article.getIsOfficial(),article.getUploader());
        } else {
            TagManagerUtil.pushItemLoadEvent(context, "Article", article.getTitle(), article.getMd5Key(), "Article",
                    ItemUtils.extractCategory(article.getCategories()), article.getIsOfficial(), article.getUploader());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v;
        switch (viewType) {
            case 39: // article info view type
                 // Only the first request for view type 39 inflates the layout; later requests
                 // reuse the same holder. If its view is still attached to an earlier parent, it
                 // is detached first, because an Android view can have only one parent at a time.
                 if (articleInfoViewHolder == null) {
                    v = inflater.inflate(R.layout.article_info_layout, viewGroup, false);
                    articleInfoViewHolder = new ArticleInfoViewHolder(v, ArticleRecyclerAdapter.this, facebookApiCallback, this,listener);
                } else {
                    ViewGroup parent = (ViewGroup) articleInfoViewHolder.itemView.getParent();
                    if (parent != null) {
                        parent.removeView(articleInfoViewHolder.itemView);
                    }
                }
                return articleInfoViewHolder;
            default:
                return super.onCreateViewHolder(viewGroup, viewType);
        }

    }

    @Override
    protected View.OnClickListener commentsFiltersClickListener() {
        return super.commentsFiltersClickListener();
    }

    @Override
    public void onUserLogin(String username) {
        videoInfoHasChanged();
    }

    @Override
    public void onUserLogout() {
        videoInfoHasChanged();
    }

    /**
     * Fetches the article again by the same md5 and swaps the item at position 0 through
     * changeItem rather than inserting, so the list length stays the same. A failure is only
     * logged, and the old data stays on screen.
     */
    private void videoInfoHasChanged() {
        Api.instance().getArticle(new Api.Vbox7Callback<FullItemList>() {
            @Override
            public void success(FullItemList response) {
                FullItemWrapper videoItem = response.getItems().get(0);
                Item data = videoItem.getData();
                changeItem(0, data);
            }

            @Override
            public void failure(Api.Vbox7Error error) {
                LogUtils.d(this, "ERROR: VideoINfoAdapter videoInfoHasChanged - api call failure");
            }
        }, md5);
    }

    @Override
    public void updateItemData() {
        videoInfoHasChanged();
    }

    /**
     * Must only be called after the article header has been created, because articleInfoViewHolder
     * is first set in onCreateViewHolder.
     */
    public void minimizaVideo() {
        articleInfoViewHolder.hideFullscreenVideo();
    }
}
