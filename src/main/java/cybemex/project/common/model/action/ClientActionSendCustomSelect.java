/*
 * Carries a list of selected integer positions, which stays null until assigned.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.List;

public class ClientActionSendCustomSelect implements Keepable {

    public List<Integer> positions ;
}
