/*
 * Keeps link navigation in the same WebView: it loads each requested URL itself, turns on cookie
 * acceptance, and reports the load as handled.
 */
package com.evdeto.utils;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class webspeedClient extends WebViewClient {

    public webspeedClient() {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        view.loadUrl(url);

        CookieManager.getInstance().setAcceptCookie(true);

        return true;
    }
}
