package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * 选择 放弃
 */

public class ServerActionEscape implements Keepable {

    /**
     * 0 when omitted, since there is no -1 default here.
     */
    public int position;
    public boolean remove;//为trun 需要移除
}
