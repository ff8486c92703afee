/*
 * Payment-channel names and product IDs; the two android.test IDs are Google Play Billing's
 * reserved static responses for a cancelled and a completed purchase.
 */
package cybemex.project.common.pay;

public class PayUtils {

    public static final String PAY_TAG = "GooglePay";
    public static final String GOOGLE = "GOOGLE";
    public static final String WECHAT = "WECHAT";
    public static final String HUAWEI = "HUAWEI";

    public static final String PAY_DATE_PAYTEST = "cn.cybemex.werewolf.60diamonds";
    public static final String PAY_TEST_CANCEL = "android.test.canceled";
    public static final String PAY_TEST_PAY = "android.test.purchased";

}
