/*
 * Fetches the install referrer for Unity by building a ReferrerManager, attaching a listener that
 * forwards the result string to the given Unity object and method, then starting the connection.
 */
package com.oblanex.referrerapi;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class ReferrerAPI {
    // called by UNITY
    public static void GetReferrer(Context context, String unityObject, String unityMethod) {
        ReferrerManager.IReferrerListener listener = new ReferrerManager.IReferrerListener() {
            @Override
            public void Send(String referrerData) {
                // referrerData is null once ReferrerManager gives up reconnecting.
                UnityPlayer.UnitySendMessage(unityObject, unityMethod, referrerData);
            }
        };

        ReferrerManager referrerManager = new ReferrerManager(context);
        referrerManager.addListener(listener).startConnection();
    }
}
