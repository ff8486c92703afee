/*
 * Declares the couple feature's operations as an ARouter provider registered at PATH and found by
 * CoupleServiceHelper. The operations cover launch and relieve flows, profile dialog sections, and
 * the task, rank, info and comment screens.
 */
package cybemex.project.common.service;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.model.couple.CoupleInfoResult;

public interface ICoupleService extends IProvider {

    String PATH = "/couple/service";

    /**
     * Redeclares IProvider's init, which ARouter calls with a context when it creates the
     * provider.
     */
    @Override
    void init(Context context);

    void handleLaunchCouple(Context context, String username, String user_id, String icon, String gender);

    void handleLaunchCoupleRelieve(Context context, CoupleInfoResult result);

    void handleCoupleInfoForDialogNew(View view, UserInfoResult dialogUserInfo, int scene);

    void handleCoupleInfoForDialog(View view, UserInfoResult dialogUserInfo);

    void handleCoupleCertificateForDialog(Context context, CoupleInfoResult infoResult);

    void handleCoupleTaskActivity(Context context, String backgroundUrl);

    void handleCoupleRankActivity(Context context, String title, boolean isTopRankCering);

    void handleCoupleInfoActivity(Context context, CoupleInfoResult coupleInfoResult, String backgroundUrl, boolean isStandAlone);

    void handleCoupleCommentActivity(Context context, CoupleInfoResult result, String titleText, boolean isMyself);

}
