/*
 * Shows the about screen. onCreate sets the layout, and init then reads the theme from the
 * starting intent, styles the toolbar with a title and a back arrow, and fills the version text
 * from a raw resource. The theme is an int extra: 0 gives a light toolbar with black text, 1 a
 * dark toolbar with white text, and a missing extra falls back to 1.
 */
package com.selravan.game.api.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.auth.SelravanAuthActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * ABOUT SELRAVAN 画面
 * 
 * ABOUT NUTAKU画面を表示する。
 */
public class SelravanAboutActivity extends AppCompatActivity {

	/** テーマカラー */
    private int mThemeColor = SelravanAuthActivity.THEME_BLACK;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selravan_about);
		
		init();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow closes the screen, but the item still goes to the superclass, so the
			// return value comes from there.
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * 初期化を行う。
	 */
    private void init() {
    	// SelravanMenuListActivity passes the theme under this key when it starts this screen.
    	int themeColor = getIntent().getIntExtra(SelravanActionbarActivity.KEY_THEME, SelravanAuthActivity.THEME_BLACK);
    	String title = getString(R.string.menu_about_selravan);
    	setToolbarTheme(themeColor, title);
    	
    	TextView versionTxt = (TextView)findViewById(R.id.versionTxt);
    	versionTxt.setText(getSDKVersion());
	}
	
    /**
     * ツールバーのテーマを設定する。
     * @param themeColor テーマカラー (0: ライト, 1: ダーク)
     * @param titleString ツールバーに表示するタイトル
     */
    private void setToolbarTheme(int themeColor, final String titleString) {
        mThemeColor = themeColor;
        Toolbar toolbar = (Toolbar)findViewById(R.id.selravan_toolbar);
        Drawable homeAsUpIndicateDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Values other than 0 or 1 reach default, so the toolbar keeps its layout colours and the
        // arrow stays untinted, while the title and up button are still set below.
        switch (mThemeColor) {
        case SelravanAuthActivity.THEME_WHITE:
            toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_white));
            toolbar.setTitleTextColor(Color.BLACK);
            homeAsUpIndicateDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            break;
        case SelravanAuthActivity.THEME_BLACK:
            toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_black));
            toolbar.setTitleTextColor(Color.WHITE);
            homeAsUpIndicateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            break;
        default:
            break;
        }

        toolbar.setTitle(titleString);
        // The next three calls work on the action bar registered here, so they must come after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(homeAsUpIndicateDrawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }
    
    /**
     * バージョン情報を取得する
     * @return バージョン情報
     */
    private String getSDKVersion() {
		InputStream input = null;
		BufferedReader reader = null;

		String versionSdk = "";
		String versionGit = "";
		
		try {
			input = getResources().openRawResource(R.raw.version);
			reader = new BufferedReader(new InputStreamReader(input));
			String line;
			// Each line is tested for "sdk" before "git", so a line holding both counts as the sdk
			// entry. A later match overwrites an earlier one, and only the text between the first
			// and second '=' is kept.
			while ((line = reader.readLine()) != null) {
				if (line.contains("sdk")) {
					versionSdk = line.split("=")[1];
				}
				else if (line.contains("git")) {
					versionGit = line.split("=")[1];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// With no sdk line the label ends at "ver. " with nothing after it; a line "sdk=X" gives
		// "Selravan SDK ver. X".
		return "Selravan SDK ver. " + versionSdk;
    }
}
