/*
 * Entry screen that goes straight to main when a saved login file exists, and otherwise shows a
 * login form that can swap to a registration form. Both forms post credentials to the server
 * rooted at API and show an inflated loading GIF while they wait. On a success reply they write
 * the username and password as indented JSON to user/logininfo.json through FileManager, then open
 * main and finish. API is a static field set here from the melsatra.api system property and read
 * by other screens, so it has a value only after this activity's onCreate has run. Swapping forms
 * calls setContentView again, so each setup method finds its views and builds its loader afresh.
 */
package com.MelsaTra.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.MelsaTra.app.R;
import com.MelsaTra.app.tool.FileManager;
import com.MelsaTra.app.tool.GradientUtils;
import com.MelsaTra.app.tool.ShowUtw;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class start extends AppCompatActivity {
    /**
     * Base URL that endpoint paths such as user/login are appended to directly, so it must end
     * with a slash; it stays null until onCreate assigns it.
     */
    public static String API;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the built-in address when the system property is not set.
        API=System.getProperty("melsatra.api","https://api.example/");
        handler=new Handler(Looper.getMainLooper());
        client = new OkHttpClient();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        FileManager manager=new FileManager(this);
        // Only the presence of the saved login file decides the route; its contents are not read
        // or checked here.
        if(manager.isFileExists("user","logininfo.json")) {
            startActivity(new Intent(this,main.class));
            // Finishing removes this screen from the back stack, so pressing Back in main does not
            // return to it.
            finish();
        }else setloginview(this,this);
    }

    /**
     * Assigned in onCreate before either form is built, and both forms rely on that order.
     */
    private OkHttpClient client;
    private Handler handler;
    /**
     * Needs a window token, taken from the focused view or, when nothing has focus, from the
     * content root; without an input method service it does nothing.
     */
    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null)
            return;
        View view=activity.getCurrentFocus();
        if(view == null)
            view = activity.findViewById(android.R.id.content);
        imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Replaces the whole content view with the login form. All views, the loader and the listeners
     * are found or built again on each call, including when returning from the registration form.
     */
    private void setloginview(Context context,Activity activity) {
        setContentView(R.layout.login);
        RelativeLayout loginrootlayout=findViewById(R.id.loginrootlayout);
        LinearLayout jianbianlayout=findViewById(R.id.loginline);
        GradientUtils.setGradientBackground(jianbianlayout,new int[]{Color.parseColor("#fed0e7"),Color.parseColor("#ffe8f3"),Color.parseColor("#ffffff")},2);
        // Inflated against the root to get its layout params but not attached; it is added only
        // while a request is running.
        View loadview=LayoutInflater.from(context).inflate(R.layout.dialog_loading,loginrootlayout,false);
        ImageView loadgif=loadview.findViewById(R.id.loading);
        // Glide animates the loading GIF from resources into the loader's image view.
        Glide.with(loadgif).asGif().load(R.mipmap.loading).apply(new RequestOptions()).into(loadgif);
        findViewById(R.id.showreglayout).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View vv) {
                    // Switching forms swaps the content view, so the login fields and their text
                    // are discarded.
                    setregview(start.this,start.this);
                }});
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View vv){
                    hideSoftKeyboard(activity);
                    EditText user=findViewById(R.id.login_edit_user);
                    EditText pass=findViewById(R.id.login_edit_pass);
                    String userval=String.valueOf(user.getText());
                    String passval=String.valueOf(pass.getText());
                    // Both fields must be non-empty before any request is made; otherwise a dialog
                    // asks for both, and no loader is shown.
                    if(!(userval.isEmpty()||passval.isEmpty())) {
                        handler.post(new Runnable(){

                                @Override
                                public void run() {
                                    hideSoftKeyboard(activity);
                                    // Removing first lets the add be repeated without error:
                                    // removeView ignores a view that is not a child, but adding a
                                    // view that already has a parent would throw.
                                    loginrootlayout.removeView(loadview);
                                    loginrootlayout.addView(loadview);//添加加载圈
                                    RequestBody body = new FormBody.Builder()
                                        .add("user", userval)
                                        .add("pass", passval)
                                        .build();
                                    Request request = new Request.Builder()
                                        .post(body)
                                        .url(API + "user/login")
                                        .build();
                                    // Callbacks run on OkHttp's thread, so every view and dialog
                                    // change goes through runOnUiThread.
                                    client.newCall(request).enqueue(new Callback(){

                                            @Override
                                            public void onFailure(Call call,IOException e) {
                                                runOnUiThread(()->{
                                                        loginrootlayout.removeView(loadview);
                                                        ShowUtw.show(context,"登陆提示","服务器未响应或无网络！","明白",new ShowUtw.UtwOnclickA(){
                                                            @Override
                                                            public void click() {
                                                            }
                                                        });
                                                    });
                                            }

                                            @Override
                                            public void onResponse(Call call,Response response) throws IOException {
                                                try {
                                                    // The login reply must be JSON. Success is judged by
                                                    // its msg field containing 成功, and any other msg is
                                                    // shown to the user unchanged.
                                                    JSONObject jsonObject=new JSONObject(response.body().string());
                                                    String msg=jsonObject.optString("msg");
                                                    if(msg.contains("成功")) {
                                                        // Saves the entered credentials, pretty-printed with
                                                        // a four-space indent, to the file that onCreate
                                                        // checks on the next launch.
                                                        JSONObject json=new JSONObject();
                                                        json.put("user",userval).put("pass",passval);
                                                        String data=json.toString(4);
                                                        FileManager manager=new FileManager(context);
                                                        // The boolean from writeFile decides between opening
                                                        // main and showing a storage-permission dialog.
                                                        if(manager.writeFile("user","logininfo.json",data))
                                                            runOnUiThread(()->{
                                                                    Toast.makeText(context,"登陆成功！",Toast.LENGTH_SHORT).show();
                                                                    Intent intent=new Intent(context,main.class);
                                                                    startActivity(intent);
                                                                    finish();
                                                                });
                                                        else runOnUiThread(()->{
                                                                    ShowUtw.show(context,"登陆提示","登陆失败！请检查软件是否拥有储存权限！","明白",new ShowUtw.UtwOnclickA(){
                                                                            @Override
                                                                            public void click() {
                                                                            }});});
                                                        // Runs after both branches above, so the loader is
                                                        // removed even when the file write fails.
                                                        runOnUiThread(()->{
                                                                loginrootlayout.removeView(loadview);
                                                            });
                                                    }else runOnUiThread(()->{
                                                                ShowUtw.show(context,"登陆提示",msg,"明白",new ShowUtw.UtwOnclickA(){
                                                                        @Override
                                                                        public void click() {
                                                                        }});
                                                                loginrootlayout.removeView(loadview);
                                                            });
                                                }catch(JSONException e) {
                                                    // A body that is not a JSON object ends up here; the
                                                    // loader is removed and the parser's message appears
                                                    // in the dialog.
                                                    runOnUiThread(()->{loginrootlayout.removeView(loadview);ShowUtw.show(context,"程序出错！","登陆报错 => "+e.getMessage()+"\n截图联系qq 123456789反馈！","明白",new ShowUtw.UtwOnclickA(){
                                                                @Override
                                                                public void click() {
                                                                }});});
                                                }}});}});
                    }else ShowUtw.show(context,"温馨提示","登陆账号或密码不可留空！","明白",new ShowUtw.UtwOnclickA(){
                            @Override
                            public void click() {
                            }});}});}
    /**
     * Shows the registration form. Like setloginview, it replaces the content view and rebuilds
     * every view reference, the loader and the listeners on each call.
     */
    private void setregview(Context context,Activity activity){
        setContentView(R.layout.reg);
        LinearLayout showloginlayout=findViewById(R.id.showloginlayout);
        LinearLayout regsubmit=findViewById(R.id.reg_submit);
        EditText user=findViewById(R.id.reg_user);
        EditText userpass=findViewById(R.id.reg_user_pass);
        EditText supID=findViewById(R.id.reg_user_supid);
        EditText userNick=findViewById(R.id.reg_user_nick);
        RelativeLayout regrootlayout=findViewById(R.id.regrootlayout);
        LinearLayout linearLayout=findViewById(R.id.regline);
        View loadview=LayoutInflater.from(context).inflate(R.layout.dialog_loading,regrootlayout,false);
        ImageView loadgif=loadview.findViewById(R.id.loading);
        Glide.with(loadgif).asGif().load(R.mipmap.loading).apply(new RequestOptions()).into(loadgif);
        GradientUtils.setGradientBackground(linearLayout,new int[]{Color.parseColor("#fed0e7"),Color.parseColor("#ffe8f3"),Color.parseColor("#ffffff")},2);
        showloginlayout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View vv) { 
                    // Goes back to the login form, which is built again from scratch.
                    setloginview(context,start.this);
                }});
        regsubmit.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View vv) {
                    hideSoftKeyboard(activity);
                    // Unlike login, this shows the loader and sends the request without checking
                    // for empty fields, leaving the server's reply to decide.
                    regrootlayout.removeView(loadview);
                    regrootlayout.addView(loadview);
                    // Field values are copied to strings before posting, so the request and the
                    // saved file both use the text present at the moment of the tap.
                    String regnickval=String.valueOf(userNick.getText());
                    String reguserval=String.valueOf(user.getText());
                    String regpassval=String.valueOf(userpass.getText());
                    String regsupidval=String.valueOf(supID.getText());
                    handler.post(new Runnable(){

                            @Override
                            public void run(){
                                // Sends the nickname, username, password and supID fields under
                                // the form names name, user, pass and supID.
                                RequestBody body=new FormBody.Builder()
                                    .add("name",regnickval)
                                    .add("user",reguserval)
                                    .add("pass",regpassval)
                                    .add("supID",regsupidval)
                                    .build();
                                Request request=new Request.Builder()
                                    .post(body)
                                    .url(API+"user/reguser")
                                    .build();
                                client.newCall(request).enqueue(new Callback(){

                                        @Override
                                        public void onFailure(Call call,IOException e) {
                                            runOnUiThread(()->{
                                                    regrootlayout.removeView(loadview);
                                                    ShowUtw.show(context,"注册提示","服务器未响应或无网络！","明白",new ShowUtw.UtwOnclickA(){
                                                            @Override
                                                            public void click() {
                                                            }});
                                                });
                                        }

                                        @Override
                                        public void onResponse(Call call,Response response) throws IOException {
                                            // Unlike the JSON login reply, the registration reply
                                            // is trimmed plain text; on a non-success answer the
                                            // whole text becomes the dialog message.
                                            String resb=response.body().string().trim();
                                            // The body is read off the UI thread; only the
                                            // resulting string is handed to runOnUiThread.
                                            runOnUiThread(()->{
                                                    // The loader is removed before branching, so it is
                                                    // gone in every outcome below.
                                                    regrootlayout.removeView(loadview);
                                                    if(resb.contains("成功")) {
                                                        try {
                                                            JSONObject json=new JSONObject();
                                                            // Writes the same user/pass JSON shape as login, so
                                                            // after a registration the next launch goes straight
                                                            // to main.
                                                            json.put("user",reguserval).put("pass",regpassval);
                                                            String data=json.toString(4);
                                                            FileManager manager=new FileManager(context);
                                                            // If the write fails, the server has already
                                                            // accepted the registration but main is not opened;
                                                            // the dialog asks about storage permission instead.
                                                            if(manager.writeFile("user","logininfo.json",data)) {
                                                                Toast.makeText(context,"注册成功！正在跳转主页...",Toast.LENGTH_SHORT).show();
                                                                Intent intent=new Intent(context,main.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }else ShowUtw.show(context,"注册提示","登陆失败！请检查软件是否拥有储存权限！","明白",new ShowUtw.UtwOnclickA(){
                                                                        @Override
                                                                        public void click() {
                                                                        }});
                                                        }catch(JSONException e) {regrootlayout.removeView(loadview);ShowUtw.show(context,"程序出错！","注册写入文件报错 => "+e.getMessage()+"\n截图联系qq 123456789反馈！","明白",new ShowUtw.UtwOnclickA(){
                                                                    @Override
                                                                    public void click() {
                                                                    }});}
                                                    }else ShowUtw.show(context,"注册提示",resb,"明白",new ShowUtw.UtwOnclickA(){
                                                                @Override
                                                                public void click() {
                                                                }});
                                                });
                                        }});
                            }});
                }});
    }
    
}
