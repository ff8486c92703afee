package cybemex.project.voice.view.intentmodel;

/**
 * One row of the room settings page: its view id, whether it shows, and its text.
 */
public class VoiceSettingViewIntent {
    public int resID;
    public boolean visible;
    public String content;

    public VoiceSettingViewIntent(int resID, boolean visible, String content) {
        this.resID = resID;
        this.visible = visible;
        this.content = content;
    }
}
