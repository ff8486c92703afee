/*
 * Produces uppercase hexadecimal MD5 digests of strings: getMD5 hashes the string's bytes, and
 * bytesToHex turns each digest byte into two hex digits.
 */
package cybemex.project.common.pay.wechat;

import java.security.MessageDigest;

public class WxPayUtils {

    public static final String AppId = "YOUR_WECHAT_APP_ID";

    public static String getMD5(String val) {
        String mdVal = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes by that
            // encoding; a null val throws here, is caught, and leaves the empty result.
            byte[] m = md5.digest(val.getBytes());
            mdVal = bytesToHex(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mdVal;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so -1 becomes 255 here and prints as ff rather than as a
            // negative value.
            if (digital < 0) {
                digital += 256;
            }
            // Values below 16 give only one hex digit, so a zero is prefixed: 10 becomes 0a and
            // then 0A, keeping every byte two characters wide.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }

}
