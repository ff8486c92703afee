/*
 * Declares the blood game module's operations as an ARouter provider registered at PATH, which
 * BloodModuleServicesHelper uses to find it. The methods cover game-type checks, filling user
 * activity views, building dialogs and friend-request views, launching rooms and screens, and role
 * card images. The factory methods' results come from the implementation, and the helper turns a
 * missing service into a null result.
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

public interface IBloodCommonService extends IProvider {

    /**
     * The implementation must be registered under this route path for the lookup to find it.
     */
    String PATH = "/blood/common_service";

    boolean isBloodGame(String gameType);

    String getBloodGameTypeString(String gameType);

    void fillUserActiveImageView(UserInfoResult.UserActiveInfo info, ImageView image);

    void fillUserActiveTextView(UserInfoResult.UserActiveInfo info, TextView view);

    /**
     * Takes text-and-listener pairs for the confirm and cancel buttons. The warning dialog below
     * adds a neutral pair and takes a separate listener for cancel.
     */
    ICountDownDialog createBloodHintCountDownDialog(Context context, String title, String content,
                                                    String okText, View.OnClickListener onOkClickListener,
                                                    String cancelText, View.OnClickListener onCancelClickListener);

    ICountDownDialog createBloodActiveWarningDialog(Context context, String title, String content,
                                                    String okText, View.OnClickListener onOkClickListener,
                                                    String neutralText, View.OnClickListener onNeutralClickListener,
                                                    View.OnClickListener onCancelClickListener);

    IFriendRequestView createFriendRequestView(Context context, ViewEvent.ReceiveAddFriendEvent receiveAddFriendEvent, Set<String> blackList);

    void launchBloodRoom(Context context, String gameType, String roomType, EnterRoomResult result, String extraGameData);

    void launchBloodSytarexFriendDialog(Activity activity, String roomType);

    WereWolfBackGround createWereWolfDefaultBackGround();

    void displayBloodRoleCard(ImageView roleCard, String role);

    String getBloodLocalRoleMarkImageName(String role);

    void launchBloodJudgeSound(Context context);

    void launchBloodAchievementList(Context context);

    void fillAchievementMedal(View anchor, FrameLayout medalLayout, View medalExit, UserInfoResult result);

}
