/*
 * Static wrappers that look up the couple service through ARouter at ICoupleService.PATH on every
 * call and forward to it, skipping the call when the lookup returns null. Each lookup logs how
 * long it took in milliseconds, so every wrapper call writes one log line. Arguments pass through
 * in order, and several interface parameters have names that differ from the wrapper's. The
 * position of an argument, not its name, therefore decides what the service receives.
 */
package cybemex.project.common.service;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.model.couple.CoupleInfoResult;

public class CoupleServiceHelper {

    private static final String TAG = "CoupleServiceHelper";

    /**
     * Times only the route lookup; for example, a start of 1000 and an end of 1012 logs a cost of
     * 12.
     */
    public static ICoupleService getCoupleService() {
        long start = System.currentTimeMillis();
        ICoupleService service = (ICoupleService) ARouter.getInstance().build(ICoupleService.PATH).navigation();
        long cost = System.currentTimeMillis() - start;
        Log.i(TAG, "CoupleServiceHelper: cost " + cost);
        return service;
    }

    /**
     * Does nothing when the service is missing, and the caller gets no sign of it.
     */
    public static void handleLaunchCouple(Context context, String username, String user_id, String icon, String gender) {
        ICoupleService service = getCoupleService();
        if (service != null) {
            service.handleLaunchCouple(context, username, user_id, icon, gender);
        }
    }

    public static void handleLaunchCoupleRelieve(Context context, CoupleInfoResult result) {
        ICoupleService service = getCoupleService();
        if (service != null) {
            service.handleLaunchCoupleRelieve(context, result);
        }
    }

    /**
     * The scene value is passed through unchanged, and its meaning is left to the service.
     */
    public static void handleCoupleInfoForDialogNew(View view, UserInfoResult result, int scene) {
        ICoupleService service = getCoupleService();
        if (service != null) {
            service.handleCoupleInfoForDialogNew(view, result, scene);
        }
    }

    public static void handleCoupleInfoForDialog(View view, UserInfoResult result) {
        ICoupleService service = getCoupleService();
        if (service != null) {
            service.handleCoupleInfoForDialog(view, result);
        }
    }

    /**
     * Calls the interface's handleCoupleCertificateForDialog, whose name differs from this
     * wrapper's.
     */
    public static void handleCoupleCertificateDialog(Context context, CoupleInfoResult result) {
        ICoupleService service = getCoupleService();
        if (service != null) {
            service.handleCoupleCertificateForDialog(context, result);
        }
    }

    public static void handleCoupleTaskActivity(Context context, String backgroundUrl) {
        ICoupleService service = getCoupleService();
        if (service != null) {
            service.handleCoupleTaskActivity(context, backgroundUrl);
        }
    }

    /**
     * isWhiteStatusBar fills the interface parameter named isTopRankCering.
     */
    public static void handleCoupleRankActivity(Context context, String title, boolean isWhiteStatusBar) {
        ICoupleService service = getCoupleService();
        if (service != null) {
            service.handleCoupleRankActivity(context, title, isWhiteStatusBar);
        }
    }

    /**
     * title lands in the interface's backgroundUrl parameter, and isWhiteStatusBar lands in
     * isStandAlone.
     */
    public static void handleCoupleInfoActivity(Context context, CoupleInfoResult coupleInfoResult, String title, boolean isWhiteStatusBar) {
        ICoupleService service = getCoupleService();
        if (service != null) {
            service.handleCoupleInfoActivity(context, coupleInfoResult, title, isWhiteStatusBar);
        }
    }

    /**
     * homeBackgroundUrl lands in the interface parameter named titleText.
     */
    public static void handleCoupleCommentActivity(Context context, CoupleInfoResult result, String homeBackgroundUrl, boolean isMyself) {
        ICoupleService service = getCoupleService();
        if (service != null) {
            service.handleCoupleCommentActivity(context, result, homeBackgroundUrl, isMyself);
        }
    }

}
