/*
 * Static helpers that open couple screens and fill the couple section of user-info dialogs. With
 * no couple id, the launch helpers open the couple list. With one, they build the couple home page
 * URL from the id and the current access token, add a visitor flag when the current user is
 * neither partner, record a report event and open a full-screen web view. The dialog helpers read
 * the couple block of a UserInfoResult, show or hide the given view, fill its text views and
 * attach a profile click handler that stops tourists. The rank, info and comment helpers wrap the
 * id and a self/other type in CoupleLaunchData. Token, user id and tourist flag are read from
 * GlobalUserState at call time.
 */
package cybemex.couple.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.URLManager;

import cybemex.couple.MyCoupleRelieveActivity;
import cybemex.couple.MyCoupleView;
import cybemex.couple.activity.CoupleAllTaskActivity;
import cybemex.couple.activity.CoupleBlessListActivity;
import cybemex.couple.activity.CoupleCommentListActivity;
import cybemex.couple.activity.CoupleListActivity;
import cybemex.couple.dialog.CoupleCertificateDialog;
import cybemex.couple.model.CoupleLaunchData;
import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.config.IsTouristDestroyEvent;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.web.FullWebViewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state; every member is static.
 */
public class CoupleUtils {

    public static final String COUPLE_INFO = "COUPLE_INFO";
    public static final String COUPLE_MOTTO = "COUPLE_MOTTO";

    /**
     * Values for CoupleLaunchData.coupleType, chosen from is_self by the rank, info and comment
     * helpers below.
     */
    public static final String COUPLE_TYPE_SELF = "COUPLE_TYPE_SELF";
    public static final String COUPLE_TYPE_OTHER = "COUPLE_TYPE_OTHER";
    public static final String COUPLE_LAUNCH = "COUPLE_LAUNCH";

    /**
     * Same flow as sHandleLaunchCouple, but the report source label is fixed.
     */
    public static void sLaunchCouple(Context context, String userId, String targetId, String coupleInfoId) {
        if (TextUtils.isEmpty(coupleInfoId)) {
            CoupleListActivity.Companion.launch(context, "ranking_list", true);
        } else {
            String url = URLManager.GetRequestURL("type_default");
            url += "/hl/cp/home?couple_info_id=" + coupleInfoId + "&access_token=" + GlobalUserState.getGlobalState().getToken();
            boolean is_self = true;
            // The visitor flag is added only when the current user matches neither id; if the
            // current user equals targetId, is_self stays true and the URL gets no visit
            // parameter.
            if (!GlobalUserState.getGlobalState().isSelf(userId) && !GlobalUserState.getGlobalState().isSelf(targetId)) {
                url += "&visit=1";
                is_self = false;
            }
            ReportUtils.INSTANCE.openCpHome(is_self, "排行榜");
            FullWebViewActivity.load(context, url, true, coupleInfoId);
        }
    }

    /**
     * A null or empty divorcing_at means not divorcing; any other text counts as divorcing. info
     * must not be null.
     */
    public static boolean sIsSelfDivorcing(CoupleInfoResult info) {
        return !TextUtils.isEmpty(info.divorcing_at);
    }

    /**
     * True when the current user id equals user_id or target_id. TextUtils.equals treats two nulls
     * as equal, so a null current id also matches a null field.
     */
    public static boolean sIsSelfCouple(CoupleInfoResult info) {
        String userId = GlobalUserState.getGlobalState().getUserId();
        if (TextUtils.equals(info.user_id, userId)) {
            return true;
        }
        if (TextUtils.equals(info.target_id, userId)) {
            return true;
        }
        return false;
    }

    /**
     * Subscribers of UpdateStatusBarColorEvent receive the progress value through the default
     * EventBus.
     */
    public static void sUpdateStatusBarColor(int progress) {
        EventBus.getDefault().post(new MyCoupleView.UpdateStatusBarColorEvent(progress));
    }

    /**
     * Example: if coupleInfoId is null or "", the ranking list opens and nothing is reported;
     * otherwise the report uses title as its source.
     */
    public static void sHandleLaunchCouple(Context context, String userId, String targetId, String coupleInfoId, String title) {
        if (TextUtils.isEmpty(coupleInfoId)) {
            CoupleListActivity.Companion.launch(context, "ranking_list", true);
        } else {
            String url = URLManager.GetRequestURL("type_default");
            url += "/hl/cp/home?couple_info_id=" + coupleInfoId + "&access_token=" + GlobalUserState.getGlobalState().getToken();
            boolean is_self = true;
            if (!GlobalUserState.getGlobalState().isSelf(userId) && !GlobalUserState.getGlobalState().isSelf(targetId)) {
                url += "&visit=1";
                is_self = false;
            }
            ReportUtils.INSTANCE.openCpHome(is_self, title);
            FullWebViewActivity.load(context, url, true, coupleInfoId);
        }
    }

    public static void sHandleLaunchCoupleRelieve(Context context, CoupleInfoResult coupleInfoResult) {
        MyCoupleRelieveActivity.sLaunch(context, coupleInfoResult);
    }

    /**
     * This variant also loads the couple image into the HeadDecorView found by id, at 150 by 150
     * with the default head as placeholder, and puts the couple name in the days field. Any
     * exception, such as a missing view, is printed and swallowed, which can leave the view partly
     * filled.
     */
    public static void sHandleCoupleInfoForDialogNew(View v, UserInfoResult info, int id) {
        // Returning here leaves v's visibility and click handler unchanged.
        if (info == null) return;
        try {
            UserInfoResult.UserInfoResultCouple userInfoResultCouple = info.couple;
            if (userInfoResultCouple == null) return;
            if (userInfoResultCouple.has_couple) {
                v.setVisibility(View.VISIBLE);
                HeadDecorView headDecorView = v.findViewById(id);
                PicassoUtils.loadImage(v.getContext(), userInfoResultCouple.image, headDecorView.getRealHeadImage(), 150, 150, AppDecorateKt.getDefaultUserHead());
                TextView id_couple_text = v.findViewById(R.id.id_couple_text);
                id_couple_text.setText(MessageUtils.getString(R.string.str_couple_txt));
                TextView id_couple_days = v.findViewById(R.id.id_couple_days);
                id_couple_days.setText(userInfoResultCouple.name);
            } else {
                v.setVisibility(View.GONE);
            }
            // The click handler is attached even when the view has just been hidden.
            v.setOnClickListener((view) -> {
                // Tourists get the login/register prompt tagged "CP" instead of the profile page.
                if (GlobalUserState.getGlobalState().isTourist()) {
                    EventBus.getDefault().post(new IsTouristDestroyEvent.ShowLoginRegister("CP"));
                    return;
                }
                PersonalInfoActivity.Launch(v.getContext(), info.id);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This variant shows no image, writes the formatted name and day count, and has no try/catch,
     * so a missing view id throws to the caller.
     */
    public static void sHandleCoupleInfoForDialog(View v, UserInfoResult info) {
        if (info == null) return;
        UserInfoResult.UserInfoResultCouple userInfoResultCouple = info.couple;
        if (userInfoResultCouple == null) return;
        if (userInfoResultCouple.has_couple) {
            v.setVisibility(View.VISIBLE);
            TextView id_couple_text = v.findViewById(R.id.id_couple_text);
            sShowCoupleNameForDialog(id_couple_text, userInfoResultCouple.name);

            TextView id_couple_days = v.findViewById(R.id.id_couple_days);
            sShowCoupleDaysForDialog(id_couple_days, userInfoResultCouple.pass_days);

        } else {
            v.setVisibility(View.GONE);
        }
        v.setOnClickListener((view) -> {
            if (GlobalUserState.getGlobalState().isTourist()) {
                EventBus.getDefault().post(new IsTouristDestroyEvent.ShowLoginRegister("CP"));
                return;
            }
            PersonalInfoActivity.Launch(v.getContext(), info.id);
        });
    }

    /**
     * Example: 12 days becomes "12" and is placed into the personal-dialog couple-days string
     * resource.
     */
    public static void sShowCoupleDaysForDialog(TextView textView, int days) {
        String passDays = Integer.toString(days);
        String formatDays = MessageUtils.getString(R.string.string_personal_dialog_couple_days, passDays);
        textView.setText(formatDays);
    }

    public static void sShowCoupleNameForDialog(TextView textView, String name) {
        // The name is first shortened by Utils.filterUserName with a limit of 8, then formatted
        // into the string resource.
        String api = MessageUtils.getString(R.string.string_personal_dialog_couple, Utils.filterUserName(name, 8));
        textView.setText(api);
    }

    /**
     * Listeners for PersonalInfoActivity.RefreshUserInfoEvent receive this through RxToolKit.
     */
    public static void sPostRefreshPersonalUserInfo() {
        RxToolKit.Emit(new PersonalInfoActivity.RefreshUserInfoEvent());
    }

    /**
     * The dialog is built and shown at once, so context must be one that can host a dialog.
     */
    public static void sLaunchCoupleCertificateDialog(Context context, CoupleInfoResult coupleInfoResult) {
        CoupleCertificateDialog dialog = new CoupleCertificateDialog(context, coupleInfoResult);
        dialog.show();
    }

    public static void sHandleCoupleTaskActivity(Context context, String coupleId) {
        // The task screen always gets "ranking_list" as its source.
        CoupleAllTaskActivity.Companion.launch(context, "ranking_list", coupleId);
    }

    public static void sHandleCoupleRankActivity(Context context, String coupleInfoId, boolean is_self) {
        CoupleLaunchData launchData = new CoupleLaunchData();
        launchData.coupleId = coupleInfoId;
        launchData.coupleType = is_self ? COUPLE_TYPE_SELF : COUPLE_TYPE_OTHER;
        // The list screen receives "wish_list" as its source, together with the couple id and the
        // self/other type.
        CoupleListActivity.Companion.launch(context, "wish_list", launchData);
    }

    public static void sHandleCoupleInfoActivity(Context context, CoupleInfoResult result, String coupleInfoId,
                                                 boolean is_self) {
        CoupleLaunchData launchData = new CoupleLaunchData();
        launchData.coupleId = coupleInfoId;
        launchData.coupleType = is_self ? COUPLE_TYPE_SELF : COUPLE_TYPE_OTHER;
        CoupleBlessListActivity.Launch(context, result, launchData);

    }

    public static void sHandleCoupleCommentActivity(Context context, CoupleInfoResult result, String coupleInfoId,
                                                    boolean is_self) {
        CoupleLaunchData launchData = new CoupleLaunchData();
        launchData.coupleId = coupleInfoId;
        launchData.coupleType = is_self ? COUPLE_TYPE_SELF : COUPLE_TYPE_OTHER;
        // The blocked flag is true only when result is non-null and is_any_blocked is set.
        CoupleCommentListActivity.Launch(context, launchData, result != null && result.is_any_blocked);
    }
}
