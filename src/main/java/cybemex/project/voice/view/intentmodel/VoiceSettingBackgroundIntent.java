package cybemex.project.voice.view.intentmodel;

import android.content.Intent;

/**
 * A picture picked for the room background, handed on as the settings page received it.
 */
public class VoiceSettingBackgroundIntent {
    public int requestCode;
    public int resultCode;
    public Intent intent;

    public VoiceSettingBackgroundIntent(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }
}
