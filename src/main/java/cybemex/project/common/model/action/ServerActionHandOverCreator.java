/*
 * Reports whether a creator handover succeeded, with from and to identifiers.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

//每次都是完整的状态量 未来可扩展字段

public class ServerActionHandOverCreator implements Keepable {
    //可扩展字段
    public boolean succeed;
    public String from;
    public String to;
}
