package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.interfaces.WebViewHolder;

/**
 * Row showing an HTML banner in a WebView. The adapter keeps one WebView per banner position:
 * loadWebView gives a position its own WebView, and updateWebView puts a kept one back in this
 * row, so a banner is not reloaded when its row is bound again.
 */
public class BannerViewHolder extends RecyclerView.ViewHolder implements WebViewHolder {

    private final Context mContext;
    private final ViewGroup webViewContainer;
    private final ViewGroup.LayoutParams webViewParams;
    private WebView webView;
    /**
     * True once webView belongs to a banner position, that is after loadWebView or updateWebView.
     */
    private boolean webViewKept;

    public BannerViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        webView = (WebView) itemView.findViewById(R.id.banner_web_view);
        webViewContainer = (ViewGroup) webView.getParent();
        webViewParams = webView.getLayoutParams();
        setUpWebView(webView);
    }

    /**
     * Banner scripts need JavaScript. Redirects and script navigations stay in the banner; a link
     * the user taps opens outside the app.
     */
    private void setUpWebView(WebView view) {
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.hasGesture()) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Moves the kept WebView into this row, taking it out of any row that showed it before.
     */
    @Override
    public void updateWebView(WebView keptWebView) {
        webViewKept = true;
        if (keptWebView.getParent() == webViewContainer) {
            webView = keptWebView;
            return;
        }
        ViewGroup previousParent = (ViewGroup) keptWebView.getParent();
        if (previousParent != null) {
            previousParent.removeView(keptWebView);
        }
        showWebView(keptWebView);
    }

    /**
     * The first load goes into the layout's WebView. Once a WebView belongs to a position, a new
     * one takes its place for the next load, so each position keeps its own.
     */
    @Override
    public void loadWebView(String url) {
        if (webViewKept) {
            WebView newWebView = new WebView(mContext);
            setUpWebView(newWebView);
            showWebView(newWebView);
        }
        webViewKept = true;
        webView.loadUrl(url);
    }

    private void showWebView(WebView view) {
        if (webView.getParent() == webViewContainer) {
            webViewContainer.removeView(webView);
        }
        webViewContainer.addView(view, new ViewGroup.LayoutParams(webViewParams.width, webViewParams.height));
        webView = view;
    }
}
