/*
 * Serializable line of a payment: item id, item name, unit price and quantity. Gson maps them to
 * the JSON keys itemId, itemName, unitPrice and quantity, and each has a getter and setter.
 */
package com.selravan.game.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * [Description] Item of a payment
 */
public class SelravanPaymentItem implements Serializable {

    private static final long serialVersionUID = 8836190046371518270L;

    @SerializedName("itemId")
    private String mItemId;

    @SerializedName("itemName")
    private String mItemName;

    /**
     * Price and quantity are ints, so a reply without these keys leaves them at 0.
     */
    @SerializedName("unitPrice")
    private int mUnitPrice;

    @SerializedName("quantity")
    private int mQuantity;

    public String getItemId() {
        return mItemId;
    }

    public void setItemId(String itemId) {
        this.mItemId = itemId;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        this.mItemName = itemName;
    }

    public int getUnitPrice() {
        return mUnitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.mUnitPrice = unitPrice;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        this.mQuantity = quantity;
    }
}
