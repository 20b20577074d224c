/*
 * Reads the common reply envelope of the mobile API into fields: code, result map, error number
 * and error message. A reply counts as successful only if the base response succeeds and the code
 * is exactly "ok". Subclasses override loadJson, call this version first and then read getResult
 * for their own data.
 */
package com.selravan.game.core.api;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.api.base.SelravanResponse;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public abstract class SelravanApiResponse<T extends SelravanApiRequest<?>> extends SelravanResponse<T>  {

    /**
     * Gson shape of the envelope; "result" is kept as an untyped map for subclasses to convert.
     */
    static class JsonResponse {
        @SerializedName("code")
        private String code;

        @SerializedName("result")
        private Map<String, Object> result;

        /**
         * Left at 0 when the reply has no "error_no".
         */
        @SerializedName("error_no")
        private int errorNo;

        @SerializedName("error_message")
        private String errorMessage;

        public String getCode() {
            return code;
        }

        public Map<String, Object> getResult() {
            return result;
        }

        public int getErrorNo() {
            return errorNo;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    private String code;
    private Map<String, Object> result;
    private int errorNumber;
    private String errorMessage;
    
    public SelravanApiResponse(T sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }
    
    @Override
    protected void loadJson(String json) {
        // Gson fills only the fields present in the JSON; missing strings and the result stay
        // null.
        JsonResponse o = getGson().fromJson(json, JsonResponse.class);
        
        this.code = o.getCode();
        this.result = o.getResult();
        this.errorNumber = o.getErrorNo();
        this.errorMessage = o.getErrorMessage();
    }
    
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public boolean isSuccess() {
        // Null-safe comparison; for example, a code of "ng" gives false even when the HTTP
        // exchange succeeded.
        return super.isSuccess() && code != null && code.equals("ok");
    }

    public Map<String, Object> getResult() {
        return result;
    }

    public int getErrorNumber() {
        return errorNumber;
    }
}
