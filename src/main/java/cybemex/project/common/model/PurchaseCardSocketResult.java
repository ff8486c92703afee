/*
 * Wraps an inner, non-static result that holds one left count.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class PurchaseCardSocketResult implements Keepable {
    public class PurchaseCardResult {
        public int left;
    }

    public PurchaseCardResult data;
}
