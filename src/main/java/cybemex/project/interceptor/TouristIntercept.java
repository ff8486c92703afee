/*
 * Decides whether adding a friend must be blocked because the current user, the target user or
 * both are tourists, and shows a short toast that differs for each case. It returns true when
 * blocked and false only when neither side is a tourist.
 */
package cybemex.project.interceptor;

import com.R;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;

import cybemex.project.LogicUtils;
import cybemex.project.common.utils.MessageUtils;

public class TouristIntercept {

    private static boolean interceptTouristBySelf() {
        return GlobalUserState.getGlobalState().isTourist();
    }

    private static boolean interceptTouristByOther(String userId) {
        return LogicUtils.isTour(userId);
    }

    public static boolean interceptAddFriend(String userId) {
        // Each branch checks both sides again; for example, a tourist self with a non-tourist
        // target gets the first message, and two tourists get the third.
        if (interceptTouristBySelf() && !interceptTouristByOther(userId)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.tourist_friend));
            return true;
        } else if (!interceptTouristBySelf() && interceptTouristByOther(userId)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.tourist_friend_2));
            return true;
        } else if (interceptTouristBySelf() && interceptTouristByOther(userId)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.tourist_friend_3));
            return true;
        }
        return false;
    }
}
