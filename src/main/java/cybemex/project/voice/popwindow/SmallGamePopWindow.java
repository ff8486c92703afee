/*
 * Shows a bottom popup listing the room's small games, filtered by room rights and room type, and
 * sends the chosen game to the room socket when it is tapped. The constructor runs init, which
 * registers for EventBus events, builds the view, fills the pager once from the effects context's
 * game list, and then wires the click handler. The list is not rebuilt after construction. A tap
 * either opens the billboard dialog, opens a score dialog, or sends a game message, and then
 * dismisses the popup. The hide overlay follows canSend when the popup is shown and
 * RoomGameEffectCanShowEvent afterwards. destroy has to be called to unregister from EventBus and
 * release the dialogs and the pager.
 */
package cybemex.project.voice.popwindow;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.R;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.UserMonitor;
import cybemex.project.common.dialog.BillboardActivityDialog;
import cybemex.project.common.effect.event.RoomGameEffectCanShowEvent;
import cybemex.project.common.effect.smallgame.SmallGameManiFest;
import cybemex.project.common.effect.view.RoomEffectsContext;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.utils.KtUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.fmroom.FMRoomContextWrapper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.VoiceGameApplauseDialog;
import cybemex.project.voice.dialog.VoiceGameScoreDialog;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.view.SmallGameViewPagerGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallGamePopWindow extends PopupWindow implements Destroyable {

    private RoomEffectsContext mRoomEffectsContext;
    /**
     * Passed to the pager group's initResource together with ITEMNUM_COLUME, the item layout and
     * the two indicator images.
     */
    private int ITEMNUM_MAX = 10;
    private int ITEMNUM_COLUME = 5;

    private SmallGameViewPagerGroup mSmallGameViewPagerGroup;
    private View hideView;
    private PopWindowDisplayListener mDisplayListener;
    private VoiceGameScoreDialog scoreDialog;
    private VoiceGameApplauseDialog pointsDialog;
    private IFMRoomContext fmRoomContext;

    public SmallGamePopWindow(RoomEffectsContext mRoomEffectsContext, PopWindowDisplayListener listener) {
        super(mRoomEffectsContext.getContext());
        this.mRoomEffectsContext = mRoomEffectsContext;
        this.mDisplayListener = listener;
        fmRoomContext = FMRoomContextWrapper.getFMRoomContext(mRoomEffectsContext.getContext());
        init();
    }


    private void init() {
        EventBus.getDefault().register(this);
        initView();
        initRequest();
        initListener();
    }

    private void initView() {
        View view = View.inflate(mRoomEffectsContext.getContext(), R.layout.layout_small_game, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The root view is made focusable, including in touch mode, so that it can receive the
        // back key. Back closes the popup and consumes the event; every other key is passed on.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(view);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent ColorDrawable (color 0) gives the window a background with no visible
        // fill.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.voice_emotion_pop);
        mSmallGameViewPagerGroup = (SmallGameViewPagerGroup) view.findViewById(R.id.rv_voice_small_game);
        mSmallGameViewPagerGroup.initResource(R.layout.emotion_viewpage_item, ITEMNUM_MAX, ITEMNUM_COLUME, R.mipmap.gift_index_pink, R.mipmap.gift_index_white);
        hideView = view.findViewById(R.id.view_voice_hide);
    }

    private void initRequest() {
        // Builds the list in source order. When room rights exist, poker and dice_v2 are dropped
        // unless canShowPokerAndDiceNew is true, and octopus and dice are dropped unless
        // canShowOctopusAndDice is true. filterGameNew and the billboard filter then apply in both
        // branches. An empty source list gives the pager an empty list.
        List<SmallGameManiFest.SmallGame> smallGameList = mRoomEffectsContext.getSmallGameList();
        List<SmallGameManiFest.SmallGame> smallGames = new ArrayList<>();
        if (!ToolKit.isEmpty(smallGameList)) {
            if (mRoomEffectsContext.getRight() != null) {
                ToolKit.travelCollection(smallGameList, smallGame -> {
                    if (!mRoomEffectsContext.getRight().canShowPokerAndDiceNew() && (TextUtils.equals(smallGame.type, "poker") || TextUtils.equals(smallGame.type, "dice_v2"))) {
                        return;
                    }
                    if (!mRoomEffectsContext.getRight().canShowOctopusAndDice() && (TextUtils.equals(smallGame.type, "octopus") || TextUtils.equals(smallGame.type, "dice"))) {
                        return;
                    }
                    if (filterGameNew(smallGame)) return;
                    // Billboard entries never reach the pager from this method.
                    if (filterBillBoard(smallGame)) return;
                    smallGames.add(smallGame);
                });
            } else {
                ToolKit.travelCollection(smallGameList, smallGame -> {
                    if (filterGameNew(smallGame)) return;
                    if (filterBillBoard(smallGame)) return;
                    smallGames.add(smallGame);
                });
            }
        }
        mSmallGameViewPagerGroup.setData(smallGames);
    }

    /**
     * Returns true, meaning drop the game, for poker or dice_v2 outside FM rooms when the user is
     * either not in a voice room or in an anonymous one. Example: poker in an anonymous voice room
     * gives isInFMRoom false and isAnonymousRoom true, so it is filtered out. The same game in an
     * FM room is kept.
     */
    private boolean filterGameNew(SmallGameManiFest.SmallGame smallGame) {
        return (TextUtils.equals(smallGame.type, "poker") || TextUtils.equals(smallGame.type, "dice_v2"))
                && !UserMonitor.INSTANCE.isInFMRoom() //FM房间不过滤
                && (!UserMonitor.INSTANCE.isInVoiceRoom() || VoiceRoomDataSourceManager.getInstance().isAnonymousRoom()); //过滤非语音房或匿名语音房
    }

    private boolean filterBillBoard(SmallGameManiFest.SmallGame smallGame) {
        return TextUtils.equals(smallGame.type, "billboard");
    }

    private void initListener() {
        mSmallGameViewPagerGroup.setOnItemClickedListener((game) -> {
            if (game == null) return;
            // Taps are ignored unless the user holds an available seat whose position is not -1.
            // The position is captured in selfPosition, so the later score callback sends the seat
            // held at tap time.
            if (!mRoomEffectsContext.isSelfIsAvailablePosition() || mRoomEffectsContext.getSelfPosition() == -1)
                return;
            int selfPosition = mRoomEffectsContext.getSelfPosition();
            if (TextUtils.equals("billboard", game.type)) {
                //进入榜单页面
                if (MainApplication.getInstance().getSocketEngineHelper().getEngine().getRoomInfo() != null) {
                    BillboardActivityDialog.Companion.launch(mRoomEffectsContext.getContext(), true);
                }
                dismiss();
            } else if (TextUtils.equals("points", game.type)) {
                //打分弹窗
                destroyDialog();
                // Earlier dialogs are torn down first so only one score dialog exists. The popup
                // stays open until OK is pressed, and only then are the score sent, the use
                // reported and the popup dismissed.
                scoreDialog = new VoiceGameScoreDialog(mRoomEffectsContext.getContext());
                scoreDialog.setOnOkClickedListener(score -> {
                    RoomSocketEngineHelper.sendGameEmotion(game.type, selfPosition, score);
                    otherEntertainmentUse(game.type);
                    dismiss();
                });
                scoreDialog.show();
            } else if (TextUtils.equals("applause", game.type)) {
                //鼓掌的 不弹窗
                destroyDialog();
                // Applause is sent at once with -1 in the score slot, the same value used for
                // older games, and it is not reported.
                RoomSocketEngineHelper.sendGameEmotion(game.type, selfPosition, -1);
                dismiss();
            } else {
                // Games flagged new_game go through sendGameAction with "pop_v2" and are reported.
                // Other games go through sendGameEmotion and are not reported.
                if (game.new_game) {
                    RoomSocketEngineHelper.sendGameAction(game.type, "pop_v2");
                    otherEntertainmentUse(game.type);
                } else {
                    RoomSocketEngineHelper.sendGameEmotion(game.type, selfPosition, -1);
                }
                dismiss();
            }
        });
    }

    /**
     * Collects the room type, topic, password presence and seat count, reading VoiceRoomConfig for
     * voice rooms and fmRoomContext otherwise, and sends them to ReportUtils. Any exception is
     * caught and printed, so the caller still goes on to dismiss.
     */
    private void otherEntertainmentUse(String type) {
        try {
            VoiceRoomDataSourceManager instance = VoiceRoomDataSourceManager.getInstance();
            //1、房间类型：语音房or  FM房
            String roomType = instance.isVoiceRoom() ? "语音房" : "FM房";
            //1.1、语音房上传房间标签，FM房间上传空字符串
            String roomTag = instance.isVoiceRoom() ? KtUtils.INSTANCE.getRoomTopic() : "";
            //1.2、语音房是否有密码或者FM房间是否有密码，有密码：true,否则false
            String roomPassword = instance.isVoiceRoom() ? VoiceRoomConfig.getPsw() : fmRoomContext.getRoomPassword().getValue();
            // Any non-empty password gives true; a null or empty one gives false.
            boolean canPsd = !TextUtils.isEmpty(roomPassword);
            //2、房间的座位数量
            int roomSeatNum = instance.isVoiceRoom() ? VoiceRoomConfig.getMaxChairNumber() : fmRoomContext.getAllSeatNumber();
            ReportUtils.INSTANCE.otherEntertainmentUse(VoiceRoomConfig.getRoomId(), type, roomType, roomTag, canPsd, roomSeatNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each dialog field: dismiss it if it is showing, call destroy, then null the field. A
     * field that is already null is skipped.
     */
    private void destroyDialog() {
        if (scoreDialog != null) {
            if (scoreDialog.isShowing()) {
                scoreDialog.dismiss();
            }
            scoreDialog.destroy();
            scoreDialog = null;
        }
        if (pointsDialog != null) {
            if (pointsDialog.isShowing()) {
                pointsDialog.dismiss();
            }
            pointsDialog.destroy();
            pointsDialog = null;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The overlay is visible when canSend is false. The listener's onShow runs before the
        // window is actually shown.
        hideView.setVisibility(mRoomEffectsContext.canSend ? View.GONE : View.VISIBLE);
        if (mDisplayListener != null) {
            mDisplayListener.onShow();
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomGameEffectCanShowEvent event) {
        // Delivered on the main thread because it changes view visibility. It updates the overlay
        // while the popup is open.
        hideView.setVisibility(event.canShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // The listener hears about every dismissal, whether from the back key, a tap path or an
        // outside caller.
        super.dismiss();
        if (mDisplayListener != null) {
            mDisplayListener.onDismiss();
        }
    }

    @Override
    public void destroy() {
        // Unregistering first stops events from arriving during teardown. Nulling the listener
        // stops later dismiss calls from notifying it.
        EventBus.getDefault().unregister(this);
        destroyDialog();
        if (mSmallGameViewPagerGroup != null) {
            mSmallGameViewPagerGroup.destroy();
            mSmallGameViewPagerGroup = null;
        }
        mDisplayListener = null;
    }
}
