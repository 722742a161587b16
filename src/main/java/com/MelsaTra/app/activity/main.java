/*
 * Runs the home screen: four pull-to-refresh lists, one per tab, each loaded from its own server
 * path with the saved account and a page number. onCreate reads the account into the static User
 * and Pass. setTab ties tab positions to layout visibility, and setLists attaches the listeners
 * and starts every list's first load. upList posts a form request and parses the reply's list
 * array on OkHttp's thread. Back on the UI thread it either sets a new adapter (refresh) or
 * appends to the current one (load more).
 */
package com.MelsaTra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MelsaTra.app.R;
import com.MelsaTra.app.adapter.adlogadapter;
import com.MelsaTra.app.adapter.adymdadapter;
import com.MelsaTra.app.adapter.newadapter;
import com.MelsaTra.app.adapter.withdrawadapter;
import com.MelsaTra.app.list.adlog;
import com.MelsaTra.app.list.adymd;
import com.MelsaTra.app.list.news;
import com.MelsaTra.app.list.withdraw;
import com.MelsaTra.app.tool.FileManager;
import com.MelsaTra.app.tool.GradientUtils;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class main extends AppCompatActivity {
    /**
     * Static, so the values outlive this activity and are shared across the process. Each onCreate
     * overwrites them from logininfo.json, but keeps the old values if that file is not valid
     * JSON.
     */
    public static String User, Pass;
    //新闻公告、每日收益、广告记录、提现记录: tab, list and server path share one index
    private static final String[] TABS = {"新闻公告", "每日收益", "广告记录", "提现记录"};
    /**
     * Joined to start.API when each request is built, not at startup, so a changed start.API takes
     * effect on the next request.
     */
    private static final String[] APIS = {"system/getnews", "user/getadymd", "user/getadlog", "user/getwithdraw"};
    private final SmartRefreshLayout[] layouts = new SmartRefreshLayout[4];
    private final RecyclerView[] lists = new RecyclerView[4];
    /**
     * Last page asked for per list, counted from 1. Refresh sets 1, load more adds one before its
     * request, and a failed load more subtracts it again, so the retry asks for the same page.
     */
    private final int[] pages = {1, 1, 1, 1};
    private TabLayout tab;
    private Handler handler;
    private OkHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        try {
            // Runs before setLists, whose first requests send User and Pass in their form bodies.
            JSONObject json = new JSONObject(new FileManager(this).readFile("user", "logininfo.json"));
            User = json.optString("user");
            Pass = json.optString("pass");
        } catch (JSONException e) {
        }
        setContentView(R.layout.main);
        handler = new Handler(Looper.getMainLooper());
        client = new OkHttpClient();
        LinearLayout jianbianlayout = findViewById(R.id.jianbianlayout);
        GradientUtils.setGradientBackground(jianbianlayout, new int[]{Color.parseColor("#fed0e7"), Color.parseColor("#ffe8f3"), Color.parseColor("#ffffff")}, 0);
        // The order here must match TABS and APIS, since every array is read with the same index.
        layouts[0] = findViewById(R.id.newslayout);
        layouts[1] = findViewById(R.id.adymdlayout);
        layouts[2] = findViewById(R.id.adloglayout);
        layouts[3] = findViewById(R.id.withdrawlayout);
        lists[0] = findViewById(R.id.newslist);
        lists[1] = findViewById(R.id.adymdlist);
        lists[2] = findViewById(R.id.adloglist);
        lists[3] = findViewById(R.id.withdrawlist);
        tab = findViewById(R.id.tab);
        setTab();
        setLists(this);
        findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(main.this, message.class));
            }
        });
    }

    /**
     * Adds one tab per TABS entry in order, so a tab's position equals its list index. The
     * listener is added after the tabs, so the first tab's automatic selection fires no event and
     * the starting visibility comes from the layout file.
     */
    private void setTab() {
        for (String text : TABS)
            tab.addTab(tab.newTab().setText(text));
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab2) {
                for (int i = 0; i < layouts.length; i++)
                    layouts[i].setVisibility(i == tab2.getPosition() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab2) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab2) {}
        });
    }

    /**
     * Copies the loop counter into a final local, because each listener runs later and must keep
     * the index of its own pass. Each list's first load starts at page 1.
     */
    private void setLists(Context context) {
        for (int i = 0; i < layouts.length; i++) {
            final int index = i;
            layouts[i].setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh(RefreshLayout layout) {
                    upList(context, index, false);
                }
            });
            layouts[i].setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void onLoadMore(RefreshLayout layout) {
                    upList(context, index, true);
                }
            });
            // All four first loads run at once; replies may come back in any order, and each
            // touches only its own index.
            upList(context, i, false);
        }
        //newadapter keeps its list to itself, so the news list only refreshes
        layouts[0].setEnableLoadMore(false);
    }

    private void upList(Context context, int index, boolean addList) {
        if (addList) {
            layouts[index].autoLoadMore();
            pages[index]++;
        } else {
            layouts[index].autoRefresh();
            pages[index] = 1;
        }
        // The request is built in a later main-thread turn, so User, Pass and pages[index] are
        // read then. enqueue runs the call on OkHttp's thread, and view work goes back through
        // runOnUiThread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                RequestBody body = new FormBody.Builder()
                    .add("user", User)
                    .add("pass", Pass)
                    .add("page", String.valueOf(pages[index]))
                    .build();
                Request request = new Request.Builder()
                    .post(body)
                    .url(start.API + APIS[index])
                    .build();
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> {
                            if (addList) {
                                // Undoing the increment means a failed load more from page 1 to 2
                                // leaves the counter at 1, so the next pull asks for page 2 again.
                                pages[index]--;
                                layouts[index].finishLoadMore(false);
                            } else layouts[index].finishRefresh(false);
                            Toast.makeText(context, "请求失败，请检查网络是否有误！", Toast.LENGTH_SHORT).show();
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // getJSONArray throws when the reply has no list array. The catch
                            // below sends that into onFailure, so such an answer gets the same
                            // rollback, toast and stopped spinner as a network failure.
                            JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("list");
                            // Raw type, because the row class depends on index through item.
                            List list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++)
                                list.add(item(index, jsonArray.getJSONObject(i)));
                            runOnUiThread(() -> {
                                if (addList) {
                                    // With no adapter yet, as after a failed first load, the
                                    // parsed rows are discarded and only the spinner stops.
                                    RecyclerView.Adapter adapter = lists[index].getAdapter();
                                    if (adapter != null) {
                                        // Appends into the list that itemList returns, relying on
                                        // it being the one the adapter binds from, then redraws
                                        // every row.
                                        itemList(adapter).addAll(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                    layouts[index].finishLoadMore();
                                } else {
                                    layouts[index].finishRefresh();
                                    // A refresh replaces the adapter with one holding only the
                                    // fresh page, so rows added by earlier load mores are dropped.
                                    lists[index].setAdapter(adapter(context, index, list));
                                    lists[index].setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                }
                            });
                        } catch (JSONException e) {
                            onFailure(call, new IOException(e));
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps one JSON object to the row class for its list. optString does not throw for a missing
     * field, and any index other than 0 to 2 yields a withdraw.
     */
    private static Object item(int index, JSONObject object) {
        switch (index) {
            case 0:
                return new news(object.optString("id"), object.optString("title"), object.optString("cover"), object.optString("views"), object.optString("addtime"));
            case 1:
                return new adymd(object.optString("date"), object.optString("rqad"), object.optString("okad"), object.optString("income"));
            case 2:
                return new adlog(object.optString("adid"), object.optString("income"), object.optString("rqtime"), object.optString("oktime"));
            default:
                return new withdraw(object.optString("id"), object.optString("money"), object.optString("msg"), object.optString("addtime"), object.optString("status"));
        }
    }

    private static RecyclerView.Adapter adapter(Context context, int index, List list) {
        switch (index) {
            case 0:
                return new newadapter(context, list);
            case 1:
                return new adymdadapter(list, context);
            case 2:
                return new adlogadapter(list, context);
            default:
                return new withdrawadapter(context, list);
        }
    }

    /**
     * Only reached on load more, which is disabled for index 0, so news adapters never arrive
     * here. Any adapter that is neither adymdadapter nor adlogadapter is cast to withdrawadapter.
     */
    private static List itemList(RecyclerView.Adapter adapter) {
        if (adapter instanceof adymdadapter)
            return ((adymdadapter) adapter).getAdymdList();
        if (adapter instanceof adlogadapter)
            return ((adlogadapter) adapter).getAdlogList();
        return ((withdrawadapter) adapter).getWithdrawList();
    }
}
