package cybemex.project.common.model;

import com.mirezo.action.Keepable;

// SKELETON
public class PurchaseResult implements Keepable {

    public static class PurchaseReportItem implements Keepable {
    }

    public static class PurchaseResultItem implements Keepable {
    }
}
