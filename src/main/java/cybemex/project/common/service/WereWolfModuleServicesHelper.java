/*
 * Gives other modules static access to the werewolf providers by resolving router paths on every
 * call. Each wrapper looks up the common service and forwards its arguments unchanged. When the
 * lookup yields null, it falls back: false for checks, an empty string for text, null for created
 * objects and no action for void methods. Nothing is cached, so every call repeats the lookup.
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

public class WereWolfModuleServicesHelper {

    private static final String TAG = "WereWolfServicesHelper";

    /**
     * Returns whatever the router yields for the card path. The wrappers below null-check their
     * own lookups, and callers of this method should do the same. The literal must match
     * IWereWolfCardService.PATH.
     */
    public static IWereWolfCardService getWereWolfCardService() {
        return (IWereWolfCardService) ARouter.getInstance().build("/werewolf/card_service").navigation();
    }

    public static IWereWolfCommonService getWereWolfCommonService() {
        return (IWereWolfCommonService) ARouter.getInstance().build("/werewolf/common_service").navigation();
    }

    /**
     * Returns false both when no provider is found and when the provider reports the type as not a
     * werewolf game. Callers cannot tell the two cases apart.
     */
    public static boolean isWereWolfGame(String gameType){
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            return wereWolfCommonService.isWereWolfGame(gameType);
        }
        return false;
    }

    /**
     * Falls back to an empty string, so callers can display the result without a null check.
     */
    public static String getWereWolfGameTypeString(String gameType) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            return wereWolfCommonService.getWereWolfGameTypeString(gameType);
        }
        return "";
    }

    /**
     * Both fill methods write into the given view through the provider. With no provider, the view
     * is left as it was.
     */
    public static void fillUserActiveImageView(UserInfoResult.UserActiveInfo activeInfo, ImageView imageView) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            wereWolfCommonService.fillUserActiveImageView(activeInfo, imageView);
        }
    }

    public static void fillUserActiveTextView(UserInfoResult.UserActiveInfo activeInfo, TextView textView) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            wereWolfCommonService.fillUserActiveTextView(activeInfo, textView);
        }
    }

    /**
     * Returns null when no provider is found, so callers must check the result before calling
     * showDialog or dismiss.
     */
    public static ICountDownDialog createWereWolfHintCountDownDialog(Context context, String cancelBtnText, String title, String message, View.OnClickListener confirmClick, String rightBtnText, View.OnClickListener cancelListener) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            return wereWolfCommonService.createWereWolfHintCountDownDialog(context, cancelBtnText, title, message, confirmClick, rightBtnText, cancelListener);
        }
        return null;
    }

    /**
     * Like the hint dialog, but with an extra close listener forwarded as the last argument.
     */
    public static ICountDownDialog createWereWolfActiveWarningDialog(Context context, String cancelBtnText, String title, String message, View.OnClickListener confirmClick, String rightBtnText, View.OnClickListener cancelListener, View.OnClickListener close) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            return wereWolfCommonService.createWereWolfActiveWarningDialog(context, cancelBtnText, title, message, confirmClick, rightBtnText, cancelListener, close);
        }
        return null;
    }

    /**
     * The result can be null either from the fallback or from the provider itself, so callers need
     * a null check.
     */
    public static IFriendRequestView createFriendRequestView(Context context, ViewEvent.ReceiveAddFriendEvent receiveAddFriendEvent, Set<String> historicalEventIds) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            return wereWolfCommonService.createFriendRequestView(context, receiveAddFriendEvent, historicalEventIds);
        }
        return null;
    }

    public static void launchWereWolfRoom(Context context, String userId, String token, EnterRoomResult result, String relName) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            wereWolfCommonService.launchWereWolfRoom(context, userId, token, result, relName);
        }
    }

    public static void launchWereWolfSytarexFriendDialog(Activity activity, String gameType){
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            wereWolfCommonService.launchWereWolfSytarexFriendDialog(activity, gameType);
        }
    }

    /**
     * Both background factories return null when no provider is found and otherwise return the
     * provider's result.
     */
    public static WereWolfBackGround createWereWolfDefaultBackGround() {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            return wereWolfCommonService.createWereWolfDefaultBackGround();
        }
        return null;
    }

    public static WereWolfBackGround createBloodDefaultBackGround() {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            return wereWolfCommonService.createBloodDefaultBackGround();
        }
        return null;
    }

    public static void displayWereWolfRoleCard(ImageView imageView, String cardString) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            wereWolfCommonService.displayWereWolfRoleCard(imageView, cardString);
        }
    }

    /**
     * Falls back to an empty string; the role mark passes through unchanged.
     */
    public static String getWereWolfLocalRoleMarkImageName(String roleMark) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            return wereWolfCommonService.getWereWolfLocalRoleMarkImageName(roleMark);
        }
        return "";
    }

    /**
     * Forwards to launchWereWolfJudgeSound; only this wrapper uses the shorter name.
     */
    public static void launchJudgeSound(Context context) {
        IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
        if (wereWolfCommonService != null) {
            wereWolfCommonService.launchWereWolfJudgeSound(context);
        }
    }

    /**
     * Forwards to launchWereWolfAchievementList. With no provider, the list is not opened.
     */
    public static void launchAchievementList(Context context){
         IWereWolfCommonService wereWolfCommonService = getWereWolfCommonService();
         if (wereWolfCommonService != null){
             wereWolfCommonService.launchWereWolfAchievementList(context);
         }
    }
}
