/*
 * Exposes the couple feature's actions through ICoupleService and registers them with ARouter
 * under ICoupleService.PATH, so callers can resolve the service by that path. Each handler passes
 * its arguments unchanged to the matching static helper in CoupleUtils. No work is done here
 * beyond that forwarding. Apart from the log tag the class holds no state, so its calls can come
 * in any order.
 */
package cybemex.couple.service;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garteria.PLog;

import cybemex.couple.utils.CoupleUtils;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.service.ICoupleService;

/**
 * ARouter resolves this implementation by this path, so callers must request ICoupleService.PATH.
 */
@Route(path = ICoupleService.PATH)
public class CoupleServiceImpl implements ICoupleService {

    private static final String TAG = "CoupleServiceImpl";

    @Override
    public void handleLaunchCouple(Context context, String userId, String targetId, String coupleInfoId, String title) {
        // The title goes through to the report event as its source label; an empty coupleInfoId
        // opens the couple list instead of the home page.
        CoupleUtils.sHandleLaunchCouple(context, userId, targetId, coupleInfoId, title);
    }

    @Override
    public void handleCoupleCertificateForDialog(Context context, CoupleInfoResult coupleInfoResult) {
        CoupleUtils.sLaunchCoupleCertificateDialog(context, coupleInfoResult);
    }

    @Override
    public void handleLaunchCoupleRelieve(Context context, CoupleInfoResult coupleInfoResult) {
        CoupleUtils.sHandleLaunchCoupleRelieve(context, coupleInfoResult);
    }

    @Override
    public void handleCoupleInfoForDialogNew(View v, UserInfoResult userInfoResult, int headViewId) {
        CoupleUtils.sHandleCoupleInfoForDialogNew(v, userInfoResult, headViewId);
    }

    @Override
    public void handleCoupleInfoForDialog(View v, UserInfoResult userInfoResult) {
        CoupleUtils.sHandleCoupleInfoForDialog(v, userInfoResult);
    }

    @Override
    public void handleCoupleTaskActivity(Context context, String coupleInfoId) {
        CoupleUtils.sHandleCoupleTaskActivity(context, coupleInfoId);
    }

    @Override
    public void handleCoupleRankActivity(Context context, String coupleInfoId, boolean is_self) {
        // is_self becomes COUPLE_TYPE_SELF or COUPLE_TYPE_OTHER in the launch data that the list
        // screen receives.
        CoupleUtils.sHandleCoupleRankActivity(context, coupleInfoId, is_self);
    }

    @Override
    public void handleCoupleInfoActivity(Context context, CoupleInfoResult coupleInfoResult, String coupleInfoId, boolean is_self) {
        CoupleUtils.sHandleCoupleInfoActivity(context, coupleInfoResult, coupleInfoId, is_self);
    }

    @Override
    public void handleCoupleCommentActivity(Context context, CoupleInfoResult coupleInfoResult, String coupleInfoId, boolean is_self) {
        // A null coupleInfoResult is accepted and treated as not blocked.
        CoupleUtils.sHandleCoupleCommentActivity(context, coupleInfoResult, coupleInfoId, is_self);
    }

    @Override
    public void init(Context context) {
        // Only logs, because the class has nothing to set up.
        PLog.i(TAG, "init: ");
    }
}
