/*
 * Groups several members' entry results in one list, so many arrivals come as one event.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.model.ServerMessageEnterResult;

/**
 * Several members entered at once.
 */
public class ServerActionMultiJoin implements Keepable {

    public List<ServerMessageEnterResult> users;
    /**
     * Starts true, as in the single-join and leave actions, so it stays on unless something sets
     * it to false.
     */
    public boolean display = true;
}
