/*
 * Navigation drawer panel that inflates its menu layout into itself and wires each entry. Web
 * entries open the browser on the menu domain for the current environment and adult flag, two
 * entries start SDK activities, and an update entry with its divider appears only when the update
 * check passes. It records android:layout_gravity from XML so the drawer layout and menu button
 * know which side it is on. The context must be an Activity because every click launches through
 * it.
 */
package com.selravan.game.api.ui.parts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.selravan.game.R;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.api.ui.SelravanAboutActivity;
import com.selravan.game.api.ui.SelravanGoldActivity;
import com.selravan.game.core.SelravanUtil;

/**
 * NavigationView
 *
 */
public class SelravanNavigationView extends NavigationView {
    private int layoutGravity = Gravity.LEFT;
    private Context context;

    public SelravanNavigationView(Context context) {
        super(context);
        initialize(context, null);
    }

    public SelravanNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SelravanNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @SuppressLint("Recycle")
    private void initialize(final Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            // Parse layout_gravity here
            int[] array = new int[]{android.R.attr.layout_gravity};
            TypedArray ta = context.obtainStyledAttributes(attrs, array);
            // If gravity is not specified in attributes,
            // TypedArray::length() == 0;
            if (ta != null && ta.length() == 1) {
                // Get desired gravity, first value is gravity
                layoutGravity = ta.getInteger(0, Gravity.LEFT);
            }
        }

        // Drawerにレイアウトをセットする
        View.inflate(context, R.layout.selravan_navigation_view, this);

        // ロゴ
        final Activity activity = (Activity) context;
        // The Activity cast is made once during construction and captured by every listener below,
        // so a non-Activity context fails at inflation, not on click.
        View btnView = findViewById(R.id.drawer_selravan_logo);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The domain is recomputed on each click, so changes to the environment or adult
                // setting after construction take effect. The logo opens the "/home/" path on it.
                String url = String.format("http://%s/home/",
                        SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult()));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        // Gold Store
        btnView = findViewById(R.id.drawer_gold_store);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gold Store and About start in-app activities instead of opening URLs.
                Intent intent = new Intent(activity, SelravanGoldActivity.class);
                activity.startActivity(intent);
            }
        });

        // FAQ
        btnView = findViewById(R.id.drawer_faq);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The FAQ, game support and website contact paths match the entries on the support
                // list screen.
                String url = String.format("https://%s/support/", SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult()));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        // Game Support
        btnView = findViewById(R.id.drawer_game_support);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = String.format("http://%s/support/game-inquiries/", SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult()));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        // Website Contact
        btnView = findViewById(R.id.drawer_website_contact);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = String.format("https://%s/support/general-inquiries/", SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult()));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        // TOS
        btnView = findViewById(R.id.drawer_terms);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = String.format("http://%s/terms/", SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult()));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        // About
        btnView = findViewById(R.id.drawer_about_selravan);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 画面を開く
                Intent intent = new Intent(activity, SelravanAboutActivity.class);
                activity.startActivity(intent);
            }
        });

        // The update entry and its divider stay hidden unless checkUpdateVersion returns true when
        // the view is constructed; the check is not repeated. Tapping the entry uses
        // SelravanUtil.showUpdateDialog, not the splash screen's dialog.
        if (SelravanUtil.checkUpdateVersion(context)) {
            findViewById(R.id.drawer_update_divider).setVisibility(View.VISIBLE);
            btnView = findViewById(R.id.drawer_update);
            btnView.setVisibility(View.VISIBLE);
            btnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelravanUtil.showUpdateDialog(activity);
                }
            });
        }
    }

    /**
     * Read by SelravanDrawerLayout.getDrawerGravity, whose result decides which side the menu
     * button opens.
     */
    public int getLayoutGravity() {
        return layoutGravity;
    }
}
