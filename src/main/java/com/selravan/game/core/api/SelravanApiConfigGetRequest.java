/*
 * Sends the "Config.Get" command through the shared POST request machinery, adding the app's
 * version code to the parameters, and wraps the reply in a SelravanApiConfigGetResponse.
 */
package com.selravan.game.core.api;

import android.content.Context;

import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.core.SelravanUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SelravanApiConfigGetRequest extends SelravanApiRequest<SelravanApiConfigGetResponse> {

    private Context mContext;

    public SelravanApiConfigGetRequest(SelravanApi api, Context context) {
        super(api);
        mContext = context;
        // The command name is serialized into the body's "command" field by the base class.
        setCommand("Config.Get");
    }

    @Override
    protected SelravanApiConfigGetResponse getSelravanResponse(HttpResponse response)
            throws IOException {
        // Hands the raw HTTP reply to the typed response, whose constructor chain parses the
        // envelope and config fields.
        return new SelravanApiConfigGetResponse(this, response);
    }

    @Override
    protected String getJson() {
    	// The version code is put into the shared parameter map just before the base class
    	// serializes it, so it always reflects the current context; repeated calls replace the
    	// same key.
    	getApiParameters().put("versionCode", SelravanUtil.getVersionCode(mContext));
        return super.getJson();
    }
}
