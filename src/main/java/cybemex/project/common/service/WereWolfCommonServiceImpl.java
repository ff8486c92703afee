/*
 * Provides the werewolf common service that the router returns for IWereWolfCommonService.PATH.
 * Each method does one of three things: it does nothing, returns a fixed value (false, an empty
 * string or null), or builds a new object without reading its arguments. Only init writes a log
 * line. Callers going through WereWolfModuleServicesHelper therefore get these values even when
 * the lookup succeeds.
 */
package cybemex.project.common.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Set;

import cybemex.project.common.dialog.ICountDownDialog;
import cybemex.project.common.effect.IFriendRequestView;
import cybemex.project.common.effect.constant.WereWolfBackGround;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.UserInfoResult;

/**
 * Registers this class with the router under the shared path; this is how the helper's lookup
 * finds it.
 */
@Route(path = IWereWolfCommonService.PATH)
public class WereWolfCommonServiceImpl implements IWereWolfCommonService {

    private static final String TAG = "WereWolfCommonServicesI";

    @Override
    public ICountDownDialog createWereWolfHintCountDownDialog(Context context, String cancelBtnText, String title, String message, View.OnClickListener confirmClick, String rightBtnText, View.OnClickListener cancelListener) {
        // Returns a new dialog object whose dismiss and showDialog have empty bodies. Callers get
        // a non-null result, but no dialog appears and none of the arguments are kept.
        return new ICountDownDialog() {
            @Override
            public void dismiss() {

            }

            @Override
            public void showDialog(int time) {

            }
        };
    }

    @Override
    public ICountDownDialog createWereWolfActiveWarningDialog(Context context, String cancelBtnText, String title, String message, View.OnClickListener confirmClick, String rightBtnText, View.OnClickListener cancelListener, View.OnClickListener close) {
        // Same as the hint dialog: a fresh dialog object with empty methods that ignores all eight
        // arguments.
        return new ICountDownDialog() {
            @Override
            public void dismiss() {

            }

            @Override
            public void showDialog(int time) {

            }
        };
    }

    /**
     * The router calls this with a context when it first builds this provider; here it only writes
     * a log line.
     */
    @Override
    public void init(Context context) {
        Log.i(TAG, "init: ");
    }

    /**
     * Returns null, so the helper passes null on to its callers just as it does when no provider
     * is found.
     */
    @Override
    public IFriendRequestView createFriendRequestView(Context context, ViewEvent.ReceiveAddFriendEvent event, Set<String> historicalEventIds) {
        return null;
    }

    @Override
    public String getWereWolfGameTypeString(String gameType) {
        return "";
    }

    /**
     * Returns false for every game type, so the helper's check is false whether or not the lookup
     * succeeds.
     */
    @Override
    public boolean isWereWolfGame(String gameType) {
        return false;
    }

    @Override
    public void fillUserActiveImageView(UserInfoResult.UserActiveInfo activeInfo, ImageView imageView) {

    }

    @Override
    public void fillUserActiveTextView(UserInfoResult.UserActiveInfo activeInfo, TextView textView) {

    }

    @Override
    public void launchWereWolfRoom(Context context, String userId, String token, EnterRoomResult result, String relName) {

    }

    @Override
    public void launchWereWolfSytarexFriendDialog(Activity activity, String userId) {

    }

    /**
     * Each call builds a new default WereWolfBackGround. The blood variant below builds the same
     * type in the same way.
     */
    @Override
    public WereWolfBackGround createWereWolfDefaultBackGround() {
        return new WereWolfBackGround();
    }

    @Override
    public WereWolfBackGround createBloodDefaultBackGround() {
        return new WereWolfBackGround();
    }

    @Override
    public void displayWereWolfRoleCard(ImageView imageView, String cardString) {

    }

    @Override
    public String getWereWolfLocalRoleMarkImageName(String roleMark) {
        return "";
    }

    @Override
    public void launchWereWolfJudgeSound(Context context) {

    }

    @Override
    public void launchWereWolfAchievementList(Context context) {

    }

    @Override
    public void fillAchievementMedal(View rootView, FrameLayout layout, View default3, UserInfoResult result) {

    }


}
