/*
 * Parses an inspection reply into a list of SelravanUserText entries. The base class constructor
 * calls loadJson. A failed or empty reply gives an empty list, and "entry" is accepted either as
 * an array or as a single object. Nested holder classes give Gson a target for each shape.
 */
package com.selravan.game.api.inspection;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.api.base.SelravanResponse;
import com.selravan.game.api.model.SelravanUserText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * [Description] Inspection API Response
 */

final public class SelravanInspectionResponse extends SelravanResponse<SelravanInspectionRequest> {

    private List<SelravanUserText> mUserTexts;

    public SelravanInspectionResponse(SelravanInspectionRequest sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        // This runs before any early return, so getUserTexts gives an empty list, not null, once
        // loading has run.
        mUserTexts = new ArrayList<>();

        // Returns early for an error reply or one with no entries, leaving the list empty.
        if (!isSuccess() || isEntryEmpty(json))
            return;

        // The array and single-object forms of "entry" need different Gson target classes.
        if (isEntryList(json)) {
            JsonListObject textListObj = getGson().fromJson(json, JsonListObject.class);

            // The list may be null when the JSON has no "entry" key.
            if (textListObj.getEntries() != null) {
                mUserTexts.addAll(textListObj.getEntries());
            }
        } else {
            JsonObject textObj = getGson().fromJson(json, JsonObject.class);

            if (textObj.getEntries() != null) {
                mUserTexts.addAll(textObj.getEntries());
            }
        }
    }

    public List<SelravanUserText> getUserTexts() {
        return this.mUserTexts;
    }

    private static class JsonListObject extends JsonParserObject {
        @SerializedName("entry")
        private List<SelravanUserText> mEntries;

        public List<SelravanUserText> getEntries() {
            return mEntries;
        }
    }

    /**
     * Used when "entry" is one object. mEntries has no mapping and is built from mEntry on each
     * call to getEntries.
     */
    private static class JsonObject extends JsonParserObject {
        @SerializedName("entry")
        private SelravanUserText mEntry;

        private List<SelravanUserText> mEntries;

        /**
         * Returns a new one-item list when an entry was parsed, otherwise null.
         */
        public List<SelravanUserText> getEntries() {
            if (mEntry != null) {
                mEntries = new ArrayList<>();
                mEntries.add(mEntry);
            }

            return mEntries;
        }
    }
}
