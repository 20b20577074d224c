/*
 * Opens the gold store page in the web view screen, with the theme and hide flag taken from the
 * intent as on the other screens. The URL is built from the environment and adult flag in the SDK
 * settings, and store events go to the shared SelravanEventGold instance.
 */
package com.selravan.game.api.ui;

import android.os.Bundle;

import com.selravan.game.R;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.api.event.SelravanEventBase;
import com.selravan.game.api.event.SelravanEventGold;
import com.selravan.game.core.SelravanUtil;
import com.selravan.game.core.ui.SelravanWebViewActivity;

import java.util.Map;

/**
 * Goldストア
 *
 */
public class SelravanGoldActivity extends SelravanWebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int themeColor = getIntent().getIntExtra(KEY_THEME, THEME_BLACK);
		setThemeColor(themeColor);
		boolean hideActionBar = getIntent().getBooleanExtra(KEY_HIDE_ACTIONBAR, false);
		if (hideActionBar) {
			hideActionBar();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The formatted URL always holds the scheme and path, so this test always passes and the
		// page starts again on every resume.
		if (!getUrl().isEmpty()) {
			startBrowser();
		}
	}

	@Override
	protected SelravanEventBase getEventInstance() {
		return SelravanEventGold.getInstance();
	}

	@Override
	protected String getUrl() {
	    return String.format("https://%s/members/cart/purchase/gold/",
	    		SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), 
	    				SelravanSdk.getSettings().isAdult()));
	}

	@Override
	protected String getTitleInternal() {
		return getResources().getString(R.string.menu_gold_store);
	}

	@Override
	protected Map<String, Object> getParameters(Map<String, Object> params) {
		// 本クラスは該当しないためNoop
		return null;
	}
}
