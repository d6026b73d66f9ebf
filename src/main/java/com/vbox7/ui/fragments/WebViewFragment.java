package main.java.com.vbox7.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vbox7.R;

/**
 * Shows the page named by the "url" argument, such as the terms of use. Links on the page open
 * in the same view.
 */
public class WebViewFragment extends AbstractFragment {

    public static final String URL_KEY = "url";

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view_fragment, container, false);

        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        if (getArguments() != null) {
            loadUrl(getArguments().getString(URL_KEY));
        }
        return view;
    }

    /**
     * Opening this screen again while it is shown loads the new url in place.
     */
    @Override
    public void update(Bundle args, Context context) {
        super.update(args, context);
        if (args != null && webView != null) {
            loadUrl(args.getString(URL_KEY));
        }
    }

    private void loadUrl(String url) {
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
