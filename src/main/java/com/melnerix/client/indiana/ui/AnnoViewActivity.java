/*
 * Displays an announcement page. It reads the "anno_id" extra from the launching intent, appends
 * it to the announce show URL on I.HOST and loads that URL in a WebView with JavaScript off. A
 * WebViewClient keeps tapped links inside the same view.
 */
package com.melnerix.client.indiana.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;

public class AnnoViewActivity extends BaseActivity {
    private String TAG = "AnnoViewActivity";
    private WebView web;
    private Intent it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anno_view);
        initView();
        // initView runs first because initData uses the web field that initView looks up.
        initData();
    }

    private void initData(){
        it = this.getIntent();
        // getStringExtra returns null when the extra is absent, and string concatenation then puts
        // the text "null" after aid=.
        String AnnoId = it.getStringExtra("anno_id");
		Log.v(TAG,"AnnoId=" + AnnoId);
        web.loadUrl(I.HOST + "index.php?m=announce&c=index&a=show&aid=" +AnnoId);
        //*******webview 设置方法********
        WebSettings webSettings=web.getSettings();
        webSettings.setJavaScriptEnabled(false); //通告页是纯 HTML，不需要 Js
        // Returning true tells the WebView that the URL has been handled, and loading it in the
        // same view keeps navigation inside the activity.
        web.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); //如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
        });
    }

    private void initView(){
        web = (WebView)findViewById(R.id.web);
    }

    public void OnBack(View v){
        // Unlike the other screens, this one closes with the default transition.
        finish();
    }
}
