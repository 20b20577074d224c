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

    private int mTotalResults;
    private int mItemsPerPage;
    private List<SelravanIgnorelistItem> mIgnorelist;

    public SelravanIgnorelistResponse(SelravanIgnorelistRequest sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        // set here, not in the field's initializer, which would run after the super constructor's loadJson
        mTotalResults = -1;
        mIgnorelist = new ArrayList<>();

        if (!isSuccess() || isEntryEmpty(json))
            return;

        if (isEntryList(json)) {
            JsonListObject msgListObj = getGson().fromJson(json, JsonListObject.class);
            mTotalResults = msgListObj.getTotalResults();
            mItemsPerPage = msgListObj.getItemsPerPage();
            if (msgListObj.getEntries() != null) {
                mIgnorelist.addAll(msgListObj.getEntries());
            }
        } else {
            JsonObject msgObj = getGson().fromJson(json, JsonObject.class);
            mTotalResults = msgObj.getTotalResults();
            mItemsPerPage = msgObj.getItemsPerPage();
            if (msgObj.getEntries() != null) {
                mIgnorelist.addAll(msgObj.getEntries());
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

    private static class JsonListObject extends JsonParserObject {
        @SerializedName("entry")
        private List<SelravanIgnorelistItem> mEntries;

        public List<SelravanIgnorelistItem> getEntries() {
            return mEntries;
        }
    }

    private static class JsonObject extends JsonParserObject {
        @SerializedName("entry")
        private SelravanIgnorelistItem mEntry;

        private List<SelravanIgnorelistItem> mEntries;

        public List<SelravanIgnorelistItem> getEntries() {
            if (mEntry != null) {
                mEntries = new ArrayList<>();
                mEntries.add(mEntry);
            }

            return mEntries;
        }
    }
}
