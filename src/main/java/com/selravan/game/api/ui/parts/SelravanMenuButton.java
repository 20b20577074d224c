/*
 * Image button that toggles the screen's SelravanDrawerLayout. When attached, it searches the
 * activity's content root for the first direct child of that type. On click, it opens the drawer
 * on the navigation view's side, or locks it closed if it is already visible. Its Context must be
 * an Activity, or the cast throws when it is attached.
 */
package com.selravan.game.api.ui.parts;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * メニューボタン
 * 
 */
public class SelravanMenuButton extends ImageButton implements
        View.OnClickListener {
    private SelravanDrawerLayout mDrawerLayout;

    public SelravanMenuButton(Context context) {
        super(context);
        initialize(null, 0);
    }

    public SelravanMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0);
    }

    public SelravanMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only direct children of android.R.id.content are checked. If none is a
        // SelravanDrawerLayout, mDrawerLayout stays null and clicks do nothing.
        ViewGroup contentRoot = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        int size = contentRoot.getChildCount();
        for(int i = 0; i < size; ++i){
            View view = contentRoot.getChildAt(i);
            if (view instanceof SelravanDrawerLayout) {
                mDrawerLayout = (SelravanDrawerLayout) view;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mDrawerLayout != null) {

            // Closing is done by setting LOCK_MODE_LOCKED_CLOSED, which closes the drawer and
            // blocks swiping. Opening unlocks first so that a lock set here or by
            // slideEnabled=false doesn't block openDrawer. Any gravity other than Gravity.RIGHT is
            // handled as left.
            int gravity = mDrawerLayout.getDrawerGravity();
            if (gravity == Gravity.RIGHT) {
                if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            } else {
                if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        }
    }

    /**
     * The attributes are ignored. The button only registers itself as its own click listener, so a
     * listener set later through setOnClickListener replaces the toggle.
     */
    private void initialize(AttributeSet attrs, int defStyle) {
        setOnClickListener(this);
    }
}
