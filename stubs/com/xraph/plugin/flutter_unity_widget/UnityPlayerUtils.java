// Stand-in for flutter_unity_widget's com.xraph.plugin.flutter_unity_widget.UnityPlayerUtils (the
// Unity view of the Flutter home screen, which no registry serves). It keeps the program's
// listeners, as the plugin does, in a set (a listener added again is held once); the host (or a
// test) hands them what Unity would send with onUnityMessage.
package com.xraph.plugin.flutter_unity_widget;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UnityPlayerUtils {

    private static final Set<UnityEventListener> listeners = new CopyOnWriteArraySet<>();

    public static void addUnityEventListener(UnityEventListener listener) {
        listeners.add(listener);
    }

    /**
     * A message from the Unity side, handed to every listener.
     */
    public static void onUnityMessage(String message) {
        for (UnityEventListener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
