/*
 * Declares the routable provider contract for werewolf features used outside the game module:
 * count-down dialogs, friend-request views, user activity and achievement display, role-card
 * images, room launch and themed backgrounds. Other modules reach it through
 * WereWolfModuleServicesHelper. That helper resolves PATH and falls back to a default value when
 * no provider is returned.
 */
package cybemex.project.common.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Set;

import cybemex.project.common.dialog.ICountDownDialog;
import cybemex.project.common.effect.IFriendRequestView;
import cybemex.project.common.effect.constant.WereWolfBackGround;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.UserInfoResult;

public interface IWereWolfCommonService extends IProvider {

    public static final String PATH = "/werewolf/common_service";


    /**
     * Builds a count-down dialog from the given texts and listeners; the timer length is supplied
     * later through ICountDownDialog.showDialog.
     */
    public ICountDownDialog createWereWolfHintCountDownDialog(Context context, String cancelBtnText, String title, String message, View.OnClickListener confirmClick, String rightBtnText, View.OnClickListener cancelListener);

    /**
     * Same as the hint dialog, with one extra listener for closing.
     */
    public ICountDownDialog createWereWolfActiveWarningDialog(Context context, String cancelBtnText, String title, String message, View.OnClickListener confirmClick, String rightBtnText, View.OnClickListener cancelListener, View.OnClickListener close);

    public void init(Context context);

    public IFriendRequestView createFriendRequestView(Context context, ViewEvent.ReceiveAddFriendEvent event, Set<String> historicalEventIds);

    public String getWereWolfGameTypeString(String gameType);

    public boolean isWereWolfGame(String gameType);

    public void fillUserActiveImageView(UserInfoResult.UserActiveInfo activeInfo, ImageView imageView);

    public void fillUserActiveTextView(UserInfoResult.UserActiveInfo activeInfo, TextView textView);

    /**
     * Takes the same arguments as IFlightChessService.launchFlightRoom.
     */
    public void launchWereWolfRoom(Context context, String userId, String token, EnterRoomResult result, String relName);

    public void launchWereWolfSytarexFriendDialog(Activity activity, String userId);

    public WereWolfBackGround createWereWolfDefaultBackGround();

    public WereWolfBackGround createBloodDefaultBackGround();

    public void displayWereWolfRoleCard(ImageView imageView, String cardString);

    public String getWereWolfLocalRoleMarkImageName(String roleMark);

    public void launchWereWolfJudgeSound(Context context);

    public void launchWereWolfAchievementList(Context context);

    public void fillAchievementMedal(View rootView, FrameLayout layout, View default3, UserInfoResult result);
}
