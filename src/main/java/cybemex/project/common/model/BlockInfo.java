/*
 * Carries a message and an integer block status code.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class BlockInfo implements Keepable {
    public String message;
    public int block_status;
}
