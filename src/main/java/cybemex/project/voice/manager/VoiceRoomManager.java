/*
 * Asks GlobalService to handle a global_background_music action, carrying the media type and
 * duration as intent extras.
 */
package cybemex.project.voice.manager;

import android.content.Context;
import android.content.Intent;

import cybemex.project.common.GlobalService;
import cybemex.project.common.utils.IntentDataHelper;

public class VoiceRoomManager {

    public static void playSound(Context context, String mediaType, int mediaDurTime) {
        try {
            Intent intent = new Intent(context, GlobalService.class);
            intent.putExtra("global_action", "global_background_music");
            IntentDataHelper.setMediaType(intent, mediaType);
            IntentDataHelper.setMediaDurTime(intent, mediaDurTime);
            // Any exception from building the intent or starting the service is printed and
            // swallowed, so the caller never sees it.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
