/*
 * Shows a full-screen web page for the address passed in the "weburl" intent extra, and hands the
 * loading to BrowserController. The controller reports page events through a listener. Progress
 * events show a loading counter in the title view, and page completion puts the page's own title
 * there instead. Activity results go to the controller first, and the controller is destroyed
 * along with the activity.
 */
package com.MelsaTra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.MelsaTra.app.R;
import com.MelsaTra.app.tool.BrowserController;
import com.MelsaTra.app.tool.BrowserEventListener;

public class webview extends AppCompatActivity {

    private BrowserController browserController;
    private WebView webview;
    private TextView webtitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so the layout
        // can draw under them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.webview);
        findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webview = findViewById(R.id.webview);
        webtitle = findViewById(R.id.webtitle);
        // The controller has to exist before the listener is attached and loadUrl is called, which
        // is why these steps come in this order.
        browserController = new BrowserController(webview, this);
        browserController.setBrowserEventListener(new BrowserEventListener() {
            @Override
            public void onPageFinished(String url) {
                // runOnUiThread keeps each view update on the main thread, whichever thread the
                // controller calls back from.
                runOnUiThread(() -> webtitle.setText(webview.getTitle()));
            }

            public void onReceivedError(int errorCode, String description) {
            }

            public void onProgressChanged(int newProgress) {
                // For a progress of 40 the title reads the loading prefix followed by 40.
                // Whichever callback runs last decides the text that stays.
                runOnUiThread(() -> webtitle.setText("正在加载中..." + newProgress));
            }

            public void onDownloadStart(String url, String userAgent, String contentDisposition, long contentLength) {
            }

            public void onPageStarted(String url) {
            }
        });
        // getStringExtra returns null when the extra is missing, and that null is passed on to
        // loadUrl unchanged.
        browserController.loadUrl(getIntent().getStringExtra("weburl"));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true return from the controller keeps the result away from the default handling.
        if (!browserController.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the controller was assigned.
        if (browserController != null) {
            browserController.destroy();
        }
    }
}
