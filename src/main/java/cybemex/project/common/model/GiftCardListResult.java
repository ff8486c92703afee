/*
 * Holds a list of gift cards and looks one up by id.
 */
package cybemex.project.common.model;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.util.List;

public class GiftCardListResult implements Keepable {
    public List<GiftCardItem> datas;

    /**
     * Scans the list and returns the first item whose _id matches; TextUtils.equals treats two
     * nulls as equal, and a null list or no match gives null.
     */
    public GiftCardItem find(String _id) {
        if (datas == null) {
            return null;
        }
        for (GiftCardItem giftCardItem : datas) {
            if (TextUtils.equals(giftCardItem._id, _id)) {
                return giftCardItem;
            }
        }
        return null;
    }
}
