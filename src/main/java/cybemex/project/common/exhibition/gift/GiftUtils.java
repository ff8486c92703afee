/*
 * Classifies a pair of type strings by whether each one contains "screen" and returns a three-way
 * int code.
 */
package cybemex.project.common.exhibition.gift;

import android.text.TextUtils;

public class GiftUtils {
    /**
     *  如果任一为空返回-1，如果是screen to screen返回1，否则返回0
     */
    public static int NeedCurvePathAnimator(String formType, String toType) {
        if (TextUtils.isEmpty(formType) || TextUtils.isEmpty(toType)) {
            return -1;
        }
        // Only both containing "screen" yields 1; for example "screen_top" with "avatar" gives 0,
        // and "screen_top" with "full_screen" gives 1.
        if (formType.contains("screen") || toType.contains("screen")) {
            if (formType.contains("screen") && !toType.contains("screen")) {
                return 0;
            } else {
                if (!formType.contains("screen") && toType.contains("screen")) {
                    return 0;
                } else {
                    return 1;
                }
            }
        } else {
            return 0;
        }
    }
}
