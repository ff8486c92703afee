/*
 * Turns payment result codes into localized user-facing strings. getServerHint and
 * getServerMessage map the server codes 2001 to 2006 to a short hint and a longer message.
 * googleBillingResponseCodeTranslate does the same for Play Billing response codes. Only
 * getServerHint has a side effect: it sends a report tag for the code it handled. Unmatched codes
 * never yield null; they fall back to the 2003 server-error text or the generic unknown text.
 */
package cybemex.project.common.pay.google;

import cn.sytarex.support.ReportRobot;

import com.R;
import com.android.billingclient.api.BillingClient;

import cybemex.project.common.utils.MessageUtils;

/**
 * gp service code
 */

public class GooglePayUtils {
    /**
     * Server result codes. Both server mappers handle 2001 to 2006 one by one and send everything
     * else, 2000 included, through their default branch.
     */
    public static final int SERVER_PAY_SUCCESS = 2000;
    public static final int SERVER_PAY_DOING = 2001;
    public static final int SERVER_PAY_UPDATE_FAIL = 2002;
    public static final int SERVER_PAY_SERVER_ERROR = 2003;
    public static final int SERVER_PAY_FAIL = 2004;
    public static final int SERVER_PAY_UNKNOWN_PRODUCT = 2005;
    public static final int SERVER_PAY_VERIFY_FAIL = 2006;

    /**
     * Each call looks up the hint and sends exactly one report tag named after the matched case.
     * Calling it twice for the same failure therefore reports twice.
     */
    public static final String getServerHint(int errorCode) {
        String ret = null;
        switch (errorCode) {
            case SERVER_PAY_DOING: {
                ret = MessageUtils.getString(R.string.pay_server_error_2001);
                ReportRobot.robot.report("SERVER_PAY_DOING");
                break;
            }
            case SERVER_PAY_UPDATE_FAIL: {
                ret = MessageUtils.getString(R.string.pay_server_error_2002);
                ReportRobot.robot.report("SERVER_PAY_UPDATE_FAIL");
                break;
            }
            case SERVER_PAY_SERVER_ERROR: {
                ret = MessageUtils.getString(R.string.pay_server_error_2003);
                ReportRobot.robot.report("SERVER_PAY_SERVER_ERROR");
                break;
            }
            case SERVER_PAY_FAIL: {
                ret = MessageUtils.getString(R.string.pay_server_error_2004);
                ReportRobot.robot.report("SERVER_PAY_FAIL");
                break;
            }
            case SERVER_PAY_UNKNOWN_PRODUCT: {
                ret = MessageUtils.getString(R.string.pay_server_error_2005);
                ReportRobot.robot.report("SERVER_PAY_UNKNOWN_PRODUCT");
                break;
            }
            case SERVER_PAY_VERIFY_FAIL: {
                ret = MessageUtils.getString(R.string.pay_server_error_2006);
                ReportRobot.robot.report("SERVER_PAY_VERIFY_FAIL");
                break;
            }
            // This branch repeats the 2003 case in both text and report tag. An unknown code such
            // as 2000 or 9999 therefore appears in reports as SERVER_PAY_SERVER_ERROR.
            default: {
                ret = MessageUtils.getString(R.string.pay_server_error_2003);
                ReportRobot.robot.report("SERVER_PAY_SERVER_ERROR");
                break;
            }
        }
        return ret;
    }

    /**
     * Uses the same code-to-case mapping as getServerHint but reads the longer _msg strings and
     * sends no report. Calling it only costs a resource lookup.
     */
    public static final String getServerMessage(int errorCode) {
        String ret = null;
        // Default again uses the 2003 message, so any unlisted code, including 2000, gets the
        // server-error wording.
        switch (errorCode) {
            case SERVER_PAY_DOING: {
                ret = MessageUtils.getString(R.string.pay_server_error_2001_msg);
                break;
            }
            case SERVER_PAY_UPDATE_FAIL: {
                ret = MessageUtils.getString(R.string.pay_server_error_2002_msg);
                break;
            }
            case SERVER_PAY_SERVER_ERROR: {
                ret = MessageUtils.getString(R.string.pay_server_error_2003_msg);
                break;
            }
            case SERVER_PAY_FAIL: {
                ret = MessageUtils.getString(R.string.pay_server_error_2004_msg);
                break;
            }
            case SERVER_PAY_UNKNOWN_PRODUCT: {
                ret = MessageUtils.getString(R.string.pay_server_error_2005_msg);
                break;
            }
            case SERVER_PAY_VERIFY_FAIL: {
                ret = MessageUtils.getString(R.string.pay_server_error_2006_msg);
                break;
            }
            default: {
                ret = MessageUtils.getString(R.string.pay_server_error_2003_msg);
                break;
            }
        }
        return ret;

    }

    /**
     * Compares the code against each BillingResponseCode constant in turn. DEVELOPER_ERROR, ERROR
     * and any code not listed, OK included, all share the pay_google_unknown string.
     */
    public static String googleBillingResponseCodeTranslate(int code){
        String message = null;
        if(code == BillingClient.BillingResponseCode.USER_CANCELED){
            message = MessageUtils.getString(R.string.pay_google_user_cancel);
        }else if(code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE){
            message = MessageUtils.getString(R.string.pay_google_init_failed);
        }else if(code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE){
            message = MessageUtils.getString(R.string.pay_google_service_unsupport);
        }else if(code == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE){
            message = MessageUtils.getString(R.string.pay_google_item_unavailable);
        }else if(code == BillingClient.BillingResponseCode.DEVELOPER_ERROR){
            message = MessageUtils.getString(R.string.pay_google_unknown);
        }else if(code == BillingClient.BillingResponseCode.ERROR){
            message = MessageUtils.getString(R.string.pay_google_unknown);
        }else if(code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            message = MessageUtils.getString(R.string.pay_google_item_owned);
        }else if(code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED){
            message = MessageUtils.getString(R.string.pay_google_not_owned);
        }else if(code == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED){
            message = MessageUtils.getString(R.string.pay_google_feature_not_support);
        }else if(code == -1){
            message =  MessageUtils.getString(R.string.pay_google_service_connect_failed);
        }else {
            message = MessageUtils.getString(R.string.pay_google_unknown);
        }
        return message;
    }
}
