/*
 * Wraps the reply to an activity request. The base constructor records the status and the body,
 * and loadJson ignores the body, so only the status and error text are kept.
 */
package com.selravan.game.api.activity;

import com.selravan.game.api.base.SelravanResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SelravanActivityResponse extends SelravanResponse<SelravanActivityRequest> {    

    public SelravanActivityResponse(SelravanActivityRequest sourceRequest, HttpResponse response)
            throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
    }
}
