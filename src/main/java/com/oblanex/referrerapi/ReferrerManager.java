/*
 * Wraps the Play Install Referrer client and reports one result string to a single listener.
 * addListener must be called before startConnection because both client callbacks invoke the
 * listener. When setup finishes, the referrer and timestamps are read on OK, or the response
 * code's name becomes the referrer, then the connection is closed and the result sent. Service
 * disconnects trigger reconnects until an attempt cap, after which null is sent.
 */
package com.oblanex.referrerapi;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class ReferrerManager implements InstallReferrerStateListener {
    public interface IReferrerListener {
        void Send(String referrerData);
    }

    private InstallReferrerClient referrerClient;
    /**
     * Counts connection attempts, including the first, and caps retries on disconnect.
     */
    private int               currentConnectCounter;
    private IReferrerListener listener;

    ReferrerManager(Context context) {
        currentConnectCounter = 0;
        referrerClient = InstallReferrerClient.newBuilder(context).build();
    }

    public ReferrerManager addListener(IReferrerListener listener) {
        this.listener = listener;
        return this;
    }

    public void startConnection() {
        currentConnectCounter++;
        referrerClient.startConnection(this);
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // These defaults remain for non-OK codes, unmatched codes or a RemoteException, so
        // FEATURE_NOT_SUPPORTED yields "FEATURE_NOT_SUPPORTED 0 0".
        String referrer = "";
        long clickTimestamp = 0;
        long installTimestamp = 0;

        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    referrer = response.getInstallReferrer();
                    clickTimestamp = response.getReferrerClickTimestampSeconds();
                    installTimestamp = response.getInstallBeginTimestampSeconds();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                referrer = "FEATURE_NOT_SUPPORTED";
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                referrer = "SERVICE_UNAVAILABLE";
                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                referrer = "DEVELOPER_ERROR";
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                referrer = "SERVICE_DISCONNECTED";
                break;
        }
        // Details were already copied into locals, so the client can be released before notifying.
        referrerClient.endConnection();

        // Timestamps are in seconds.
        listener.Send(referrer + " " + clickTimestamp + " " + installTimestamp);
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        Log.i("Unity", "Referrer Service Disconnected: " + currentConnectCounter + " times");
        // The counter is incremented before each connect, so the fifth disconnect sees 5 and sends
        // null instead of retrying.
        if (currentConnectCounter < 5) {
            startConnection();
        }
        else {
            listener.Send(null);
        }
    }
}
