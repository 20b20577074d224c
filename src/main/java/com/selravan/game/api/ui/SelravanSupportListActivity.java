/*
 * Support menu list screen. The base list activity gets its title and its label and icon resource
 * arrays from here, and tapping an item opens the browser on a support page. The page URL is built
 * from the menu domain for the current environment and adult flag, and the choice depends on the
 * item's sequenceNum, not its list position.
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

/**
 * サポート
 *
 */
public class SelravanSupportListActivity extends SelravanListActivity {
    /**
     * These values are compared with SelravanMenuItem.sequenceNum in onItemClick.
     */
    private static final int SEQUENCE_NUM_FAQ = 0;
    private static final int SEQUENCE_NUM_WEBSITE_CONTACT = 1;
    private static final int SEQUENCE_NUM_GAME_SUPPORT = 2;

    @Override
    protected String getTitleText() {
        return getString(R.string.menu_support);
    }

    @Override
    protected int getListArrayId() {
        return R.array.list_support_array;
    }

    @Override
    protected int getListIconArrayId() {
        return R.array.list_support_icon_array;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ListView listView = (ListView) parent;

        // クリックされたアイテムを取得します
        SelravanMenuItem item = (SelravanMenuItem) listView
                .getItemAtPosition(position);

        String url = null;
        switch (item.sequenceNum) {
        case SEQUENCE_NUM_FAQ:
            url = String.format("https://%s/support/",
                    SelravanUtil.getMenuDomain(SelravanSdk.getSettings()
                            .getEnvironment(), SelravanSdk.getSettings().isAdult()));

            break;
        case SEQUENCE_NUM_WEBSITE_CONTACT:
            url = String.format("https://%s/support/general-inquiries/",
                    SelravanUtil.getMenuDomain(SelravanSdk.getSettings()
                            .getEnvironment(), SelravanSdk.getSettings().isAdult()));
            break;
        case SEQUENCE_NUM_GAME_SUPPORT:
            url = String.format("http://%s/support/game-inquiries/",
                    SelravanUtil.getMenuDomain(SelravanSdk.getSettings()
                            .getEnvironment(), SelravanSdk.getSettings().isAdult()));
            break;
        }

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
