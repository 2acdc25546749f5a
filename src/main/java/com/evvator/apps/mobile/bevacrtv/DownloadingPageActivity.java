/*
 * Shows a full-screen web page from Constant.AD_APK_URL with JavaScript, app cache and DOM storage
 * turned on. findViewById must run before initWidgets, because initWidgets uses the webview that
 * findViewById assigns.
 */
package com.evvator.apps.mobile.bevacrtv;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvator.apps.mobile.bevacrtv.animal.R;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;

public class DownloadingPageActivity extends BaseActivity {

	private WebView webview;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.webview);
	}

	@Override
	public void findViewById() {
		webview = findViewById(R.id.webview);
	}

	@Override
	public void initWidgets() {
		// Every link is loaded in this same WebView and reported as handled, so no other app is
		// opened.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webview.loadUrl(url);
				return true;
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.loadUrl(Constant.AD_APK_URL);
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; only when no history is left does the
		// activity get default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
