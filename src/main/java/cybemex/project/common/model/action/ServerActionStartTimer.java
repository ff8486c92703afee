package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The private room's timers started (ms).
 */
public class ServerActionStartTimer implements Keepable {

    public long score_delay;
    public long show_profile_delay;
}
