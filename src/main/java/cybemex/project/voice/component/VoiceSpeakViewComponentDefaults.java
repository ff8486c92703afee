/*
 * Default bodies for VoiceSpeakViewComponent's exclusion-view and keyboard-listener hooks. Each
 * takes the component as _this and does nothing.
 */
package cybemex.project.voice.component;

import android.view.View;

public final class VoiceSpeakViewComponentDefaults {
    public static void defaultAddExclusionView(VoiceSpeakViewComponent _this, View view) {
    }

    public static void defaultRegisterKeyboardListener(VoiceSpeakViewComponent _this) {
    }

    public static void defaultUnRegisterKeyboardListener(VoiceSpeakViewComponent _this) {
    }
}
