/*
 * Drives main against the test server through AppTest's helpers. open logs in as the demo account
 * via the launcher and waits until all four lists hold their first pages. The tests check row
 * contents and the screens a tap opens, that load more appends page two, and the styling of each
 * withdrawal state. They also check that failed requests stop the spinner without losing a page.
 */
package com.MelsaTra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelsaTra.app.activity.main;
import com.MelsaTra.app.activity.message;
import com.MelsaTra.app.activity.start;
import com.MelsaTra.app.activity.webview;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Test;

public class MainTest extends AppTest {
    private main home;
    private RecyclerView news, adymd, adlog, withdraw;

    private void open() {
        home = home();
        news = home.findViewById(R.id.newslist);
        adymd = home.findViewById(R.id.adymdlist);
        adlog = home.findViewById(R.id.adloglist);
        withdraw = home.findViewById(R.id.withdrawlist);
        // First pages hold three news items, three rows in the second list, ten ad records and
        // four withdrawals. settle then lets any call still running come back before the test
        // acts.
        waitFor(() -> count(news) == 3 && count(adymd) == 3 && count(adlog) == 10 && count(withdraw) == 4);
        settle();
    }

    @Test
    public void listsShowTheUsersDataAndOpenTheirScreens() {
        open();
        // demo's ad records of 2026-12-10: four requested, three completed, 0.50 + 0.15 + 1.05 earned
        View day = row(adymd, 0);
        assertEquals("2026-12-10", text(day, R.id.date));
        assertEquals("4", text(day, R.id.countads));
        assertEquals("3", text(day, R.id.countokads));
        assertEquals("+￥1.70", text(day, R.id.countincomes));
        assertEquals("AD-ID:112", text(row(adlog, 0), R.id.adid));
        assertEquals("十二月活动开启", text(row(news, 0), R.id.title));
        row(news, 0).findViewById(R.id.click).performClick();
        assertEquals(webview.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(start.API + "system/viewnews?id=3&user=demo", shadowOf(home).getNextStartedActivity().getStringExtra("weburl"));
        home.findViewById(R.id.message).performClick();
        next(home, message.class);
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        open();
        TabLayout tab = home.findViewById(R.id.tab);
        // Tab position 2 maps to index 2, so selecting it must make adloglayout visible.
        tab.getTabAt(2).select();
        SmartRefreshLayout layout = home.findViewById(R.id.adloglayout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Fires the load-more listener, so upList asks for page 2 and appends its two rows after
        // the first ten.
        layout.autoLoadMore();
        waitFor(() -> count(adlog) == 12);
        assertEquals("AD-ID:101", text(row(adlog, 11), R.id.adid));
    }

    @Test
    public void withdrawalRowsShowTheTextAndColourOfTheirState() {
        open();
        // newest first: load, dj, no, ok
        String[] states = {"申请中", "冻结", "拒绝", "成功"};
        String[] colours = {"#f5f5f5", "#2196f3", "#F44336", "#81c784"};
        for (int i = 0; i < 4; i++) {
            View row = row(withdraw, i);
            assertEquals(states[i], text(row, R.id.wsts));
            assertEquals(Color.parseColor(colours[i]), ((ColorDrawable) row.findViewById(R.id.stbj).getBackground()).getColor());
        }
        assertEquals(Color.parseColor("#9e9e9e"), ((TextView) row(withdraw, 0).findViewById(R.id.wmoney)).getCurrentTextColor());
    }

    @Test
    public void noServerOrAnAnswerWithoutListStopsTheSpinnerAndSkipsNoPage() throws IOException {
        open();
        ((TabLayout) home.findViewById(R.id.tab)).getTabAt(2).select();
        SmartRefreshLayout layout = home.findViewById(R.id.adloglayout);
        // With the server gone, load more fails, and main lowers the page counter back to 1 and
        // shows the failure toast.
        server.stop();
        failsOnce(layout, layout::autoLoadMore);
        // serve starts a new server on a new port and repoints start.API, which main reads for
        // every request. The retry asks for page 2 again, so the list reaches 12 rather than
        // skipping a page.
        serve();
        layout.autoLoadMore();
        waitFor(() -> count(adlog) == 12);
        settle();
        // This server answers without a list. The refresh's JSONException takes the failure path,
        // so the adapter is not replaced and all twelve rows stay.
        HttpServer refusing = refusing();
        failsOnce(layout, layout::autoRefresh);
        refusing.stop(0);
        assertEquals(12, count(adlog));
    }
}
