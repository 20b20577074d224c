/*
 * Shows a payment's transaction page (SelravanPayment.openTransactionDialog) in the web view
 * screen. The URL and theme arrive as intent extras; the page's commands reach the listeners of
 * SelravanEventPayment with the page's result map.
 */
package com.selravan.game.api.ui;

import android.os.Bundle;

import com.selravan.game.R;
import com.selravan.game.api.event.SelravanEventBase;
import com.selravan.game.api.event.SelravanEventPayment;
import com.selravan.game.core.ui.SelravanWebViewActivity;

import java.util.Map;

/**
 * 決済画面
 */
public class SelravanPaymentActivity extends SelravanWebViewActivity {
	/** 表示する決済URL */
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUrl = getIntent().getStringExtra("URL");
		setThemeColor(getIntent().getIntExtra(KEY_THEME, THEME_BLACK));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mUrl != null && !mUrl.isEmpty()) {
			startBrowser();
		}
	}

	@Override
	protected SelravanEventBase getEventInstance() {
		return SelravanEventPayment.getInstance();
	}

	@Override
	protected Map<String, Object> getParameters(Map<String, Object> params) {
		// the page's result goes to the listeners as it is
		return params;
	}

	@Override
	protected String getTitleInternal() {
		return getResources().getString(R.string.page_title_payment);
	}

	@Override
	protected String getUrl() {
		return mUrl;
	}
}
