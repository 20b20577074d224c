/*
 * Shows any given page in the web view screen inherited from SelravanWebViewActivity. The URL,
 * title, theme and hide flag arrive as intent extras, and the page is started again each time the
 * screen resumes. Here the toolbar shows a title and a back arrow instead of the logo and menu
 * buttons. A progress view is visible while a page loads and hidden once it finishes. Events and
 * extra parameters do not apply, so those hooks return null.
 */
package com.selravan.game.api.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.game.R;
import com.selravan.game.api.event.SelravanEventBase;
import com.selravan.game.core.ui.SelravanWebViewActivity;

import java.util.Map;

/**
 * WebView 画面
 * 
 * 指定されたURLを表示する汎用Activity。<br>
 * WebViewイベントは内部クラス SelravanGenericWebViewClient で処理する。
 */
public class SelravanGenericWebViewActivity extends SelravanWebViewActivity {
	/** 表示するURL */
	private String mUrl = "";
	/** アクションバーに表示するタイトル */
	private String mTitle = "";
	
	/**
	 * プログレスバー
	 */
	private View mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// URL、タイトルを取得
		mUrl = getIntent().getStringExtra("URL");
		// A missing extra gives null, which setUIWidgetTheme turns into an empty title.
		mTitle = getIntent().getStringExtra(KEY_TITLE);

		int themeColor = getIntent().getIntExtra(KEY_THEME, THEME_BLACK);
		// The extras are read first because setThemeColor calls the setUIWidgetTheme override
		// below once the toolbar exists, and that override uses mTitle.
		setThemeColor(themeColor);
		boolean hideActionBar = getIntent().getBooleanExtra(KEY_HIDE_ACTIONBAR, false);
		if (hideActionBar) {
			hideActionBar();
		}

		prepareWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back to the screen starts the current URL again. A
		// missing or empty URL leaves the web view as it is.
		if (mUrl != null && !mUrl.equals("")) {
			startBrowser();
		}
	}

	/**
	 * WebView表示に必要な初期化処理を行う。
	 */
	private void prepareWebView() {
		// Looked up during onCreate, before any page event can reach the client that shows and
		// hides it.
		mProgressBar = findViewById(R.id.selravan_webview_progress);
		getWebView().getSettings().setUseWideViewPort(true);
		getWebView().getSettings().setLoadWithOverviewMode(true);
	}
	
	/**
	 * WebViewに指定されたURLを表示する
	 * @param url 表示するURL
	 * @param title 表示するタイトル
	 */
	public void showUrl(String url, String title) {
		// A null url makes the call do nothing.
		if (url != null) {
			if (title != null) {
				// A null title keeps the current text. mTitle is not changed, so a later theme
				// change brings back the title from the intent.
				setTitleText(title);
			}
			mUrl = url;
			startBrowser();
		}
	}
	
	@Override
	protected void setUIWidgetTheme() {
		// Unlike the base version, this sets no logo or menu images; it turns the title on and
		// shows a back arrow tinted to the theme.
		getSupportActionBar().setDisplayShowHomeEnabled(false); // Disable Icon
		setActionBarBackgroundTheme();
		showHomeAsUp();
		getSupportActionBar().setDisplayShowTitleEnabled(true); // Enable Text

		if (mTitle == null) {
			mTitle = "";
		}
        setTitleText(mTitle);
	}

	@Override
	protected WebViewClient newWebViewClient() {
		return new SelravanGenericWebViewClient();
	}

	/**
	 * WebView操作イベントを制御する<br>
	 * (基本的に上位の SelravanWebViewClient と同一)
	 */
	public class SelravanGenericWebViewClient extends SelravanWebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(
				WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(
				WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	protected SelravanEventBase getEventInstance() {
		// 本クラスは汎用WebViewのため該当なし
		return null;
	}

	@Override
	protected Map<String, Object> getParameters(Map<String, Object> params) {
		// 該当なし
		return null;
	}

	@Override
	protected String getTitleInternal() {
		String title;
		// Falls back to an empty string when the activity has no title.
		if (getTitle() != null) {
			title = getTitle().toString();
		} else {
			title = "";
		}
		return title;
	}

	@Override
	protected String getUrl() {
		return mUrl;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
