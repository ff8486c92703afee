package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The call-in ended.
 */
public class ServerActionStopCallIn implements Keepable {
}
