/*
 * Turns a thumbnail reply into a list of thumbnails. loadJson expects "entry" to be an array and
 * parses it directly, with no single-object branch.
 */
package com.selravan.game.api.thumbnail;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.api.base.SelravanResponse;
import com.selravan.game.api.model.SelravanThumbnail;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;

public class SelravanThumbnailResponse extends SelravanResponse<SelravanThumbnailRequest> {

	private List<SelravanThumbnail> thumbnails;
	
	
	public SelravanThumbnailResponse(SelravanThumbnailRequest sourceRequest,
			HttpResponse response) throws IOException {
		super(sourceRequest, response);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadJson(String json) {
		// On failure or an empty entry, thumbnails is never assigned and getThumbnails returns
		// null.
		if (isSuccess() && !isEntryEmpty(json)) {
			JsonObject o = getGson().fromJson(json, JsonObject.class);
			thumbnails = o.getEntry();
		}

	}
	
	public List<SelravanThumbnail> getThumbnails() { 
		return thumbnails; 
	}
	
	private static class JsonObject extends JsonParserObject {
		@SerializedName("entry")
		private List<SelravanThumbnail> entry;

		public List<SelravanThumbnail> getEntry() {
			return entry;
		}

		/**
		 * Setter for the parsed list; loadJson reads the list through getEntry and does not call
		 * this setter.
		 */
		public void setEntry(List<SelravanThumbnail> entry) {
			this.entry = entry;
		}
	}
}
