/*
 * Drawer layout that reads a slideEnabled styleable attribute, which defaults to true, and locks
 * its drawers closed at construction when it is false. It also reports which side its navigation
 * view is on. All three constructors share one initializer.
 */
package com.selravan.game.api.ui.parts;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;

import com.selravan.game.R;
import com.selravan.game.core.SelravanUtil;

/**
 * Drawer
 * 
 */
public class SelravanDrawerLayout extends DrawerLayout {
    private boolean isSlideEnabled = true;

    public SelravanDrawerLayout(Context context) {
        super(context);
        initialize(null, 0);
    }

    public SelravanDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0);
    }

    public SelravanDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs, defStyle);
    }

    private void initialize(AttributeSet attrs, int defStyle) {
        // With null attrs, only the default style can supply slideEnabled, so it normally stays
        // true. The TypedArray is recycled after reading because the framework pools these arrays.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SelravanDrawerLayout, defStyle, 0);
        isSlideEnabled = typedArray.getBoolean(R.styleable.SelravanDrawerLayout_slideEnabled, true);
        if (!isSlideEnabled) {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        typedArray.recycle();
    }

    public boolean isSlideEnabled() {
        return isSlideEnabled;
    }

    /**
     * DrawerLayoutの現在の位置を取得する。
     */
    public int getDrawerGravity() {
        SelravanNavigationView navi = SelravanUtil.getNavigationView(this);
        // Falls back to Gravity.LEFT when the utility finds no SelravanNavigationView.
        return (navi != null) ? navi.getLayoutGravity() : Gravity.LEFT;
    }
}
