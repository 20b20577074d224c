/*
 * Turns the JSON body of a payment reply into a list of payments. loadJson accepts "entry" either
 * as an array or as a single object. A single object is wrapped into a one-element list, so
 * getPayments returns a list in both cases.
 */
package com.selravan.game.api.payment;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.api.base.SelravanResponse;
import com.selravan.game.api.model.SelravanPayment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public class SelravanPaymentResponse extends SelravanResponse<SelravanPaymentRequest> {

	private List<SelravanPayment> mPayments;
	
	public SelravanPaymentResponse(SelravanPaymentRequest sourceRequest,
			HttpResponse response) throws IOException {
		super(sourceRequest, response);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadJson(String json) {
		// On failure or an empty entry, mPayments is never assigned and getPayments returns null.
		if (isSuccess() && !isEntryEmpty(json)) {
			if (isEntryList(json)) {
				JsonListObject o = getGson().fromJson(json, JsonListObject.class);
				mPayments = o.getEntries();
			} else {
				JsonObject o = getGson().fromJson(json, JsonObject.class);
				mPayments = o.getEntries();
			}
		}
	}

	public List<SelravanPayment> getPayments() {
		return mPayments;
	}
	
	private static class JsonListObject extends JsonParserObject {
		@SerializedName("entry")
		private List<SelravanPayment> mEntries;

		public List<SelravanPayment> getEntries() {
			return mEntries;
		}
		
	}
	
	private static class JsonObject extends JsonParserObject {
		@SerializedName("entry")
		private SelravanPayment mEntry;
		/**
		 * This field has no SerializedName and is filled by getEntries from the single entry.
		 */
		private List<SelravanPayment> mEntries;

		public List<SelravanPayment> getEntries() {
			// When no entry was parsed, the current mEntries is returned unchanged.
			if (mEntry != null) {
				// Each call builds a new one-element list around the same entry.
				mEntries = new ArrayList<SelravanPayment>();
				mEntries.add(mEntry);
			}
			return mEntries;
		}
	}
}
