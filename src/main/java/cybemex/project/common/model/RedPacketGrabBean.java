/*
 * Holds a name and an amount for a red packet grab.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class RedPacketGrabBean implements Keepable {
    public String name;
    public int ammount;
}
