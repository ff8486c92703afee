/*
 * Holds a single server key string.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class HigServerInfo implements Keepable {
    public String serverKeyString;
}
