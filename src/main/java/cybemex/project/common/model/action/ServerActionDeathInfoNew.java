/*
 * Reuses DeathInfo's fields unchanged, adding only the death_info_new TYPE constant.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.DeathInfo;

public class ServerActionDeathInfoNew extends DeathInfo implements Keepable {
    public static final String TYPE = "death_info_new";
}
