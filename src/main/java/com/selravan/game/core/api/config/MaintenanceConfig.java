/*
 * Gson-filled maintenance settings from the config reply: a numeric flag and a message to show.
 * The flag values 1 and 2 both mean maintenance is on. The value 0, and any other value, means it
 * is off.
 */
package com.selravan.game.core.api.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The class with maintenance configuration.
 */
public final class MaintenanceConfig implements Serializable {

    /**
     * Fixed version id so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -5928206559384442873L;

    private static final int MAINTENANCE_OFF = 0;

    private static final int MAINTENANCE_DURING = 1;

    private static final int MAINTENANCE_DURING_INTERNAL = 2;

    @SerializedName("is_maintenance")
    private int isMaintenanceFlag;
    @SerializedName("message")
    private String mMessage;

    /**
     * For example, a flag of 2 returns true, while 5 falls through both branches and returns
     * false.
     */
    public boolean isMaintenance() {
        boolean ret = false;
        if (isMaintenanceFlag == MAINTENANCE_OFF) {
            ret = false;
        } else if (isMaintenanceFlag == MAINTENANCE_DURING
                || isMaintenanceFlag == MAINTENANCE_DURING_INTERNAL) {
            ret = true;
        }

        return ret;
    }

    public String getMessage() {
        return mMessage;
    }

}
