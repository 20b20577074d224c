/*
 * Plain data for one menu row, filled by SelravanListActivity and read by the adapter.
 */
package com.selravan.game.core.ui.adapter;

public class SelravanMenuItem {
    public int iconId = 0;
    public String title;
    public boolean isSpecialWording = false;
    public int sequenceNum;
}
