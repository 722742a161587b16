/*
 * Methods a BrowserController calls from its WebView clients; one implementation receives every
 * event, and it must be set before any page loads.
 */
package com.MelsaTra.app.tool;

/**
 * The page events that BrowserController passes on.
 */
public interface BrowserEventListener {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onProgressChanged(int newProgress);

    void onReceivedError(int errorCode, String description);

    void onDownloadStart(String url, String userAgent, String contentDisposition, long contentLength);
}
