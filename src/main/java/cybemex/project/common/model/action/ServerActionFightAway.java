/*
 * Extends DataWithAlives with a duration that stays 0 unless set.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.DataWithAlives;

public class ServerActionFightAway extends DataWithAlives implements Keepable {
    public long duration;
}
