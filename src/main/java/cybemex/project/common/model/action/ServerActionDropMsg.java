/*
 * Carries the child_type of a dropped message, defaulting to empty.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionDropMsg implements Keepable {

    public String child_type = ""; //上个协议的字段
}
