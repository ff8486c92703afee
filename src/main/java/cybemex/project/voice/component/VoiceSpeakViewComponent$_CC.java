package cybemex.project.voice.component;

import android.view.View;

/**
 * Static forms of the VoiceSpeakViewComponent default methods. Each takes the instance as its
 * first argument and does nothing.
 */
public final class VoiceSpeakViewComponent$_CC {
    public static void $default$addExclusionView(VoiceSpeakViewComponent _this, View view) {
    }

    public static void $default$registerKeyboardListener(VoiceSpeakViewComponent _this) {
    }

    public static void $default$unRegisterKeyboardListener(VoiceSpeakViewComponent _this) {
    }
}
