package com.MelsaTra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelsaTra.app.activity.main;
import com.MelsaTra.app.activity.start;
import com.MelsaTra.app.tool.FileManager;
import com.MelsaTra.stubs.server;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh server stand-in loaded from stubs/data.txt. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected server server;

    /** A fresh server stand-in, the app pointed at it: the launcher reads the property, open screens start.API. */
    @Before
    public void serve() throws IOException {
        server = new server("stubs/data.txt", 0);
        System.setProperty("melsatra.api", "http://127.0.0.1:" + server.port() + "/");
        start.API = System.getProperty("melsatra.api");
    }

    @After
    public void stopServer() {
        settle();
        server.stop();
    }

    /** Runs the main looper, its clock moving on, until the condition holds: the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            step();
        assertTrue(condition.getAsBoolean());
    }

    /** Lets calls that are still under way come back. */
    protected static void settle() {
        for (int i = 0; i < 20; i++)
            step();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until one more toast has come and the list's spinner has stopped. */
    protected static void failsOnce(SmartRefreshLayout layout, Runnable pull) {
        int toasts = ShadowToast.shownToastCount();
        pull.run();
        waitFor(() -> ShadowToast.shownToastCount() > toasts && layout.getState() == RefreshState.None);
        assertEquals("请求失败，请检查网络是否有误！", ShadowToast.getTextOfLatestToast());
    }

    /** A server that answers every call with a reason and no list. */
    protected static HttpServer refusing() throws IOException {
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] answer = "{\"msg\":\"账号或密码错误\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        refusing.start();
        start.API = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/";
        return refusing;
    }

    /** The screen that the activity started last, built from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher, as the phone starts it. */
    protected static start launch() {
        return Robolectric.buildActivity(start.class).setup().get();
    }

    /** Logged in as demo, as a log in leaves it. */
    protected static void saveLogin() {
        new FileManager(RuntimeEnvironment.getApplication()).writeFile("user", "logininfo.json", "{\"user\":\"demo\",\"pass\":\"123456\"}");
    }

    /** Logged in as demo, the launcher opens the home screen. */
    protected static main home() {
        saveLogin();
        return next(launch(), main.class);
    }

    protected static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? null
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row at position, as its adapter creates and binds it. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
