/*
 * Wraps the reply to a message request. Its loadJson does nothing, so no fields are parsed and
 * only what the base class keeps is available.
 */
package com.selravan.game.api.message;

import com.selravan.game.api.base.SelravanResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * [Description] Message API Response
 */

public class SelravanMessageResponse extends SelravanResponse<SelravanMessageRequest> {

    public SelravanMessageResponse(SelravanMessageRequest sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {

    }
}
