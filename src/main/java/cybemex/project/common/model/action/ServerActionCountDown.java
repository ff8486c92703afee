/*
 * Starts a countdown for the seat at position, defaulting to seat -1 and 10,000 ms.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionCountDown implements Keepable {
    public static final String TYPE = "count_down";
    public int position = -1;//用户座位
    public long duration = 10 * 1000;
}
