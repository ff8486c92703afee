package cybemex.project.common.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.R;

import cybemex.project.common.utils.MessageUtils;

/**
 * Knows when a user may not play: a no-play period is kept per user (its end in ms and the
 * server's words for it) and a game is refused until the period ends.
 */
public class SystemController {

    private static final String PREFERENCES = "system_controller";
    private static final String KEY_UNTIL = "no_play_until_";
    private static final String KEY_MESSAGE = "no_play_message_";

    private static Context sContext;

    public static void bindApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The notice to show when userId is in a no-play period at now, or null when the user may play.
     */
    public static SystemMessage isInNoPlayTime(String userId, long now) {
        if (sContext == null || userId == null) {
            return null;
        }
        SharedPreferences preferences = sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        long until = preferences.getLong(KEY_UNTIL + userId, 0);
        if (now >= until) {
            return null;
        }
        return new SystemMessage(MessageUtils.getString(R.string.system_hint_dialog_title_noplay),
                preferences.getString(KEY_MESSAGE + userId, ""));
    }
}
