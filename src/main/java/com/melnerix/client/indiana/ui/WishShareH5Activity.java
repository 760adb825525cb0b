/*
 * Shows a wish's share page in a WebView. The wish_id extra is appended to the server's show URL,
 * JavaScript is turned on, and a WebViewClient keeps every followed link inside this WebView.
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

public class WishShareH5Activity extends BaseActivity {
	private WebView web;
	private Intent it;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_share_h5);
		initView();
		initData();
	}

	private void initData() {
		it = getIntent();
		String id = it.getStringExtra("wish_id");
		// If the wish_id extra is missing, id is null, and string concatenation puts the literal
		// text null into the id parameter.
		web.loadUrl(I.HOST + "index.php?m=wish&c=index&a=show&id=" + id);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the URL in this view and returning true keeps navigation in the app
				// instead of handing it to a browser.
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initView() {
		web = (WebView) findViewById(R.id.web);
	}

	public void OnBack(View v) {
		finish();
	}
}
