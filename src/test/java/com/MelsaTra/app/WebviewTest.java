package com.MelsaTra.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.MelsaTra.app.activity.webview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class WebviewTest extends AppTest {

    @Test
    public void loadsTheUrlShowsProgressAndTitleHandsTheChosenFileBackAndCloses() {
        String url = System.getProperty("melsatra.api") + "system/viewnews?id=1&user=demo";
        ActivityController<webview> controller = Robolectric.buildActivity(webview.class,
                new Intent(RuntimeEnvironment.getApplication(), webview.class).putExtra("weburl", url)).setup();
        webview screen = controller.get();
        WebView web = screen.findViewById(R.id.webview);
        TextView title = screen.findViewById(R.id.webtitle);
        ShadowWebView page = shadowOf(web);
        assertEquals(url, page.getLastLoadedUrl());

        page.getWebChromeClient().onProgressChanged(web, 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在加载中...40", title.getText().toString());
        page.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web.getTitle(), title.getText().toString());

        Uri[][] chosen = new Uri[1][];
        page.getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        });
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Uri file = Uri.parse("content://files/1");
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        screen.findViewById(R.id.end).performClick();
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertTrue(page.wasDestroyCalled());
    }
}
