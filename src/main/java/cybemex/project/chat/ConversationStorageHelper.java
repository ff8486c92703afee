/*
 * Builds storage paths for recorded chat audio under an "audio" files directory from
 * StorageToolKit, checks whether such a file exists, and looks up a MIME type from a URL's
 * extension.
 */
package cybemex.project.chat;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.garteria.StorageToolKit;

import java.io.File;

public class ConversationStorageHelper {

    /**
     * Subdirectory name handed to StorageToolKit for recorded audio files.
     */
    public static final String CONVERSATION_AUDIO_RECORD = "audio";

    public static String getRecordAudioFilePath(Context context,String pcmName) {
        // Only the path is built here; no file is created or checked.
        File availableFilesDir = StorageToolKit.getAvailableFilesDir(context, CONVERSATION_AUDIO_RECORD);
        File parent = new File(availableFilesDir, pcmName);
        return parent.getAbsolutePath();
    }

    public static String getMimeType(String url) {
        // getFileExtensionFromUrl returns an empty string when it finds no extension.
        // getMimeTypeFromExtension can return null for an unmapped extension, so callers may
        // receive null.
        String type = MimeTypeMap.getFileExtensionFromUrl(url);
        if (type != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        }
        return "";
    }

    public static boolean audioFileExist(Context context,String fileName){
        // Resolves the name to a path in the same audio directory that getRecordAudioFilePath
        // uses, then asks StorageToolKit whether that file exists.
        return StorageToolKit.fileIsExits(getRecordAudioFilePath(context,fileName));
    }
}
