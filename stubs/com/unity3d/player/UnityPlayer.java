// Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine that the home screen
// embeds, which no registry serves and which is not rebuilt here). No Unity scene runs: a message
// sent to a game object is written to the log under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    private static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d(TAG, gameObject + "." + method + ": " + message);
    }
}
