/*
 * Turns a people reply into paging totals and a list of persons. loadJson takes "entry" either as
 * an array or as a single object, and both parser classes supply totalResults and itemsPerPage
 * through JsonParserObject. A single person is wrapped into a one-element list.
 */
package com.selravan.game.api.people;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.api.base.SelravanResponse;
import com.selravan.game.api.model.SelravanPerson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public final class SelravanPeopleResponse extends SelravanResponse<SelravanPeopleRequest> {
	
	private int mTotalResults;
	private int mItemsPerPage;
	private List<SelravanPerson> mPersons;

	public SelravanPeopleResponse(SelravanPeopleRequest sourceRequest, HttpResponse response) throws IOException {
		super(sourceRequest, response);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadJson(String json) {
		// The list is created before the success check, so getPersons returns an empty list rather
		// than null after a failure or an empty entry.
		mPersons = new ArrayList<SelravanPerson>();
		// On failure both totals keep their default of 0.
		if (isSuccess() && !isEntryEmpty(json)) {
			//people is a JSON array
			if (isEntryList(json)) {
				JsonListObject o = getGson().fromJson(json, JsonListObject.class);
				mTotalResults = o.getTotalResults();
				mItemsPerPage = o.getItemsPerPage();
				// The entry key can be absent from the parsed JSON, so a null list is skipped
				// instead of passed to addAll.
				if (o.getEntries() != null) {
					mPersons.addAll(o.getEntries());
				}
			//single person is a JSON object
			} else {
				JsonObject o = getGson().fromJson(json, JsonObject.class);
				mTotalResults = o.getTotalResults();
				mItemsPerPage = o.getItemsPerPage();
				// getEntries returns null when no single entry was parsed, so it is checked before
				// adding.
				if (o.getEntries() != null) {
					mPersons.addAll(o.getEntries());
				}
			}
		}

	}
	
	public int getTotalResults() {
		return mTotalResults;
	}

	public int getItemsPerPage() {
		return mItemsPerPage;
	}

	public List<SelravanPerson> getPersons() {
		return mPersons;
	}
	
	private static class JsonListObject extends JsonParserObject {
		@SerializedName("entry")
		private List<SelravanPerson> mEntries;

		public List<SelravanPerson> getEntries() {
			return mEntries;
		}
	}
	
	private static class JsonObject extends JsonParserObject {
		@SerializedName("entry")
		private SelravanPerson mEntry;
		private List<SelravanPerson> mEntries;

		public List<SelravanPerson> getEntries() {
			// A single person object is wrapped into a new list; otherwise the field is returned
			// unchanged.
			if (mEntry != null) {
				mEntries = new ArrayList<SelravanPerson>();
				mEntries.add(mEntry);
			}
			return mEntries;
		}
	}
}
