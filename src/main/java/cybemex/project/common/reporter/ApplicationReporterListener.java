/*
 * Callbacks that ApplicationReporter forwards to, one for each of its three track methods.
 */
package cybemex.project.common.reporter;

import cybemex.project.common.model.PurchaseResult;

public interface ApplicationReporterListener {

    void onReport(String eventId);

    void onReportRevenue(String eventId, String purchaseType, Double currency);

    void onReportIap(String type, PurchaseResult.PurchaseResultItem item);
}
