/*
 * Holds an online flag and a state string.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class OnlineModel implements Keepable {
    public boolean isOnline;
    public String state;
}
