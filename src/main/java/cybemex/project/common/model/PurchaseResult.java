package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The server's answer to a reported store purchase: one result per purchase (op_result 2000 is
 * accepted), and what to report to the ad partner.
 */
public class PurchaseResult implements Keepable {
    public List<PurchaseResultItem> purchase;
    public AdjustReport adjust_report;

    public static class PurchaseResultItem implements Keepable {
        private int op_result;

        public int getOp_result() {
            return op_result;
        }
    }

    public static class AdjustReport implements Keepable {
        public String eventToken;
        public Revenue revenue;
    }

    public static class Revenue implements Keepable {
        public String currency;
        public Double amount;
    }

    /**
     * What a product is reported as: its price in the given currency.
     */
    public static class PurchaseReportItem implements Keepable {
        public float price;
        public String productId;
        public String currency;

        public PurchaseReportItem(float price, String productId, String currency) {
            this.price = price;
            this.productId = productId;
            this.currency = currency;
        }
    }
}
