/*
 * Stand-in for Unity's UnityPlayer (stubs/). Unity is the host program that loads this plug-in and
 * is not rebuilt here: this plain stand-in only logs, under the tag "Unity", what the plug-in sends
 * to a game object. The SDK's jar leaves it out.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }
}
