/*
 * Lists the menu entries and opens the screen for the tapped one. When an update is available, the
 * list is built from the array that includes the update entry; otherwise the superclass builds it
 * from list_menu_array. onItemClick uses each item's sequenceNum to pick the gold store, the
 * support list, the about screen, the terms page in an external browser, or the update dialog.
 */
package com.selravan.game.api.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selravan.game.R;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.core.SelravanUtil;
import com.selravan.game.core.ui.SelravanListActivity;
import com.selravan.game.core.ui.adapter.SelravanMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * メニュー| 一覧表示
 * 
 */
public class SelravanMenuListActivity extends SelravanListActivity {

	/** GOLD STORE */
	private static final int SEQUENCE_NUM_GOLD_STORE = 0;
	/** SUPPORT */
	private static final int SEQUENCE_NUM_SUPPORT = 1;
	/** TERMS OF USE */
	private static final int SEQUENCE_NUM_TERM_OF_USE = 2;
	/** ABOUT SELRAVAN */
	private static final int SEQUENCE_NUM_ABOUT_SELRAVAN = 3;
	/** アップデート */
	private static final int SEQUENCE_NUM_UPDATE = 4;

	/**
	 * 画面タイトルを取得する。
	 * 
	 * @return タイトル
	 */
	@Override
	protected String getTitleText() {
	    return getString(R.string.page_title_menu);
	}
	
	@Override
	protected int getListArrayId() {
		return R.array.list_menu_array;
	}

	@Override
	protected int getListIconArrayId() {
		return R.array.list_menu_icon_array;
	}

	/**
	 * アップデートがある場合はアップデートを追加したリストアイテムを返す
	 * @return リストアイテム
	 */
	@Override
	protected List<SelravanMenuItem> getListItem() {
		List<SelravanMenuItem> listItem = null;

		boolean hasUpdate = SelravanUtil.checkUpdateVersion(getApplicationContext());
		if (hasUpdate == false) {
			// 更新がない場合は通常のメニューリストを表示
			listItem = super.getListItem();
		} else {
			listItem = new ArrayList<SelravanMenuItem>();
			// The sequence constants are indexes into this array, so its order must match them,
			// with the update entry at index 4.
			String[] title = getResources().getStringArray(R.array.list_menu_array_with_update);
			String[] iconArray = getResources().getStringArray(getListIconArrayId());

			for (int i = 0; i < title.length; i++) {
				SelravanMenuItem menuItem = new SelravanMenuItem();
				menuItem.title = title[i];
				// The icon array may be shorter than the titles, and an item past its end keeps
				// its default iconId. For example, 5 titles and 4 icon names leave the update
				// entry without an icon. Names are resolved to drawables in this package at run
				// time.
				if (i < iconArray.length) {
					menuItem.iconId = getResources().getIdentifier(iconArray[i], "drawable", getPackageName());
				}
				// The index becomes sequenceNum, and onItemClick dispatches on it.
				menuItem.sequenceNum = i;

				// アップデート項目は特別な表記にする
				if (i == SEQUENCE_NUM_UPDATE) {
					menuItem.isSpecialWording = true;
				}
				listItem.add(menuItem);
			}
		}

		return listItem;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView)parent;
		SelravanMenuItem item = (SelravanMenuItem)listView.getItemAtPosition(position);
		Class<?> intentClass = null;
		switch (item.sequenceNum) {
		case SEQUENCE_NUM_GOLD_STORE:
			intentClass = SelravanGoldActivity.class;
			break;
		case SEQUENCE_NUM_SUPPORT:
			intentClass = SelravanSupportListActivity.class;
			break;
		case SEQUENCE_NUM_TERM_OF_USE:
			// The terms page opens in an external browser, not a screen here, so intentClass stays
			// null, as it does for the update dialog.
			String url = String.format("http://%s/terms/", 
					SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), 
							SelravanSdk.getSettings().isAdult()));
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case SEQUENCE_NUM_ABOUT_SELRAVAN:
			intentClass = SelravanAboutActivity.class;
			break;
		case SEQUENCE_NUM_UPDATE:
			SelravanUtil.showUpdateDialog(this);
			break;
		default:
			break;
		}

		if (intentClass != null) {
			Intent intent = new Intent(this, intentClass);
			// Only the theme is passed. SelravanGoldActivity reads the missing hide flag as false,
			// so its action bar stays visible.
			intent.putExtra(SelravanActionbarActivity.KEY_THEME, getThemeColor());
			startActivity(intent);
		}
	}
}
