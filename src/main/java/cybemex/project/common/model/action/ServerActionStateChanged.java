package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The room's seat state changed; carries the seats locked now.
 */
public class ServerActionStateChanged implements Keepable {

    public List<Integer> locked_positions;
}
