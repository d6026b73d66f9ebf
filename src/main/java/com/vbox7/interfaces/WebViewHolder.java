/*
 * Holds a WebView that can be fetched, replaced or told to load a related address.
 */
package main.java.com.vbox7.interfaces;

import android.webkit.WebView;

public interface WebViewHolder {
    WebView getWebView();

    void updateWebView(WebView webView);

    void loadWebView(String relatedUrl);
}
