/*
 * Binds the info block of an article: title, description, main image, uploader link, share, like
 * and go-to-comments controls, plus a WebView that renders the article body. It extends
 * ItemInfoViewHolder and fills its inherited fields and metadata. The WebView runs JavaScript and
 * keeps vbox play and user links inside the app while opening other links externally. After each
 * page load it injects a script that fits images and iframes to the width. A WebChromeClient moves
 * embedded video into a fullscreen layer over the activity's root view and reports the change
 * through FullScreenVideoListener. The owner can leave that layer through hideFullscreenVideo.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vbox7.R;

import java.util.Arrays;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Article;
import main.java.com.vbox7.interfaces.FacebookApiCallback;
import main.java.com.vbox7.interfaces.OnViewItemMustUpdate;
import main.java.com.vbox7.interfaces.WebViewHolder;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.InfoRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.article.ArticleRecyclerFragment;
import main.java.com.vbox7.ui.layouts.CheckableButton;
import main.java.com.vbox7.ui.layouts.FullscreenVideoLayout;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.utils.DeviceUtils;
import main.java.com.vbox7.utils.ShareUtil;
import main.java.com.vbox7.utils.VersionUtil;

public class ArticleInfoViewHolder extends ItemInfoViewHolder implements WebViewHolder {

    private WebView articleText;
    private ImageView mainImage;
    protected Vbox7TextView moreFromUploader;
    private boolean isInfoShown;
    /**
     * Static, so every instance shares the library's singleton loader.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private ArticleRecyclerFragment.FullScreenVideoListener fullScreenVideoListener;

    private WebChromeClient articleWebChromeClient;
    /**
     * Handed over by the WebView when a video enters fullscreen; onHideCustomView calls it so the
     * WebView can take the player back.
     */
    private WebChromeClient.CustomViewCallback videoViewCallback;
    /**
     * Created anew on each onShowCustomView and removed again in onHideCustomView.
     */
    private FullscreenVideoLayout fullScreenVideo;
    private CheckableButton shareVideo;

    public ArticleInfoViewHolder(View itemView, OnViewItemMustUpdate onViewMustUpdate,
                                 FacebookApiCallback facebookApiCallback, InfoRecyclerAdapter infoRecyclerAdapter,
                                 ArticleRecyclerFragment.FullScreenVideoListener fullScreenVideoListener) {

        super(itemView, onViewMustUpdate);

        this.facebookApiCallback = facebookApiCallback;
        this.fullScreenVideoListener = fullScreenVideoListener;

        // The context must be an Activity, and for in-app links a BaseDrawerActivity, because the
        // callbacks below cast it.
        mContext = itemView.getContext();

        title = (TextView) itemView.findViewById(R.id.article_title);
        description = (TextView) itemView.findViewById(R.id.article_description);
        mainImage = (ImageView) itemView.findViewById(R.id.main_image);
        articleText = (WebView) itemView.findViewById(R.id.article_text);
        // JavaScript is needed for injectCSS and embedded players. Turning off the user-gesture
        // requirement lets media start without a tap, and LOAD_CACHE_ELSE_NETWORK serves cached
        // content even when it is stale.
        articleText.getSettings().setJavaScriptEnabled(true);
        articleText.getSettings().setMediaPlaybackRequiresUserGesture(false);
        articleText.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // TEXT_AUTOSIZING is only available from KitKat on.
        if (VersionUtil.hasKitKat()) {
            articleText.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        articleText.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Safari/537.36");

        articleText.setWebViewClient(new WebViewClient() {
            // A link whose host is in Api.VBOX_URLS and whose path starts with "/play:" or
            // "/user:" goes to the activity's startFromUri. Every other URL, including other vbox
            // paths, goes to an ACTION_VIEW intent. Both paths return true, so the WebView itself
            // never navigates away from the article.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if(Arrays.asList(Api.VBOX_URLS).contains(uri.getHost())) {
                    String path = uri.getPath();
                    if (path.startsWith("/play:") || path.startsWith("/user:")) {
                        ((BaseDrawerActivity)mContext).startFromUri(uri, null, false);
                        return true;
                    }
                }
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The sizing script runs after every finished page, so only images and iframes
                // present at that moment are adjusted.
                injectCSS();
                super.onPageFinished(view, url);
            }
        });

        setupFullscreenLayer();

        isInfoShown = false;
        videoInfoContainer = (RelativeLayout) itemView.findViewById(R.id.video_info_container);
        initVideoInfoContainer();
        // Adds every view whose content description matches the thumbs-up tag to the inherited
        // like list.
        itemView.findViewsWithText(like, mContext.getString(R.string.tag_thumbsup_btn), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        setUpGotoCommentsBtn(infoRecyclerAdapter);

        setUpFacebookShareBtn();

        moreFromUploader = (Vbox7TextView) itemView.findViewById(R.id.more_from_uploader);
        moreFromUploader.setOnClickListener(openProfileClickListener);

        shareVideo = (CheckableButton) itemView.findViewById(R.id.shareVideo);
        // Reads infoObject when the button is tapped, so it shares whichever article was bound
        // last.
        shareVideo.setOnClickListener(v -> ShareUtil.shareArticle(mContext, infoObject.getMd5Key(),
                infoObject.getTitle(),"Article view", extractContentCategory(infoObject.getCategories()),
                infoObject.getUploader()));
        setupUploaderInfo(itemView);
    }

    private void setupFullscreenLayer() {
        // On show, the system UI is hidden and the player view is wrapped in a new
        // FullscreenVideoLayout. That layer is added to the WebView's root view, which must be a
        // FrameLayout for the cast to work. The listener is told, and the screen is kept on.
        articleWebChromeClient = new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                DeviceUtils.hideSystemUI((Activity) mContext);
                FrameLayout holder = (FrameLayout)articleText.getRootView();
                fullScreenVideo = new FullscreenVideoLayout(mContext);
                fullScreenVideo.addView(view);
                holder.addView(fullScreenVideo);
                fullScreenVideoListener.isFullScreenVideo(true);
                videoViewCallback = callback;
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // The orientation request is ignored; this overload only delegates to the two-argument
            // version.
            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                if (videoViewCallback != null) {
                    videoViewCallback.onCustomViewHidden();
                }

                DeviceUtils.showSystemUI((Activity) mContext);
                fullScreenVideo.setVisibility(View.GONE);
                fullScreenVideoListener.isFullScreenVideo(false);
                FrameLayout holder = (FrameLayout)articleText.getRootView();
                holder.removeView(fullScreenVideo);
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        };

        articleText.setWebChromeClient(articleWebChromeClient);
    }

    /**
     * Runs the same teardown the WebView would trigger, so the owner can leave fullscreen itself.
     */
    public void hideFullscreenVideo() {
        articleWebChromeClient.onHideCustomView();
    }

    /**
     * Through a javascript: URL, gives every image auto width and height capped at 100% of the
     * page width. It also limits each iframe to the full width minus 2px, so neither overflows
     * sideways.
     */
    private void injectCSS() {
        try {
            articleText.loadUrl(
                    "javascript:(function() {" +
                            "var i ,L = document.images.length;" +
                            "for (i = 0; i < L; i++) {" +
                            "   document.images[i].style.height = 'auto';" +
                            "   document.images[i].style.width = 'auto';" +
                            "   document.images[i].style.maxWidth = '100%';" +
                            "}" +

                            "var iframes = document.querySelectorAll('iframe');" +
                            "L = iframes.length;" +
                            "for (i = 0; i < L; i++) {" +
                            "   iframes[i].style.maxWidth = 'calc(100% - 2px)';" +
                            "}" +

                            "})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views and date fields are looked up inside the info container rather than the whole item.
     */
    private void initVideoInfoContainer() {
        videoViews = (TextView) videoInfoContainer.findViewById(R.id.views_count);
        dateUploaded = (TextView) videoInfoContainer.findViewById(R.id.upload_date);
    }

    public void updateArticleMetaData(Article article, AbstractRecyclerAdapter abstractRecyclerAdapter){
        // A null article leaves every view as it was.
        if(article != null) {
            updateInfoMetaData(article, abstractRecyclerAdapter);
            // The string is parsed as HTML, so markup in more_from is rendered with its styling.
            moreFromUploader.setText(Html.fromHtml(mContext.getString(R.string.more_from, infoObject.getUploaderDisplayName())));
            imageLoader.displayImage(article.getThumbnails().getBig(), mainImage);
        }
}

    @Override
    public WebView getWebView() {
        return articleText;
    }

    @Override
    public void updateWebView(WebView webView) {
    }

    @Override
    public void loadWebView(String url) {
        // Clearing with true also deletes disk files, so this load cannot be served from the cache
        // that LOAD_CACHE_ELSE_NETWORK would otherwise prefer.
        articleText.clearCache(true);
        loadUrl(url);
    }

    private void loadUrl(String url){
        // Posting queues the load on the view's UI-thread message queue instead of loading
        // immediately.
        articleText.post(() ->
                articleText.loadUrl(url));
    }

    /**
     * Every view tagged as a go-to-comments button gets a listener that scrolls the adapter to the
     * comments.
     */
    private void setUpGotoCommentsBtn(InfoRecyclerAdapter infoRecyclerAdapter){
        itemView.findViewsWithText(gotoCommments, mContext.getString(R.string.tag_gotocomments_btn), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for(View view : gotoCommments){
            view.setOnClickListener(v -> infoRecyclerAdapter.scrollToComments());
        }
    }

}
