/*
 * Static entry points that fetch game-module services through ARouter by route path and forward
 * calls to them. Every call performs a fresh lookup and nothing is cached. Each forwarding wrapper
 * checks the result for null and falls back to false, an empty string, null, or no action. Every
 * forwarding wrapper except launchBloodRoom goes to the werewolf common service, while
 * launchBloodRoom goes to the blood common service found by IBloodCommonService.PATH. Callers of
 * the dialog, view and background factories must handle a null return.
 */
package cybemex.project.common.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Set;

import cybemex.project.common.dialog.ICountDownDialog;
import cybemex.project.common.effect.IFriendRequestView;
import cybemex.project.common.effect.constant.WereWolfBackGround;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.UserInfoResult;

public class BloodModuleServicesHelper {

    private static final String TAG = "BloodModuleServicesHelper";

    /**
     * Returns whatever ARouter's navigation gives for the werewolf card route, with no null check,
     * so callers must check the result themselves.
     */
    public static IWereWolfCardService getWereWolfCardService() {
        return (IWereWolfCardService) ARouter.getInstance().build("/werewolf/card_service").navigation();
    }

    public static IWereWolfCommonService getWereWolfCommonService() {
        return (IWereWolfCommonService) ARouter.getInstance().build("/werewolf/common_service").navigation();
    }

    /**
     * Uses the path constant declared on the interface, whereas the two werewolf getters write
     * their routes inline.
     */
    public static IBloodCommonService getBloodCommonService() {
        return (IBloodCommonService) ARouter.getInstance().build(IBloodCommonService.PATH).navigation();
    }

    /**
     * Without the service, every game type counts as not werewolf.
     */
    public static boolean isWereWolfGame(String gameType) {
        IWereWolfCommonService service = getWereWolfCommonService();
        return (service != null) ? service.isWereWolfGame(gameType) : false;
    }

    /**
     * Returns an empty string rather than null when the service cannot be found.
     */
    public static String getWereWolfGameTypeString(String gameType) {
        IWereWolfCommonService service = getWereWolfCommonService();
        return (service != null) ? service.getWereWolfGameTypeString(gameType) : "";
    }

    /**
     * When the service is missing, the image is left as it was.
     */
    public static void fillUserActiveImageView(UserInfoResult.UserActiveInfo info, ImageView image) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            service.fillUserActiveImageView(info, image);
        }
    }

    public static void fillUserActiveTextView(UserInfoResult.UserActiveInfo info, TextView view) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            service.fillUserActiveTextView(info, view);
        }
    }

    /**
     * Returns null when the service is missing, so callers must check before showing the dialog.
     */
    public static ICountDownDialog createWereWolfHintCountDownDialog(Context context, String title, String content,
                                                                     String okText, View.OnClickListener onOkClickListener,
                                                                     String cancelText, View.OnClickListener onCancelClickListener) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            return service.createWereWolfHintCountDownDialog(context, title, content, okText, onOkClickListener, cancelText, onCancelClickListener);
        }
        return null;
    }

    /**
     * Uses the same null fallback as the hint dialog. The three listeners are passed through in
     * order, with the cancel listener last.
     */
    public static ICountDownDialog createWereWolfActiveWarningDialog(Context context, String title, String content,
                                                                     String okText, View.OnClickListener onOkClickListener,
                                                                     String neutralText, View.OnClickListener onNeutralClickListener,
                                                                     View.OnClickListener onCancelClickListener) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            return service.createWereWolfActiveWarningDialog(context, title, content, okText,
                    onOkClickListener, neutralText, onNeutralClickListener,
                    onCancelClickListener);
        }
        return null;
    }


    /**
     * The blackList set is handed to the service as given, and a null result means no view was
     * built.
     */
    public static IFriendRequestView createFriendRequestView(Context context, ViewEvent.ReceiveAddFriendEvent receiveAddFriendEvent, Set<String> blackList) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            return service.createFriendRequestView(context, receiveAddFriendEvent, blackList);
        }
        return null;
    }

    /**
     * Routed to the blood service rather than the werewolf one, and nothing launches if that
     * lookup returns null.
     */
    public static void launchBloodRoom(Context context, String gameType, String roomType, EnterRoomResult result, String extraGameData) {
        IBloodCommonService service = getBloodCommonService();
        if (service != null) {
            service.launchBloodRoom(context, gameType, roomType, result, extraGameData);
        }
    }

    public static void launchWereWolfSytarexFriendDialog(Activity activity, String roomType) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            service.launchWereWolfSytarexFriendDialog(activity, roomType);
        }
    }

    /**
     * Returns null when the service is missing, so callers need their own default background.
     */
    public static WereWolfBackGround createWereWolfDefaultBackGround() {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            return service.createWereWolfDefaultBackGround();
        }
        return null;
    }

    public static void displayWereWolfRoleCard(ImageView roleCard, String role) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            service.displayWereWolfRoleCard(roleCard, role);
        }
    }

    /**
     * Returns an empty name when the service is missing.
     */
    public static String getWereWolfLocalRoleMarkImageName(String role) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            return service.getWereWolfLocalRoleMarkImageName(role);
        }
        return "";
    }

    /**
     * Forwards to the werewolf judge sound launcher and does nothing when the lookup fails.
     */
    public static void launchJudgeSound(Context context) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            service.launchWereWolfJudgeSound(context);
        }
    }

    public static void launchAchievementList(Context context) {
        IWereWolfCommonService service = getWereWolfCommonService();
        if (service != null) {
            service.launchWereWolfAchievementList(context);
        }
    }

}
