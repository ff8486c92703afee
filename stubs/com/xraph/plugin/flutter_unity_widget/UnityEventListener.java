// Stand-in for flutter_unity_widget's com.xraph.plugin.flutter_unity_widget.UnityEventListener
// (the Unity view of the Flutter home screen, which no registry serves).
package com.xraph.plugin.flutter_unity_widget;

public interface UnityEventListener {
    void onMessage(String message);

    void onSceneLoaded(String name, int buildIndex, boolean isLoaded, boolean isValid);
}
