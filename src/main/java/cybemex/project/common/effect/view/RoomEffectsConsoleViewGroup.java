/*
 * Hosts the room's pop-up consoles for emotions, small games and emoji magic, driven by RxToolKit
 * events rather than direct calls. bindEffectsContext stores the shared RoomEffectsContext and
 * only then registers the listeners, all under one key derived from hashCode, so destroy can drop
 * them together. A show request first dismisses any open console, creates the requested window on
 * first use and shows it at the bottom of this view. It then restarts a timer that destroys every
 * window when it fires. Game and emotion record events are forwarded to the context, which manages
 * the send gate.
 */
package cybemex.project.common.effect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Destroyable;

import cybemex.project.common.effect.event.RoomEffectConsoleViewEvent;
import cybemex.project.common.effect.event.RoomEffectEvent;
import cybemex.project.common.effect.event.RoomEmotionEffectsRecordEvent;
import cybemex.project.common.effect.event.RoomEmotionNewStatusEvent;
import cybemex.project.common.effect.event.RoomGameEffectsRecordEvent;
import cybemex.project.common.effect.event.RoomGameNewEffectsRecordEvent;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.emoji.EmojiPopupWindow;
import cybemex.project.voice.popwindow.EmotionPopWindow;
import cybemex.project.voice.popwindow.PopWindowDisplayListener;
import cybemex.project.voice.popwindow.SmallGamePopWindow;

/**
 * 该控制类
 * 用于控制几个弹窗的属性
 */

public class RoomEffectsConsoleViewGroup extends FrameLayout implements Destroyable {

    private static final String TAG = "RoomEffectsConsoleViewGroup";
    private EmotionPopWindow mEmotionPopWindow;
    private SmallGamePopWindow mSmallGamePopWindow;
    private EmojiPopupWindow mEmojiPopWindow;
    private RoomEffectsContext mRoomEffectsContext;
    /**
     * Registration key shared by every listener below; RxToolKit.UnRegister(mKey) in destroy
     * removes them all at once.
     */
    private String mKey = "" + hashCode();
    private SafeHandler mSafeHandler = new SafeHandler();

    /**
     * Runs from the timer set in each show method. Because it destroys the windows rather than
     * only dismissing them, the next show builds a fresh window.
     */
    private Runnable mClearRunnable = () -> {
        destroyWindow();
    };

    public RoomEffectsConsoleViewGroup(Context context) {
        this(context, null);
    }

    public RoomEffectsConsoleViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomEffectsConsoleViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Must run after mRoomEffectsContext is set, since the handlers read it.
     */
    private void initListener() {
        RxToolKit.BuildFaster(mKey, RoomEffectEvent.RoomMemberEffect.class)
                .action(event -> {
                    // Only events at the user's own seat, as held by the context, update the open
                    // windows' recently used lists, and only when the event type is room_Emotion.
                    if (event.position == mRoomEffectsContext.getSelfPosition()) {
                        if (mEmotionPopWindow != null && TextUtils.equals(event.eventType, "room_Emotion")) {
                            mEmotionPopWindow.updateUsedEmotions(event.type);
                        }
                        if (mEmojiPopWindow != null && TextUtils.equals(event.eventType, "room_Emotion")) {
                            mEmojiPopWindow.updateUsedEmotions(event.type);
                        }
                    }
                }).register();

        RxToolKit.BuildFaster(mKey, RoomEffectConsoleViewEvent.class)
                .action(event -> {
                    if (event != null) {
                        // Unknown types are logged and ignored; a null event does nothing.
                        if (TextUtils.equals(event.getType(), "dismiss_emoticon_game")) {
                            dismissWindow();
                        } else if (TextUtils.equals(event.getType(), "show_emoticon")) {
                            showEmotionConsoleViewGroup();
                        } else if (TextUtils.equals(event.getType(), "show_game_emoticon")) {
                            showGameConsoleViewGroup(event.getDisplayListener());
                        } else if (TextUtils.equals(event.getType(), "show_emoji_magic")) {
                            showEmojiMagicConsoleViewGroup();
                        } else {
                            PLog.e(TAG, "Event type is：" + event.getType());
                        }
                    }
                }).register();


        // A newly sent game effect closes the context's send gate. It reopens through
        // recordManualReleaseByGameNew or through the delayed reopen that receive events start.
        RxToolKit.BuildFaster(mKey, RoomGameNewEffectsRecordEvent.class)
                .action(event -> {
                    if (event != null && !TextUtils.isEmpty(event.type)) {
                        mRoomEffectsContext.recordSendTimeByGame();
                    }
                }).register();

        // A received game or emotion effect closes the gate and restarts the context's delayed
        // reopen.
        RxToolKit.BuildFaster(mKey, RoomGameEffectsRecordEvent.class)
                .action(event -> {
                    if (event != null && !TextUtils.isEmpty(event.type)) {
                        mRoomEffectsContext.recordReceiveTimeByGame(event.type, event.repeatTime, event.stayTime);
                    }
                }).register();

        RxToolKit.BuildFaster(mKey, RoomEmotionEffectsRecordEvent.class)
                .action(event -> {
                    if (event != null && !TextUtils.isEmpty(event.type)) {
                        mRoomEffectsContext.recordReceiveTimeByEmotion(event.type, event.url);
                    }
                }).register();
    }

    /**
     * Listeners are only registered here, so events emitted before binding are not seen.
     */
    public void bindEffectsContext(RoomEffectsContext context) {
        this.mRoomEffectsContext = context;
        initListener();
    }

    /**
     * Each show method follows the same order: dismiss whatever is open, create the window if
     * needed, make it focusable and touchable, show it anchored to the bottom of this view, then
     * restart the auto-destroy timer.
     */
    private void showEmojiMagicConsoleViewGroup() {
        dismissWindow();
        if (mEmojiPopWindow == null) {
            mEmojiPopWindow = new EmojiPopupWindow(mRoomEffectsContext, 0);
            mEmojiPopWindow.setOnDismissListener(() -> {
                RxToolKit.Emit(new RoomEmotionNewStatusEvent());
            });
        }
        mEmojiPopWindow.setFocusable(true);
        mEmojiPopWindow.setTouchable(true);
        mEmojiPopWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        // Clearing all pending posts leaves a single live timer. The delay is performance times 30
        // s, so a performance of 2 destroys the windows after 60000 ms.
        mSafeHandler.removeCallbacksAndMessages(null);
        mSafeHandler.postDelaySafely(mClearRunnable, GlobalUserState.getGlobalState().getPerformance() * 30 * 1000L);
    }

    private void showEmotionConsoleViewGroup() {
        dismissWindow();
        if (mEmotionPopWindow == null) {
            mEmotionPopWindow = new EmotionPopWindow(mRoomEffectsContext);
            mEmotionPopWindow.setOnDismissListener(() -> {
                RxToolKit.Emit(new RoomEmotionNewStatusEvent());
            });
        }
        mEmotionPopWindow.setFocusable(true);
        mEmotionPopWindow.setTouchable(true);
        mEmotionPopWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        mSafeHandler.removeCallbacksAndMessages(null);
        mSafeHandler.postDelaySafely(mClearRunnable, GlobalUserState.getGlobalState().getPerformance() * 30 * 1000L);
    }

    /**
     * The listener is only passed when the window is created. Later requests reuse the existing
     * window with its first listener until the timer or destroy discards it.
     */
    private void showGameConsoleViewGroup(PopWindowDisplayListener listener) {
        dismissWindow();
        if (mSmallGamePopWindow == null) {
            mSmallGamePopWindow = new SmallGamePopWindow(mRoomEffectsContext, listener);
        }
        mSmallGamePopWindow.setFocusable(true);
        mSmallGamePopWindow.setTouchable(true);
        mSmallGamePopWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        mSafeHandler.removeCallbacksAndMessages(null);
        mSafeHandler.postDelaySafely(mClearRunnable, GlobalUserState.getGlobalState().getPerformance() * 30 * 1000L);
    }

    /**
     * Hides open windows but keeps them, unlike destroyWindow, so they can be shown again without
     * being rebuilt.
     */
    private void dismissWindow() {
        if (mEmotionPopWindow != null && mEmotionPopWindow.isShowing()) {
            mEmotionPopWindow.dismiss();
        }
        if (mSmallGamePopWindow != null && mSmallGamePopWindow.isShowing()) {
            mSmallGamePopWindow.dismiss();
        }
        if (mEmojiPopWindow != null && mEmojiPopWindow.isShowing()) {
            mEmojiPopWindow.dismiss();
        }
    }

    private void destroyWindow() {
        if (mEmotionPopWindow != null) {
            if (mEmotionPopWindow.isShowing())
                mEmotionPopWindow.dismiss();
            mEmotionPopWindow.destroy();
            mEmotionPopWindow = null;
        }
        if (mSmallGamePopWindow != null) {
            if (mSmallGamePopWindow.isShowing())
                mSmallGamePopWindow.dismiss();
            mSmallGamePopWindow.destroy();
            mSmallGamePopWindow = null;
        }
        if (mEmojiPopWindow != null) {
            if (mEmojiPopWindow.isShowing())
                mEmojiPopWindow.dismiss();
            mEmojiPopWindow.destroy();
            mEmojiPopWindow = null;
        }
    }

    /**
     * Detaching tears everything down, so a reattached instance needs bindEffectsContext again to
     * register its listeners.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    public void destroy() {
        RxToolKit.UnRegister(mKey);
        destroyWindow();
        mSafeHandler.release();
    }
}
