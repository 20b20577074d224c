/*
 * Base screen that shows a toolbar and a list built from two string-array resources that
 * subclasses name. onCreate sets the layout and runs init. init builds the items, attaches the
 * adapter with this activity as the click listener, and styles the toolbar from the intent's
 * theme_color extra and the subclass title. Subclasses supply the array IDs and the title, and
 * handle item clicks through onItemClick.
 */
package com.selravan.game.core.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selravan.game.R;
import com.selravan.game.api.ui.SelravanActionbarActivity;
import com.selravan.game.auth.SelravanAuthActivity;
import com.selravan.game.core.ui.adapter.SelravanMenuAdapter;
import com.selravan.game.core.ui.adapter.SelravanMenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class SelravanListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * リストビュー
     */
    protected ListView mListView;

    /**
     * Actibity テーマカラー
     */
    private int mThemeColor = SelravanAuthActivity.THEME_BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selravan_menu_list);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow finishes this screen rather than navigating to a parent.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 初期化を行う。
     */
    private void init() {
        mListView = (ListView) findViewById(android.R.id.list);
        SelravanMenuAdapter adapter = new SelravanMenuAdapter(getApplicationContext(), R.layout.adapter_menu_list, getListItem());

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // A missing theme_color extra falls back to 1, the black scheme.
        setToolbarTheme(getIntent().getIntExtra(SelravanActionbarActivity.KEY_THEME, SelravanAuthActivity.THEME_BLACK), getTitleText());
    }

    /**
     * リストアイテムを取得する。
     * @return リストアイテム
     */
    protected List<SelravanMenuItem> getListItem() {
        List<SelravanMenuItem> listItem = new ArrayList<SelravanMenuItem>();

        // Titles and icon names are paired by index, and the icon array may be shorter. For
        // example, with three titles and two icon names, item 2 keeps iconId 0 and the adapter
        // hides its icon.
        String[] menuArray = getResources().getStringArray(getListArrayId());
        String[] iconArray = getResources().getStringArray(getListIconArrayId());

        for (int i = 0; i < menuArray.length; i++) {
            SelravanMenuItem item = new SelravanMenuItem();
            item.title = menuArray[i];
            if (i < iconArray.length) {
                // getIdentifier turns a drawable name into its resource ID and returns 0 when no
                // drawable has that name, which the adapter treats as no icon.
                item.iconId = getResources().getIdentifier(iconArray[i], "drawable", getPackageName());
            }
            // sequenceNum records the item's position in the resource array.
            item.sequenceNum = i;
            listItem.add(item);
        }

        return listItem;
    }

    /**
     * カラーテーマに合わせてテーマカラーを設定する。
     */
    private void setToolbarTheme(int themeColor, String title) {
        mThemeColor = themeColor;

        Toolbar toolbar = (Toolbar) findViewById(R.id.selravan_toolbar);
        // The back arrow drawable is tinted below so that it matches the title color of the chosen
        // scheme.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        switch (themeColor) {
            case SelravanAuthActivity.THEME_WHITE:
                // 背景カラー
                toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_white));
                // 文字カラー
                toolbar.setTitleTextColor(Color.BLACK);
                // Upアイコン
                upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                break;
            case SelravanAuthActivity.THEME_BLACK:
                // 背景カラー
                toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_black));
                // 文字カラー
                toolbar.setTitleTextColor(Color.WHITE);
                // Upアイコン
                upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                break;
        }

        // タイトル
        toolbar.setTitle(title);

        // The toolbar must become the support action bar before getSupportActionBar is used on the
        // following lines.
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Actibity テーマカラーを取得する。
     * @return　テーマカラー (SelravanAuthActivity.THEME_WHITE, SelravanAuthActivity.THEME_BLACK)
     */
    public int getThemeColor() {
        return mThemeColor;
    }

    /**
     * リストアイテム生成用 string-array ID
     * @return string-array ID
     */
    protected abstract int getListArrayId();

    /**
     * アイコン生成用 string-array ID
     * @return string-array ID
     */
    protected abstract int getListIconArrayId();

    /**
     * タイトルを取得する。
     * @return タイトル
     */
    protected abstract String getTitleText();
}
