package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The room's voice channel changed.
 */
public class ServerActionOliveChange implements Keepable {
}
