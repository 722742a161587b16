/*
 * Exercises the message screen reached from main's message button, with its all and unread lists
 * served by the test server. open waits until both lists show their first page. The tests cover
 * tab switching, a tap that marks a message read and opens it in webview, load more and clearing.
 * They also cover failures: no server, no list yet to append to, and an answer without a list.
 */
package com.MelsaTra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.MelsaTra.app.activity.main;
import com.MelsaTra.app.activity.message;
import com.MelsaTra.app.activity.start;
import com.MelsaTra.app.activity.webview;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {
    private message screen;
    private RecyclerView all, unread;

    private void open() {
        main home = home();
        home.findViewById(R.id.message).performClick();
        screen = next(home, message.class);
        all = screen.findViewById(R.id.allmessagelist);
        unread = screen.findViewById(R.id.nomessagelist);
        // demo has twelve messages, 3, 10, 11 and 12 unread; a page holds ten
        waitFor(() -> count(all) == 10 && count(unread) == 4);
        settle();
    }

    @Test
    public void tabsFillAndATapMarksTheMessageReadAndOpensIt() {
        open();
        ((TabLayout) screen.findViewById(R.id.tab)).getTabAt(1).select();
        assertEquals(View.GONE, screen.findViewById(R.id.allmessagelayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nomessagelayout).getVisibility());
        // Rows run newest first, so row 3 is message 9, which is read and shows no badge.
        assertEquals(View.GONE, row(all, 3).findViewById(R.id.redcard).getVisibility());
        View row = row(unread, 0);
        assertEquals("系统消息12：欢迎使用", text(row, R.id.text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.redcard).getVisibility());
        // The tap hides the badge on this row, and a freshly bound row 0 also shows it hidden, so
        // the read state is kept in the row data, not only in the view.
        row.findViewById(R.id.click).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.redcard).getVisibility());
        assertEquals(View.GONE, row(unread, 0).findViewById(R.id.redcard).getVisibility());
        assertEquals(webview.class.getName(), shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
        // The opened URL carries the account and the tapped message's id, 12.
        assertEquals(start.API + "user/viewmessageView?user=demo&pass=123456&mid=12",
                shadowOf(screen).getNextStartedActivity().getStringExtra("weburl"));
    }

    @Test
    public void loadMoreAppendsAndClearEmptiesBothLists() {
        open();
        ((SmartRefreshLayout) screen.findViewById(R.id.allmessagelayout)).autoLoadMore();
        // Page two adds the last two messages, with message 1 at the end.
        waitFor(() -> count(all) == 12);
        assertEquals("系统消息1：欢迎使用", text(row(all, 11), R.id.text));
        screen.findViewById(R.id.messageclear).performClick();
        waitFor(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> count(all) == 0 && count(unread) == 0);
    }

    @Test
    public void noServerOrAnAnswerWithoutListStopsTheSpinnerAndSkipsNoPage() throws IOException {
        main home = home();
        // Lets main's own first loads finish before the server stops, so the toasts counted below
        // come from the message screen alone.
        settle();
        server.stop();
        home.findViewById(R.id.message).performClick();
        int toasts = ShadowToast.shownToastCount();
        screen = next(home, message.class);
        all = screen.findViewById(R.id.allmessagelist);
        SmartRefreshLayout layout = screen.findViewById(R.id.allmessagelayout);
        SmartRefreshLayout unreadLayout = screen.findViewById(R.id.nomessagelayout);
        // Both lists load when the screen opens, so two toasts appear; the all list never got an
        // adapter, so count returns -1.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2
                && layout.getState() == RefreshState.None && unreadLayout.getState() == RefreshState.None);
        assertEquals(-1, count(all));
        serve();
        // nothing is shown yet to append a page to
        layout.autoLoadMore();
        // Even with nothing to add to, the spinner must start and then stop.
        waitFor(() -> layout.getState() == RefreshState.Loading);
        waitFor(() -> layout.getState() == RefreshState.None);
        // With the server back, a refresh builds the adapter over the first ten messages.
        layout.autoRefresh();
        waitFor(() -> count(all) == 10);
        settle();
        // Same sequence as in MainTest: a failed load more, a retry that must fetch page two, then
        // an answer without a list that leaves the twelve rows untouched.
        server.stop();
        failsOnce(layout, layout::autoLoadMore);
        serve();
        layout.autoLoadMore();
        waitFor(() -> count(all) == 12);
        settle();
        HttpServer refusing = refusing();
        failsOnce(layout, layout::autoRefresh);
        refusing.stop(0);
        assertEquals(12, count(all));
    }
}
