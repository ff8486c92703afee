/*
 * A process-wide single flag: create() always returns the same eagerly built instance. Every
 * caller therefore reads and writes one isSharing value, which starts false.
 */
package cybemex.project.voice.config;

public class VoiceShareConfig {


    private static final VoiceShareConfig ourInstance = new VoiceShareConfig();

    private boolean isSharing;

    private VoiceShareConfig() {
        isSharing = false;
    }

    public static VoiceShareConfig create() {
        return ourInstance;
    }

    public boolean isSharingInRedpacket() {
        return isSharing;
    }

    public void setShareStatus(boolean sharing) {
        reset();
        isSharing = sharing;
    }

    public void reset() {
        isSharing = false;
    }


}
