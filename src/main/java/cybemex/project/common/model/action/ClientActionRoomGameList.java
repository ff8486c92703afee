/*
 * Pairs the current room game state with a list of states and a dialog flag; datas starts as an
 * immutable empty list, so it must be replaced, not added to.
 */
package cybemex.project.common.model.action;

import java.util.Collections;
import java.util.List;

public class ClientActionRoomGameList {

    public ClientActionRoomGameState curGameState;
    public boolean showDialog;

    public List<ClientActionRoomGameState> datas = Collections.emptyList();
}
