package com.norrozo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrelor.R;

/**
 * Shows the page of extra "url" under the title of extra "title". Links open in the same view, and
 * the loading text hides once the first page has loaded.
 */
public class WebViewActivity extends BaseActivity {

	private View loadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		setCustomTitle(getIntent().getStringExtra("title"));
		loadView = findViewById(R.id.tvLoad);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadView.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
