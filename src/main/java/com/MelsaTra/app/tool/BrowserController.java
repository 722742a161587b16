/*
 * Configures one WebView with JavaScript and DOM storage on, then forwards page start, finish,
 * error, progress and download events to a single BrowserEventListener. The listener is called
 * without a null check, so setBrowserEventListener must run before loadUrl or any page event. A
 * file chooser request keeps its callback in filePathCallback until onActivityResult answers it.
 * The hosting activity must therefore pass its own results into that method.
 */
package com.MelsaTra.app.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets a WebView up and passes its page events to a BrowserEventListener. A page's file chooser
 * is started for a result, which the activity hands back through onActivityResult.
 */
public class BrowserController {
    /**
     * Request code that onActivityResult matches. A result from another request using 1001 would
     * be consumed here while a chooser is pending.
     */
    public static final int FILE_CHOOSER_REQUEST = 1001;

    private final WebView webView;
    private BrowserEventListener listener;
    /**
     * Callback of the page's pending chooser: at most one at a time, null when none is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public BrowserController(WebView webView, Activity activity) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(errorCode, description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgressChanged(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A page may open a new chooser while one is still pending; the old callback is
                // answered with null first, so that request is not left waiting forever.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // No installed activity can handle the chooser intent. The callback is dropped
                    // so a later result is not matched to it, and false tells the WebView the
                    // chooser was not shown.
                    filePathCallback = null;
                    return false;
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, contentLength);
            }
        });
    }

    public void setBrowserEventListener(BrowserEventListener listener) {
        this.listener = listener;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Gives the chosen file to the page that asked for it; false when the result is not the file
     * chooser's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return false;
        }
        // A cancelled result, a null intent or a missing URI all give the page null. Only
        // data.getData() is read, so the page gets at most one file.
        Uri uri = data == null ? null : data.getData();
        filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK && uri != null ? new Uri[]{uri} : null);
        // Cleared so the next chooser starts fresh and a repeated result with the same code
        // returns false.
        filePathCallback = null;
        return true;
    }

    public void destroy() {
        webView.stopLoading();
        webView.destroy();
    }
}
