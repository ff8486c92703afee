/*
 * Carries the positions of the seats that are locked, one Integer per seat.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The seats locked now.
 */
public class ServerActionLock implements Keepable {

    public List<Integer> locked_positions;
}
