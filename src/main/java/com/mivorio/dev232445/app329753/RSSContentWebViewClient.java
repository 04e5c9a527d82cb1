package com.mivorio.dev232445.app329753;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client that monitors the loading state of the RSS feed content web view
 * and updates the fragment accordingly.
 */
final class RSSContentWebViewClient extends WebViewClient {
    /**
     * The fragment hosting this web view.
     */
    final RSSContentFragment fragment;

    /**
     * Creates the new content web view client, which must be associated with
     * the fragment within which this web view is created.
     */
    private RSSContentWebViewClient(RSSContentFragment a) {
        this.fragment = a;
    }

    /**
     * The byte argument is unused; it only selects this constructor over the private one.
     */
    RSSContentWebViewClient(RSSContentFragment a, byte marker) {
        this(a);
    }

    /**
     * Called when the loading of an HTML page has finished.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        // The flag is cleared before the callback so the fragment sees loading as finished when it
        // reacts.
        fragment.loading = false;
        fragment.onPageLoadFinished();
    }

    /**
     * Called when the loading of an HTML page has started.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.loading = true;
        fragment.onPageLoadStarted();
    }

    /**
     * Called when a URL is about to be loaded in the web view.  Phone numbers,
     * mail, map and market links go to other apps; links the user clicked are
     * handed to the external link handler; everything else loads in place.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            /**
             * Open the dialer rather than placing the call directly.
             */
            try {
                Intent dialIntent;
                dialIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                fragment.startActivity(dialIntent);
            } catch (Exception ex) {
                // If no dialer can be started, the web view loads the tel: URL itself.
                view.loadUrl(url);
            }
        } else if (url.startsWith("mailto:") ||
                url.startsWith("geo:") ||
                url.startsWith("market://")) {
            /**
             * Just let the OS figure out an intent to open the link with
             */
            try {
                Intent sendEmailIntent;
                sendEmailIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                fragment.startActivity(sendEmailIntent);
            } catch (Exception ex) {
                view.loadUrl(url);
            }
        } else {
            /**
             * Because some RSS feeds might actually send out iframes, or worse
             * javascript, even when the user thinks they clicked on a link,
             * we check to see if the last UI event was actually a click.  If
             * it wasn't, we don't go launching the intent
             */
            WebView.HitTestResult hittest = view.getHitTestResult();
            // A null result is treated like an unknown hit, so the page loads in place and no
            // external app is started.
            if (hittest == null || hittest.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                /**
                 * Unknown type here means we were most likely redirected from a url.  So go ahead
                 * and load it in the web view.
                 */
                view.loadUrl(url);
            } else {
                try {
                    // Asset URLs are packaged with the app and always stay inside the web view.
                    if (URLUtil.isAssetUrl(url)) {
                        view.loadUrl(url);
                    } else {
                        /**
                         * Hand the link to the external link handler; fall back to
                         * the web view if no activity can handle it.
                         */
                        try {
                            ExternalLinkOpener.openLink(view.getContext(), url);
                        } catch (ActivityNotFoundException ex) {
                            view.loadUrl(url);
                        }
                    }
                } catch (Exception ex) {
                    view.loadUrl(url);
                }
            }
        }
        // Always true: every branch either starts an activity or calls loadUrl itself, so the web
        // view must not load the URL a second time.
        return true;
    }
}
