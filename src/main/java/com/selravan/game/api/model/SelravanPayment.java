/*
 * Gson model for a payment: ids, a status code, URLs, purchased items and timestamps. It can also
 * start the payment screen. openTransactionDialog passes transactionUrl and a theme value to
 * SelravanPaymentActivity through intent extras, so a payment must carry a non-empty
 * transactionUrl before the dialog is opened.
 */
package com.selravan.game.api.model;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.api.ui.SelravanPaymentActivity;
import com.selravan.game.auth.SelravanAuthActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * [Description] Payment model
 */
public class SelravanPayment implements Serializable {

    private static final long serialVersionUID = -3620943966307758592L;

    /**
     * Published payment
     */
    public static final int STATUS_PUBLISHED = 1;

    /**
     * Completed payment
     */
    public static final int STATUS_COMPLETED = 2;

    /**
     * Canceled payment
     */
    public static final int STATUS_CANCELED = 3;

    /**
     * Expired payment
     */
    public static final int STATUS_EXPIRED = 4;

    @SerializedName("transactionUrl")
    private String mTransactionUrl;

    @SerializedName("paymentId")
    private String mPaymentId;

    @SerializedName("appId")
    private String mAppId;

    @SerializedName("userId")
    private String mUserId;

    /**
     * Holds one of the STATUS_ constants. It is 0 when the JSON has no "status" key, and 0 matches
     * none of them.
     */
    @SerializedName("status")
    private int mStatus;

    @SerializedName("callbackUrl")
    private String mCallbackUrl;

    @SerializedName("finishPageUrl")
    private String mFinishPageUrl;

    @SerializedName("message")
    private String mMessage;

    /**
     * Gson builds this class through its no-arg constructor, so the initializer runs first. A
     * reply without "paymentItems" keeps this empty list instead of null.
     */
    @SerializedName("paymentItems")
    private List<SelravanPaymentItem> mPaymentItems = new ArrayList<>();

    /**
     * Converted by whatever date handling the Gson instance uses. A missing key leaves null.
     */
    @SerializedName("orderedTime")
    private Date mOrderedTime;

    /**
     * Null until the JSON supplies an execution time.
     */
    @SerializedName("executedTime")
    private Date mExecutedTime;

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPaymentId(String paymentId) {
        this.mPaymentId = paymentId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getTransactionUrl() {
        return mTransactionUrl;
    }

    public void setTransactionUrl(String transactionUrl) {
        this.mTransactionUrl = transactionUrl;
    }

    public String getCallbackUrl() {
        return mCallbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.mCallbackUrl = callbackUrl;
    }

    public String getFinishPageUrl() {
        return mFinishPageUrl;
    }

    public void setFinishPageUrl(String finishPageUrl) {
        this.mFinishPageUrl = finishPageUrl;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public List<SelravanPaymentItem> getPaymentItems() {
        return mPaymentItems;
    }

    public void setPaymentItems(List<SelravanPaymentItem> paymentItems) {
        this.mPaymentItems = paymentItems;
    }

    public Date getOrderedTime() {
        return mOrderedTime;
    }

    public void setOrderedTime(Date orderedTime) {
        this.mOrderedTime = orderedTime;
    }

    public Date getExecutedTime() {
        return mExecutedTime;
    }

    public void setExecutedTime(Date executedTime) {
        this.mExecutedTime = executedTime;
    }

    /**
     * Opens payment dialog using SelravanPaymentActivity with the default theme color (1)
     * @param context View context
     */
    public void openTransactionDialog(Context context) {
        // Delegates with SelravanAuthActivity.THEME_BLACK as the theme value.
        openTransactionDialog(context, SelravanAuthActivity.THEME_BLACK);
    }

    public void openTransactionDialog(Context context, int themeColor) {
        // An empty URL throws before any intent is built, so the activity never opens with a blank
        // page.
        if (mTransactionUrl.isEmpty())
            throw new RuntimeException("transactionUrl is empty.");

        // The URL and theme travel as intent extras. The "URL" key must match what
        // SelravanPaymentActivity reads.
        Intent intent = new Intent(context, SelravanPaymentActivity.class);
        intent.putExtra("URL", mTransactionUrl);
        intent.putExtra(SelravanPaymentActivity.KEY_THEME, themeColor);
        context.startActivity(intent);
    }
}
