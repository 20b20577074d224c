/*
 * Parses the Config.Get reply. The base class first reads the command envelope. Only when the call
 * succeeded is the generic result map turned back into JSON and read again into a private typed
 * object. That object supplies the maintenance settings, the version settings and the adult flag,
 * which are copied into fields for the getters.
 */
package com.selravan.game.core.api;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.core.api.config.MaintenanceConfig;
import com.selravan.game.core.api.config.VersionConfig;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SelravanApiConfigGetResponse extends SelravanApiResponse<SelravanApiConfigGetRequest> {

    /** POJO for JSON object. */
    private class ConfigGetJsonObject {

        @SerializedName("is_adult")
        private int isAdultFlag;
        @SerializedName("maintenance")
        private MaintenanceConfig mMaintenanceConfig;
        @SerializedName("version")
        private VersionConfig mVersionConfig;

        public MaintenanceConfig getMaintenanceConfig() {
            return mMaintenanceConfig;
        }

        public VersionConfig getVersionConfig() {
            return mVersionConfig;
        }

        /**
         * Only the value 1 gives true; 0 and any other number give false.
         */
        public boolean isAdult() {
            boolean ret = false;
            if (isAdultFlag == ISADULT_TRUE) {
                ret = true;
            } else if (isAdultFlag == ISADULT_FALSE) {
                ret = false;
            }
            return ret;
        }
    }

    private static final int ISADULT_FALSE = 0;

    private static final int ISADULT_TRUE = 1;

    /**
     * Stays false when the call failed, because loadJson copies values only on success.
     */
    private boolean isAdult;

    private boolean isMaintenance;

    private MaintenanceConfig mMaintenanceConfig;

    private VersionConfig mVersionConfig;

    public SelravanApiConfigGetResponse(SelravanApiConfigGetRequest sourceRequest, HttpResponse response)
            throws IOException {
        super(sourceRequest, response);
    }

    @Override
    protected void loadJson(String json) {
        super.loadJson(json);
        // On failure the configs stay null and the adult flag false, so callers should check
        // isSuccess before trusting the getters.
        if (isSuccess()) {
            // The result is an untyped map, so it is written back to JSON and parsed into the
            // typed object; this lets Gson build MaintenanceConfig and VersionConfig from the
            // nested "maintenance" and "version" objects.
            String retJson = getGson().toJson(getResult());
            ConfigGetJsonObject configObject = getGson().fromJson(retJson, ConfigGetJsonObject.class);

            this.mMaintenanceConfig = configObject.getMaintenanceConfig();
            this.mVersionConfig = configObject.getVersionConfig();
            this.isAdult = configObject.isAdult();
        }
    }

    public boolean isAdult() {
        return isAdult;
    }

    public boolean isMaintenance() {
        // A missing maintenance block counts as not under maintenance.
        return (mMaintenanceConfig == null ? false : mMaintenanceConfig.isMaintenance());
    }

    public MaintenanceConfig getMaintenanceConfig() {
        return mMaintenanceConfig;
    }

    public VersionConfig getVersionConfig() {
        return mVersionConfig;
    }
}
