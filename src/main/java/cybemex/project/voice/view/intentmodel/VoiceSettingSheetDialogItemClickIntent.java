package cybemex.project.voice.view.intentmodel;

/**
 * A choice made in the option sheet opened from the settings row resID.
 */
public class VoiceSettingSheetDialogItemClickIntent {
    public int resID;
    public int position;

    public VoiceSettingSheetDialogItemClickIntent(int resID, int position) {
        this.resID = resID;
        this.position = position;
    }
}
