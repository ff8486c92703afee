/*
 * Saves and reads the audio type as an int under FileConstants.AUDIO_TYPE through SP.get(), and
 * checks it against MEDIA_TYPE.
 */
package cybemex.project.store;

import com.cybemex.lib_tools.network.SP;

public final class StoreUtils {

    public static void setGmeTypeToMedia(int type) {
        SP.get().store(FileConstants.AUDIO_TYPE, type);
    }

    public static int getGmeType() {
        return SP.get().getInt(FileConstants.AUDIO_TYPE);
    }

    public static boolean gmeIsMedia() {
        return getGmeType() == FileConstants.MEDIA_TYPE;
    }
}
