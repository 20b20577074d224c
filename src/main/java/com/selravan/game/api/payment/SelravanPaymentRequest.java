/*
 * Describes a payment API call by building the endpoint path from the guid, selector, app id and
 * an optional payment id. It also sends the held payment as the JSON body and wraps the HTTP reply
 * in a SelravanPaymentResponse. The setters only store values, which are read when the overridden
 * buildEndpoint and getJson hooks run.
 */
package com.selravan.game.api.payment;

import android.net.Uri;

import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.base.SelravanRequest;
import com.selravan.game.api.model.SelravanPayment;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SelravanPaymentRequest extends SelravanRequest<SelravanPaymentResponse> {

	private String mGuid;
	private String mSelector = "@self";
	private String mAppId = "@app";
	private String mPaymentId;
	private SelravanPayment mPayment;
	
	
	public SelravanPaymentRequest(SelravanApi api) {
		super(api);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uri) {
		uri.appendPath("payment");
		// appendEncodedPath inserts the value as already encoded, so any reserved characters in
		// the guid must be encoded by the caller.
		uri.appendEncodedPath(mGuid);
		uri.appendEncodedPath(mSelector);
		uri.appendEncodedPath(mAppId);
		// The payment id is optional; without it the path ends at the app id segment.
		if (mPaymentId != null)
			uri.appendEncodedPath(mPaymentId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SelravanPaymentResponse getSelravanResponse(HttpResponse response) throws IOException {
		try {
			return new SelravanPaymentResponse(this, response);
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is printed and then rethrown unchecked, so callers get a
			// RuntimeException carrying it as the cause.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getJson() {
		// The body is the Gson JSON of mPayment; with no payment set, Gson yields the text null.
		return getGson().toJson(mPayment);
	}

	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		this.mGuid = guid;
	}

	public String getSelector() {
		return mSelector;
	}

	public void setSelector(String selector) {
		this.mSelector = selector;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		this.mAppId = appId;
	}

	/**
	 * The format is kept in the shared parameters map under "format" rather than in a field.
	 */
	String getFormat() {
		return (String)getParameters().get("format");
	}

	void setFormat(String format) {
		getParameters().put("format", format);
	}

	public SelravanPayment getPayment() {
		return mPayment;
	}

	public void setPayment(SelravanPayment payment) {
		this.mPayment = payment;
	}

	public String getPaymentId() {
		return mPaymentId;
	}

	public void setPaymentId(String paymentId) {
		this.mPaymentId = paymentId;
	}

}
