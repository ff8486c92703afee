/*
 * Forwards tracking calls to one statically held ApplicationReporterListener; setUpListener
 * replaces any earlier listener, and each track method does nothing while none is set.
 */
package cybemex.project.common.reporter;

import cybemex.project.common.model.PurchaseResult;

public class ApplicationReporter {

    private static ApplicationReporterListener mListener;

    public static void setUpListener(ApplicationReporterListener listener) {
        mListener = listener;
    }

    public static void trackEvent(String eventId) {
        if (mListener != null) {
            mListener.onReport(eventId);
        }
    }

    public static void trackRevenue(String eventId, String purchaseType, Double currency) {
        if (mListener != null) {
            // currency is a boxed Double passed through unchanged, so a null reaches the listener
            // as it is.
            mListener.onReportRevenue(eventId, purchaseType, currency);
        }
    }

    public static void trackFireBaseIap(String type, PurchaseResult.PurchaseResultItem item) {
        if (mListener != null) {
            mListener.onReportIap(type, item);
        }
    }
}
