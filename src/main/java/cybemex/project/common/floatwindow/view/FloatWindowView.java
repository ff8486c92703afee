/*
 * Draws a floating window showing a user's avatar over a looping wave animation, and lets the user
 * drag it around the screen through the WindowManager. The constructor inflates the layout,
 * subscribes to avatar-change events and starts the wave. Touch handling works in three steps:
 * ACTION_DOWN records where and when the press began; ACTION_MOVE repositions the window using the
 * params given to setParams; ACTION_UP either closes the room when the window is dropped near the
 * screen bottom, or treats a short, still press as a click and emits RestoreEvent. setParams and
 * setOnActionListener must be called before touches arrive, because both are used without null
 * checks. destroy stops the animation and unregisters the event subscription.
 */
package cybemex.project.common.floatwindow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.view.BarUtils;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.project.AppDecorateKt;
import cybemex.project.MainApplication;
import cybemex.project.UserMonitor;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.event.SmallWindowEvent;
import cybemex.project.common.floatwindow.event.RestoreEvent;
import cybemex.project.common.floatwindow.model.FloatUser;
import cybemex.project.fmroom.gme.FMRoomGmeSDKManager;

/**
 * 悬浮窗View
 */

public class FloatWindowView extends FrameLayout implements Destroyable {
    /********************************** 常量 ***********************************/
    private static final String TAG = "FloatWindowView";

    /**
     * An ACTION_UP within 200 ms of the press counts as a click: 150 ms is a click, 250 ms is not.
     */
    private static float TimeSlop = 200;  //判定为点击的最长按下时长
    /**
     * Distance in view-local pixels: a move of 5 px on either axis starts a drag, a move of 4 px
     * does not.
     */
    private final int TouchSlop = 4;  //判定为拖动的最小偏移量

    /********************************** 变量 ***********************************/

    private Context mContext;

    private CircleImageView userHead;

    private ImageView mWaveView;

    /**
     * Kept in sync by changeUserHead and cleared by destroy.
     */
    private FloatUser floatUser;

    private View child;


    /**
     * 创建浮动窗口设置布局参数的对象
     */
    private WindowManager.LayoutParams mWmParams;


    private final WindowManager mWindowManager;

    /**
     * View-local press point, subtracted from the finger's screen position so the window keeps the
     * same offset under the finger while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private long startTime;
    private long endTime;

    private OnActionListener mOnActionListener;

    /**
     * Compared for exact equality with mTouchUpRawY, so a click also needs no vertical movement.
     */
    private float mTouchDownRawY;

    private float mTouchUpRawY;

    private boolean isclick;

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public FloatWindowView(Context context) {
        this(context, null);
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The avatar and wave views are looked up inside this container rather than in the whole
        // inflated layout.
        child = View.inflate(context, R.layout.layout_float_window, this)
                .findViewById(R.id.float_window_user_container);
        child.setBackgroundResource(R.mipmap.float_view_border);
        userHead = child.findViewById(R.id.float_window_user_head);
        mWaveView = child.findViewById(R.id.wave_view);
        initListener();
        // The wave runs from construction until destroy calls stopWave.
        startWave();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Registered with this view as owner, which lets destroy remove it with UnRegister(this);
        // the change is posted to run on the avatar view's queue.
        RxToolKit.Build(this, SmallWindowEvent.NotifySWChangeHead.class).action(
                (n) -> {
                    if (userHead != null) {
                        userHead.post(() -> {
                            changeUserHead(n.headImgUrl);
                        });
                    }
                }).register();
    }

    public void setFloatUser(FloatUser floatUser) {
        this.floatUser = floatUser;
        // floatUser must not be null, because its userHead is read here.
        changeUserHead(floatUser.userHead);
    }

    public FloatUser getFloatUser() {
        return floatUser;
    }

    public void changeUserHead(String userHead) {
        // Falls back to the default avatar image, then writes the new URL back so that
        // getFloatUser returns the latest avatar.
        PicassoUtils.loadImage(MainApplication.getInstance().getApplicationContext(), userHead, this.userHead, AppDecorateKt.getDefaultUserHead());
        if (floatUser != null) {
            floatUser.userHead = userHead;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on every event, so only ACTION_UP can leave it true.
        isclick = false;
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownRawY = event.getRawY();
                startTime = System.currentTimeMillis();
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //getRawX是触摸位置相对于屏幕的坐标，getX是相对于本View的坐标
                float x = event.getX();
                float y = event.getY();
                // Movement of more than TouchSlop pixels on either axis moves the window.
                // setParams must have been called before any drag, since mWmParams is written here.
                if (Math.abs(mTouchStartX - x) > TouchSlop || Math.abs(mTouchStartY - y) > TouchSlop) {//偏移量大于TouchSlop时才更新悬浮窗的坐标
                    //更新浮动窗口位置参数
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);  //刷新
                    mOnActionListener.actionMove();
                    return false; //拖动事件不再向下传递
                }
                break;
            case MotionEvent.ACTION_UP:
                mTouchUpRawY = event.getRawY();
                endTime = System.currentTimeMillis();
                // Elapsed press time decides the click; movement during the press does not affect
                // this test.
                if ((endTime - startTime) > TimeSlop) {
                    isclick = false;
                } else {
                    isclick = true;
                }

                // 松手时悬浮窗底部距屏幕底部不足60dp，则关闭悬浮窗并退出房间
                float loc = (event.getRawY() - event.getY()) + getHeight();
                if (mContext instanceof Activity) {
                    boolean nav = BarUtils.isNavBarVisible(((Activity) mContext));
                    // With the nav bar visible the usable height is used, otherwise the full
                    // physical height, so the gap is measured to the visible bottom.
                    int value = nav ? ScreenUtils.getScreenHeight() : ScreenUtils.getRealScreenHeight();
                    if (value - loc < ScreenUtils.dip2px(60f)) {
                        // In a voice room, closing only emits the event; break skips actionUp and
                        // the click check. Outside both room types, the code falls through to
                        // normal handling.
                        if (UserMonitor.INSTANCE.isInVoiceRoom()) {
                            RxToolKit.Emit(new SmallWindowEvent.NotifyDesTorySW());
                            break;
                        } else if (UserMonitor.INSTANCE.isInFMRoom()) {
                            IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
                            if (context != null) {
                                FMRoomGmeSDKManager manager = context.getGMEManager();
                                if (manager != null) {
                                    manager.exitRoom(null);
                                }
                                // Release and the destroy event are posted so they run after this
                                // touch event has been handled.
                                post(() -> {
                                    context.recordFloatWindowState(false);
                                    context.releaseContext();
                                    RxToolKit.Emit(new SmallWindowEvent.NotifyDesTorySW());
                                });
                            }
                            // Breaks even when there is no FM room context, which also skips
                            // actionUp.
                            break;
                        }
                    }
                }
                mOnActionListener.actionUp();
                if (isclick) {
                    // Restore fires only for a short press whose raw Y did not change between down
                    // and up.
                    if (mTouchDownRawY == mTouchUpRawY) {
                        RxToolKit.Emit(new RestoreEvent());
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                mOnActionListener.actionCancel();
                break;

            default:
                break;
        }

        // Every event is consumed except a drag move, which returns false earlier.
        return true;
    }

    /**
     * The same object the window was added with; dragging writes x and y into it and passes it
     * back to updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mWmParams = params;
    }

    public WindowManager.LayoutParams getWmParams() {
        return mWmParams;
    }

    public void startWave() {
        // Assumes wave_view holds an AnimationDrawable; a null drawable is skipped.
        AnimationDrawable drawable = (AnimationDrawable) mWaveView.getDrawable();
        if (drawable != null) {
            drawable.start();
        }
    }

    public void stopWave() {
        AnimationDrawable drawable = (AnimationDrawable) mWaveView.getDrawable();
        if (drawable != null) {
            drawable.stop();
        }
    }

    /**
     * Callbacks for drag moves, releases and cancellations; actionUp is skipped when a drop near
     * the bottom closes the room.
     */
    public interface OnActionListener {
        void actionMove();

        void actionUp();

        void actionCancel();
    }

    @Override
    public void destroy() {
        stopWave();
        // Removes the avatar-change subscription made in initListener.
        RxToolKit.UnRegister(FloatWindowView.this);
        Log.i(TAG, "destroy: ");
        this.floatUser = null;
        if (mContext != null) {
            mContext = null;
        }
    }
}
