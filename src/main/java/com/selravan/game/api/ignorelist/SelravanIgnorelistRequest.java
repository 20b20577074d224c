/*
 * Builds a request to the ignorelist endpoint. The path comes from the guid, selector and optional
 * pid fields, which buildEndpoint reads when the base class assembles the URI, so set them before
 * sending. Paging and format values go into the parameter map shared with the base class. When a
 * reply arrives, getSelravanResponse hands it to SelravanIgnorelistResponse for parsing.
 */
package com.selravan.game.api.ignorelist;

import android.net.Uri;

import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.base.SelravanRequest;
import com.selravan.game.core.SelravanUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * [Description] Ignorelist API Request
 */
public final class SelravanIgnorelistRequest extends SelravanRequest<SelravanIgnorelistResponse> {

    private String mPid;
    private String mGuid;
    /**
     * Default selector path segment, used unless setSelector replaces it before the request is
     * built.
     */
    private String mSelector = "@all";

    public SelravanIgnorelistRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {

        // Segments are appended in a fixed order: ignorelist, guid, selector, then pid.
        // appendEncodedPath adds text without escaping it, so each value must already be URL-safe.
        // For example, guid "@me" with the default selector gives ignorelist/@me/@all.
        uri.appendEncodedPath("ignorelist");
        uri.appendEncodedPath(mGuid);
        uri.appendEncodedPath(mSelector);

        // When pid is null the path ends at the selector segment.
        if (mPid!=null)
            uri.appendEncodedPath(mPid);
    }

    @Override
    protected SelravanIgnorelistResponse getSelravanResponse(HttpResponse response) throws IOException {

        try {
            // A parse IOException is printed and rethrown wrapped in a RuntimeException, so it
            // reaches callers as unchecked rather than through the declared IOException.
            return new SelravanIgnorelistResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public String getSelector() {
        return mSelector;
    }

    public void setSelector(String selector) {
        mSelector = selector;
    }

    public String getPid() {
        return mPid;
    }

    public void setPid(String pid) {
        mPid = pid;
    }

    String getFormat() {
        // Package-private, so only code in this package reads or writes the "format" parameter.
        return (String) getParameters().get("format");
    }

    void setFormat(String format) {
        getParameters().put("format", format);
    }

    public List<String> getFields() {
        // This class has no setter for it: the method returns whatever list some other code stored
        // under "fields", or null if none was stored.
        return (List<String>) getParameters().get("fields");
    }

    public int getCount() {
        // Returns 0 when "count" is not in the parameter map, through the default passed to
        // SelravanUtil.getInt.
        return SelravanUtil.getInt(getParameters(), "count", 0);
    }

    public void setCount(int count) {
        // The value is stored boxed in the parameter map, where getCount reads it back.
        getParameters().put("count", count);
    }

    public int getStartIndex() {
        // Returns 0 until setStartIndex stores a value, the same way getCount defaults.
        return SelravanUtil.getInt(getParameters(), "startIndex", 0);
    }

    public void setStartIndex(int startIndex) {
        getParameters().put("startIndex", startIndex);
    }
}
