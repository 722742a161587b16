/*
 * Shows the signed-in user's messages in two paged, pull-to-refresh lists, one for all messages
 * and one for unread ones, switched by a two-tab bar, and offers a button that asks the server to
 * clear messages. onCreate finds the views, then calls setTab and setMessageList; setMessageList
 * registers the refresh and load-more listeners and starts the first load of both lists.
 * upAllmessage and upNomessage follow one pattern: adjust their own page counter on the main
 * thread, POST the credentials in main.User and main.Pass with a mode and page to start.API, then
 * hand the parsed rows back to the UI thread.
 */
package com.MelsaTra.app.activity;

import android.content.Context;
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
import com.MelsaTra.app.adapter.messageadapter;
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

/**
 * Each list has its own SmartRefreshLayout, RecyclerView and page counter; the two share only the
 * handler, the HTTP client and the credentials.
 */
public class message extends AppCompatActivity {
    private TabLayout tab;
    private RecyclerView allmessagelist,nomessagelist;
    private SmartRefreshLayout allmessagelayout,nomessagelayout;
    /**
     * Bound to the main looper, so every runnable posted to it runs on the UI thread; network work
     * leaves that thread only through OkHttp's enqueue.
     */
    private Handler handler;
    /**
     * One client is reused for the clear request and for both list requests on this screen.
     */
    private OkHttpClient client;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.message);
        nomessagelist=findViewById(R.id.nomessagelist);
        nomessagelayout=findViewById(R.id.nomessagelayout);
        allmessagelist=findViewById(R.id.allmessagelist);
        handler=new Handler(Looper.getMainLooper());
        client = new OkHttpClient();
        allmessagelayout=findViewById(R.id.allmessagelayout);
        LinearLayout jianbianlayout=findViewById(R.id.jianbianlayout);
        // Paints the header with a three-colour gradient through the shared GradientUtils helper.
        GradientUtils.setGradientBackground(jianbianlayout,new int[]{Color.parseColor("#fed0e7"),Color.parseColor("#ffe8f3"),Color.parseColor("#ffffff")},0);
        tab=findViewById(R.id.tab);
        // setTab only wires the tab bar, while setMessageList starts the first network load of
        // both lists, so both need the views found above.
        setTab(this);
        setMessageList(this);
        findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clearing uses the same credential pair as the list requests; the tap posts to the
        // main-thread handler, and enqueue then runs the call on OkHttp's own threads.
        findViewById(R.id.messageclear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        RequestBody body = new FormBody.Builder()
                            .add("user",main.User)
                            .add("pass",main.Pass)
                            .build();
                        Request request = new Request.Builder()
                            .post(body)
                            .url(start.API+"user/clearmessage")
                            .build();
                        // Both callbacks run off the UI thread, so every Toast and list reload is
                        // wrapped in runOnUiThread.
                        client.newCall(request).enqueue(new Callback(){

                                @Override
                                public void onFailure(Call call,IOException e) {
                                    runOnUiThread(()->Toast.makeText(message.this,"请求失败，请检查网络是否有误！" , Toast.LENGTH_SHORT).show());
                                }

                                @Override
                                public void onResponse(Call call,Response response) throws IOException {
                                    // This reply is read as plain text, not JSON; it is checked
                                    // for the word 成功 (success) and also shown to the user
                                    // unchanged.
                                    String body=response.body().string();
                                    if(body.contains("成功"))
                                        runOnUiThread(()->setMessageList(message.this));
                                    runOnUiThread(()->Toast.makeText(message.this,body,Toast.LENGTH_SHORT).show());
                                }
                            });
                    }
                });
            }
        });
    }
    /**
     * Tab 0 shows the all-messages pane and hides the unread one, and tab 1 does the reverse;
     * reselecting a tab does nothing.
     */
    private void setTab(Context context) {
        tab.addTab(tab.newTab().setText("全部消息"));
        tab.addTab(tab.newTab().setText("未读消息"));
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab2) {
                    if (tab2.getPosition() == 0) {
                        allmessagelayout.setVisibility(View.VISIBLE);
                        nomessagelayout.setVisibility(View.GONE);
                    } else if (tab2.getPosition() == 1) {
                        allmessagelayout.setVisibility(View.GONE);
                        nomessagelayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab2) {}

                @Override
                public void onTabReselected(TabLayout.Tab tab2) {}
            });
    }
    /**
     * Must run after the refresh layouts are found. Pull-down reloads page 1 and pull-up fetches
     * the next page; the last two calls start the first load of both lists together, each on its
     * own counter.
     */
    private void setMessageList(Context context) {
        allmessagelayout.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh(RefreshLayout layout) {
                    upAllmessage(context,false);
                }
            });
        allmessagelayout.setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void onLoadMore(RefreshLayout layout) {
                    upAllmessage(context,true);
                }
            });
        nomessagelayout.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh(RefreshLayout layout) {
                    upNomessage(context,false);
                }
            });
        nomessagelayout.setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void onLoadMore(RefreshLayout layout) {
                    upNomessage(context,true);
                }
            });
        upAllmessage(context,false);
        upNomessage(context,false);
    }

    /**
     * One-based page counters for the two lists. A refresh resets a counter to 1, a load-more
     * raises it before the request, and a failed load-more lowers it again so a retry asks for the
     * same page.
     */
    private int allpage=1,nopage=1;
    /**
     * addList true appends the next page; false replaces the list with page 1. Example: after a
     * refresh allpage is 1; pulling up makes it 2 and sends page=2; if that call fails, allpage
     * drops back to 1, so the next pull-up asks for page 2 again.
     */
    private void upAllmessage(Context context,boolean addList) {
        if(addList) {
            // Puts the layout into its loading state; the matching finishLoadMore or finishRefresh
            // call in the callbacks ends it.
            allmessagelayout.autoLoadMore();
            allpage++;
        }else {
            allmessagelayout.autoRefresh();
            allpage=1;
        }
        // The page is read inside the posted runnable, after the counter change above, because
        // both steps run on the main thread in that order.
        handler.post(new Runnable() {

                @Override
                public void run() {
                    RequestBody body = new FormBody.Builder()
                        .add("user",main.User)
                        .add("pass",main.Pass)
                        .add("mod","all")
                        .add("page",String.valueOf(allpage))
                        .build();
                    Request request = new Request.Builder()
                        .post(body)
                        .url(start.API+"user/getUserMessage")
                        .build();
                    client.newCall(request).enqueue(new Callback(){

                            @Override
                            public void onFailure(Call call,IOException e) {
                                // A failed refresh leaves the counter at 1; only a load-more is
                                // rolled back.
                                runOnUiThread(()-> {
                                        if(addList) {
                                            allpage--;
                                            allmessagelayout.finishLoadMore(false);
                                        }else allmessagelayout.finishRefresh(false);
                                        Toast.makeText(message.this,"请求失败，请检查网络是否有误！" , Toast.LENGTH_SHORT).show();
                                    });
                            }

                            @Override
                            public void onResponse(Call call,Response response) throws IOException {
                                try {
                                    // Expects an object holding a list array. A missing array or a
                                    // non-JSON body throws JSONException, and the catch below
                                    // routes it to onFailure like a network error.
                                    JSONObject jsonObject=new JSONObject(response.body().string());
                                    JSONArray jsonArray=jsonObject.getJSONArray("list");
                                    List<com.MelsaTra.app.list.message> list=new ArrayList<>();
                                    for(int i=0; i < jsonArray.length(); i++) {
                                        // Each element is read as a string and parsed again, so
                                        // entries must be JSON objects; optString gives an empty
                                        // string for any missing field.
                                        JSONObject object=new JSONObject(jsonArray.optString(i));
                                        list.add(new com.MelsaTra.app.list.message(object.optString("id"),object.optString("mtext"),object.optString("addtime"),object.optString("status")));
                                    }
                                    if(addList) {
                                        runOnUiThread(()-> {
                                                // New rows go into the adapter's own list. If no
                                                // adapter exists yet, the rows are not shown, but
                                                // the load-more spinner still stops.
                                                messageadapter adapter=(messageadapter)allmessagelist.getAdapter();
                                                if(adapter!=null) {
                                                    adapter.getMessageList().addAll(list);
                                                    adapter.notifyDataSetChanged();
                                                }
                                                allmessagelayout.finishLoadMore();
                                            });
                                    }else runOnUiThread(()-> {
                                            // A refresh builds a new adapter and layout manager
                                            // each time, so earlier pages and the scroll position
                                            // are discarded.
                                            allmessagelayout.finishRefresh();
                                            messageadapter adapter=new messageadapter(context,list);
                                            allmessagelist.setAdapter(adapter);
                                            allmessagelist.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                                        });
                                }catch(JSONException e) {onFailure(call,new IOException(e));}} });}});}
    /**
     * Same flow as upAllmessage, but for the unread pane: mode noread, counter nopage, list
     * nomessagelist.
     */
    private void upNomessage(Context context,boolean addList) {
        if(addList) {
            nomessagelayout.autoLoadMore();
            nopage++;
        }else {
            nomessagelayout.autoRefresh();
            nopage=1;
        }
        handler.post(new Runnable() {

                @Override
                public void run() {
                    // Only the mode value differs from the all-messages request; both lists share
                    // the endpoint.
                    RequestBody body = new FormBody.Builder()
                        .add("user",main.User)
                        .add("pass",main.Pass)
                        .add("mod","noread")
                        .add("page",String.valueOf(nopage))
                        .build();
                    Request request = new Request.Builder()
                        .post(body)
                        .url(start.API+"user/getUserMessage")
                        .build();
                    client.newCall(request).enqueue(new Callback(){

                            @Override
                            public void onFailure(Call call,IOException e) {
                                runOnUiThread(()-> {
                                        if(addList) {
                                            // The page is rolled back only for a load-more, so the
                                            // next retry stays on the page that failed.
                                            nopage--;
                                            nomessagelayout.finishLoadMore(false);
                                        }else nomessagelayout.finishRefresh(false);
                                        Toast.makeText(message.this,"请求失败，请检查网络是否有误！" , Toast.LENGTH_SHORT).show();
                                    });
                            }

                            @Override
                            public void onResponse(Call call,Response response) throws IOException {
                                try {
                                    // A JSON error here also goes through onFailure, so nopage is
                                    // rolled back for a load-more as well.
                                    JSONObject jsonObject=new JSONObject(response.body().string());
                                    JSONArray jsonArray=jsonObject.getJSONArray("list");
                                    List<com.MelsaTra.app.list.message> list=new ArrayList<>();
                                    for(int i=0; i < jsonArray.length(); i++) {
                                        JSONObject object=new JSONObject(jsonArray.optString(i));
                                        list.add(new com.MelsaTra.app.list.message(object.optString("id"),object.optString("mtext"),object.optString("addtime"),object.optString("status")));
                                    }
                                    if(addList) {
                                        runOnUiThread(()-> {
                                                messageadapter adapter=(messageadapter)nomessagelist.getAdapter();
                                                if(adapter!=null) {
                                                    adapter.getMessageList().addAll(list);
                                                    adapter.notifyDataSetChanged();
                                                }
                                                nomessagelayout.finishLoadMore();
                                            });
                                    }else runOnUiThread(()-> {
                                            nomessagelayout.finishRefresh();
                                            // A refresh replaces the adapter, dropping any pages
                                            // loaded earlier.
                                            messageadapter adapter=new messageadapter(context,list);
                                            nomessagelist.setAdapter(adapter);
                                            nomessagelist.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                                        });
                                }catch(JSONException e) {onFailure(call,new IOException(e));}} });}});}

}
