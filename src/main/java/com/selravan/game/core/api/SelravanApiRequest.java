/*
 * Base for mobile API commands sent as a POST to the environment's API base URL. Every command
 * goes to that same URL: the path is left unchanged and the command is named in the JSON body as
 * {"command": name, "params": {...}}. Subclasses set the command in their constructor and may add
 * entries to the parameter map before getJson runs. For example, Config.Get with version code 12
 * serializes as {"command":"Config.Get","params":{"versionCode":12}}.
 */
package com.selravan.game.core.api;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.base.SelravanRequest;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.core.SelravanUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class SelravanApiRequest<T extends SelravanApiResponse<?>> extends SelravanRequest<T> {
	
    /**
     * Defaults to the empty string, so a subclass that never calls setCommand sends "command":"".
     */
    private String command = "";

    /**
     * Mutable map shared with subclasses through getApiParameters; its contents at serialization
     * time become "params".
     */
    private Map<String, Object> apiParameters = new HashMap<String, Object>();

    public SelravanApiRequest(SelravanApi api) {
        super(api);
        setMethod("POST");
    }

    @Override
    protected Uri.Builder getBaseUri() {
        // The base URL is looked up from the SDK's current environment on every call, not cached.
        return Uri.parse(SelravanUtil.getSelravanApiEndpoint(SelravanSdk.getSettings().getEnvironment()))
                .buildUpon();
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        // do nothing
    }

    @Override
    protected String getJson() {
        JsonObject o = new JsonObject();
        o.setCommand(command);
        // The same map instance is handed over, so values added by subclasses before this call are
        // included.
        o.setParams(apiParameters);
        return getGson().toJson(o);
    }

    protected String getCommand() {
        return command;
    }

    protected void setCommand(String command) {
        this.command = command;
    }

    /**
     * Gson shape of the request body; the field names on the wire come from the SerializedName
     * annotations.
     */
    static class JsonObject {
        @SerializedName("command")
        private String command;

        @SerializedName("params")
        private Map<String, Object> params = new HashMap<String, Object>();

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public void setParams(Map<String, Object> params) {
            this.params = params;
        }    
    }

	public Map<String, Object> getApiParameters() {
		return apiParameters;
	}
}
