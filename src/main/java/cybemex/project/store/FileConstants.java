/*
 * Key name and the two int values stored for the audio-type setting.
 */
package cybemex.project.store;

public interface FileConstants {

    static final String AUDIO_TYPE = "AUDIO_TYPE";
    static final int CALL_TYPE = 1;
    static final int MEDIA_TYPE = 2;
}
