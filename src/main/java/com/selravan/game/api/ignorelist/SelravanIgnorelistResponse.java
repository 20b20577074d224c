/*
 * Parses an ignorelist reply into a total count, a page size and a list of items. The base class
 * constructor calls loadJson with the body. loadJson accepts "entry" either as an array or as a
 * single object, and turns both into one list. Results are read through the getters once
 * construction finishes.
 */
package com.selravan.game.api.ignorelist;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.api.base.SelravanResponse;
import com.selravan.game.api.model.SelravanIgnorelistItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * [Description] Ignorelist API Response
 */

public final class SelravanIgnorelistResponse extends SelravanResponse<SelravanIgnorelistRequest> {

    /**
     * Stays -1 when the reply failed or had no entries, which tells that case apart from a real
     * total of 0.
     */
    private int mTotalResults;
    /**
     * Stays 0 on the early-return path, because it is never assigned there.
     */
    private int mItemsPerPage;
    private List<SelravanIgnorelistItem> mIgnorelist;

    public SelravanIgnorelistResponse(SelravanIgnorelistRequest sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        // set here, not in the field's initializer, which would run after the super constructor's loadJson
        mTotalResults = -1;
        // A new empty list is made on every load, so getIgnorelist returns an empty list, not
        // null, on failure.
        mIgnorelist = new ArrayList<>();

        // A failed or entry-less reply returns here, leaving the total at -1 and the list empty.
        if (!isSuccess() || isEntryEmpty(json))
            return;

        // The server may send "entry" as an array or as a single object. Each shape needs its own
        // Gson holder class, because one field type cannot take both.
        if (isEntryList(json)) {
            JsonListObject itemListObj = getGson().fromJson(json, JsonListObject.class);
            mTotalResults = itemListObj.getTotalResults();
            mItemsPerPage = itemListObj.getItemsPerPage();
            // If the JSON has no "entry" key, the holder's list is null, so it is checked before
            // copying.
            if (itemListObj.getEntries() != null) {
                mIgnorelist.addAll(itemListObj.getEntries());
            }
        } else {
            JsonObject itemObj = getGson().fromJson(json, JsonObject.class);
            mTotalResults = itemObj.getTotalResults();
            mItemsPerPage = itemObj.getItemsPerPage();
            if (itemObj.getEntries() != null) {
                mIgnorelist.addAll(itemObj.getEntries());
            }
        }
    }

    public int getTotalResults() {
        return this.mTotalResults;
    }

    public int getItemsPerPage() {
        return this.mItemsPerPage;
    }

    public List<SelravanIgnorelistItem> getIgnorelist() {
        return mIgnorelist;
    }

    /**
     * Gson target used when "entry" is a JSON array.
     */
    private static class JsonListObject extends JsonParserObject {
        @SerializedName("entry")
        private List<SelravanIgnorelistItem> mEntries;

        public List<SelravanIgnorelistItem> getEntries() {
            return mEntries;
        }
    }

    /**
     * Gson target used when "entry" is a single JSON object.
     */
    private static class JsonObject extends JsonParserObject {
        @SerializedName("entry")
        private SelravanIgnorelistItem mEntry;

        /**
         * This field has no JSON mapping; getEntries fills it from mEntry so both holders return
         * the same type. For example, {"entry":{"id":"5"}} gives a list of one item.
         */
        private List<SelravanIgnorelistItem> mEntries;

        public List<SelravanIgnorelistItem> getEntries() {
            // Each call builds a new one-item list while mEntry is set. Without an entry it
            // returns mEntries as Gson left it, which is null.
            if (mEntry != null) {
                mEntries = new ArrayList<>();
                mEntries.add(mEntry);
            }

            return mEntries;
        }
    }
}
