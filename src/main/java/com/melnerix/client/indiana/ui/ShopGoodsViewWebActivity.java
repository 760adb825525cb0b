/*
 * Shows the goods detail page for the gid from the launching Intent in a WebView with JavaScript
 * off, and keeps followed links inside the same WebView; OnBack closes the screen.
 */
package com.melnerix.client.indiana.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;

/**
 * 商品详情
 * 
 */
public class ShopGoodsViewWebActivity extends BaseActivity {

	private Intent it;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_goods_view_web);
		initView();
		initData();
	}

	private void initData() {
		it = getIntent();
		String gid=it.getStringExtra("gid");
		// A missing gid extra is concatenated as the text "null".
		web.loadUrl(I.HOST + "goods/index/detail?gid="+gid);
		// 详情页是纯 HTML, 不需要 JavaScript
		web.getSettings().setJavaScriptEnabled(false);  
        web.setWebViewClient(new WebViewClient() {  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String  
                    url) {  
                // Loading the URL in this view and returning true keeps clicked links inside the
                // WebView.
                view.loadUrl(url);  
  
                return true;  
            }  
        });  
	}
	

	/**
	 * 初始化组件
	 */
	private void initView() {
		web=(WebView) findViewById(R.id.web);
	}

	/**
	 * The signature matches what Android requires for a method named in a layout's android:onClick
	 * attribute.
	 */
	public void OnBack(View v) {
		this.finish();
	}

}
