/*
 * Base for screens whose toolbar holds a logo button and a menu button, themed light (0) or dark
 * (1). Every setContentView call finds the toolbar in the new layout, registers it as the support
 * action bar and applies the current theme. After that, setThemeColor re-applies the theme at
 * once. A tap on the logo opens the home page in an external browser, and a tap on the menu opens
 * SelravanMenuListActivity with the current theme. Subclasses adjust the bar after the layout is
 * set, using the protected show/hide and title helpers.
 */
package com.selravan.game.api.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.selravan.game.R;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.auth.SelravanAuthActivity;
import com.selravan.game.core.SelravanUtil;

/**
 * アクションバー表示 Activity
 * 
 * ツールバーを表示するActivityの雛形。
 *
 */
public abstract class SelravanActionbarActivity extends SelravanAuthActivity {
	
	/** ツールバー表示への遷移に渡すキー(テーマ) */
	public static final String KEY_THEME = "theme_color";
	/** ツールバー表示への遷移に渡すキー(アクションバーを利用しない) */
	public static final String KEY_HIDE_ACTIONBAR = "hide_actionbar";
	/** ツールバー表示への遷移に渡すキー(タイトル) */
	public static final String KEY_TITLE = "TITLE";
	/** テーマカラー */
	private int mThemeColor;
	/** ツールバーオブジェクト */
	protected Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the dark theme as the default. If a layout is already in place the widgets are
		// restyled now; otherwise the value is stored and toolbarInitialize applies it later.
		initialize();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Because this runs here, every layout a subclass passes to setContentView must contain
		// selravan_toolbar, selravan_logo and selravan_menu.
		toolbarInitialize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up closes the screen and every other id goes to intentActionbar, which ignores ids that
		// are neither logo nor menu. True is returned either way, so the superclass never sees the
		// item.
		if (id == android.R.id.home) {
			finish();
			return true;
		} else {
			intentActionbar(id);
		}
		return true;
	}
	
	
	/**
	 * 初期化を行う。 
	 */
	private void initialize() {
		setThemeColor(THEME_BLACK);
	}
	
	/**
	 * UIの初期化及びUIコンポーネントの設定を行う。
	 */
	protected void toolbarInitialize() {
		try {
			// If a view is missing, the calls below throw, and the catch only logs it, which
			// leaves the toolbar partly set up.
			mToolbar = (Toolbar) findViewById(R.id.selravan_toolbar);
			findViewById(R.id.selravan_logo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intentActionbar(v.getId());
				}
			});
			findViewById(R.id.selravan_menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intentActionbar(v.getId());
				}
			});
			// The toolbar must be registered before setUIWidgetTheme, which works through
			// getSupportActionBar.
			setSupportActionBar(mToolbar);
			setUIWidgetTheme();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * タップアクションを定義する。<br>
	 * SELRAVAN ロゴ/メニューアイコン をタップした際に表示される画面を定義する。
	 * @param id タップされたオブジェクトのID
	 */
	private void intentActionbar(int id) {
		if (id == R.id.selravan_logo) {
			String url = String.format("http://%s/home/", 
					SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), 
							SelravanSdk.getSettings().isAdult()));
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if (id == R.id.selravan_menu) {
			Intent intent = new Intent(this, SelravanMenuListActivity.class);
			// false keeps the action bar visible on the menu screen.
			intent.putExtra(KEY_THEME, getThemeColor());
			intent.putExtra(KEY_HIDE_ACTIONBAR, false);
			startActivity(intent);
		}
	}
	
	
	/**
	 * SELRAVAN ロゴ のリソースを取得する。
	 * @return SELRAVAN ロゴ のリソースID
	 */
	private int getLogoResourceInternal() {
		int logoResId = 0;
		// Only 0 and 1 are valid themes. Any other value throws here and in the three sibling
		// getters, so setThemeColor must get one of them.
		if (mThemeColor == THEME_WHITE) {
			logoResId = R.drawable.logo_actionbar;
		} else if (mThemeColor == THEME_BLACK) {
			logoResId = R.drawable.logo_actionbar_white;
		} else {
			throw new RuntimeException();
		}
		return logoResId;
	}
	
	/**
	 * メニューアイコンのリソースを取得する
	 * @return アイコンのリソースID
	 */
	private int getMenuIconResourceInternal() {
		int menuIconResId = 0;
		if (mThemeColor == THEME_WHITE) {
			menuIconResId= R.drawable.menu_icon;
		} else if (mThemeColor == THEME_BLACK) {
			menuIconResId= R.drawable.menu_icon_white;
		} else {
			throw new RuntimeException();
		}
		return menuIconResId;
	}

	/**
	 * ツールバーの背景色を取得する
	 * @return 背景色
	 */
	private int getBackgroundColor() {
		int backgroundColor = 0;
		if (mThemeColor == THEME_WHITE) {
			backgroundColor = getResources().getColor(R.color.actionbar_bg_white);
		} else if (mThemeColor == THEME_BLACK) {
			backgroundColor = getResources().getColor(R.color.actionbar_bg_black);
		} else {
			throw new RuntimeException();
		}
		return backgroundColor;
	}
	
	/**
	 * テキストカラーを取得する
	 * @return テキストカラー
	 */
	protected int getTitleTextColor() {
		int textColor = 0;
		if (mThemeColor == THEME_WHITE) {
			textColor = Color.BLACK;
		} else if (mThemeColor == THEME_BLACK) {
			textColor = Color.WHITE;
		} else {
			throw new RuntimeException();
		}
		return textColor;
	}
	
	/** テーマカラーを取得する。
	 * @return テーマカラーのID
	 */
	@Override
	protected int getThemeColor() {
		// The value is passed as the theme extra to screens started from here, so they match this
		// one.
		return mThemeColor;
	}

	/**
	 * ツールバーのインスタンスを取得する。
	 * @return ツールバーのインスタンス
	 */
	protected Toolbar getToolbar() {
        return mToolbar;
    }
	
	/**
	 * テーマカラーを設定する。
	 * @param themeColor テーマカラーID
	 */
	protected void setThemeColor(int themeColor) {
		mThemeColor = themeColor;
		// Before the toolbar is wired the value is only stored, and toolbarInitialize applies it
		// later.
		if (mToolbar != null) {
			setUIWidgetTheme();
		}
	}

	/**
	 * UIコンポーネントに選択されたテーマ（色）を設定する
	 */
	protected void setUIWidgetTheme() {
		((ImageButton)findViewById(R.id.selravan_logo)).setImageResource(getLogoResourceInternal());
		((ImageButton)findViewById(R.id.selravan_menu)).setImageResource(getMenuIconResourceInternal());
		// The home icon, logo and title are switched off because the layout's own logo and menu
		// buttons fill the bar.
		getSupportActionBar().setDisplayShowHomeEnabled(false); // Disable Icon
		getSupportActionBar().setDisplayUseLogoEnabled(false); // Disable Logo
		setActionBarBackgroundTheme();
		
		getSupportActionBar().setDisplayShowTitleEnabled(false); // Disable Text

		// Asks for the options menu to be rebuilt after the theme change.
		ActivityCompat.invalidateOptionsMenu(this);
	}

	/**
	 * ActionBar背景にテーマ（色）を設定
	 */
	protected void setActionBarBackgroundTheme() {
		mToolbar.setBackgroundColor(getBackgroundColor());
	}

	/**
	 * アクションバーを非表示にする
	 */
	protected void hideActionBar() {
	    // Works on the toolbar registered in toolbarInitialize, so this and the other bar helpers
	    // belong after setContentView.
	    getSupportActionBar().hide();
	}
	
	/**
	 * アクションバーを表示する
	 */
	protected void showActionBar() {
    	getSupportActionBar().show();
    }

	/**
	 * SELRAVAN ロゴ を非表示にする
	 */
	protected void hideLogo() {
		findViewById(R.id.selravan_logo).setVisibility(View.GONE);
	}
	
	/**
	 * SELRAVAN ロゴ を表示する
	 */
	protected void showLogo() {
		findViewById(R.id.selravan_logo).setVisibility(View.VISIBLE);
	}
	
	/**
	 * MENU ボタンを非表示にする
	 */
	protected void hideMenuIcon() {
		findViewById(R.id.selravan_menu).setVisibility(View.GONE);
	}
	
	/**
	 * MENU ボタンを表示する
	 */
	protected void showMenuIcon() {
		findViewById(R.id.selravan_menu).setVisibility(View.VISIBLE);
	}
	
	/**
	 * ActionBar表示(戻るボタン)を非表示にする
	 */
	protected void hideHomeAsUp() {
    	getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}
	
	/**
	 * ActionBar表示(戻るボタン)を表示する
	 */
	protected void showHomeAsUp() {
		Drawable homeAsUpIndicateDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The arrow takes the title colour, black on the light theme and white on the dark one, so
        // it matches the text.
        homeAsUpIndicateDrawable.setColorFilter(getTitleTextColor(), PorterDuff.Mode.SRC_ATOP);
    	getSupportActionBar().setHomeAsUpIndicator(homeAsUpIndicateDrawable);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * ActionBarに文字列を設定する
	 * @param titleString 設定する文字列
	 */
	protected void setTitleText(final String titleString) {
		// The colour follows the current theme so the text contrasts with the background that
		// setActionBarBackgroundTheme applies.
		mToolbar.setTitleTextColor(getTitleTextColor());
		mToolbar.setTitle(titleString);
		setSupportActionBar(mToolbar);
	}
}
