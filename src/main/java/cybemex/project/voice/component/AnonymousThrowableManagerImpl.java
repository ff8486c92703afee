/*
 * Drives the anonymous room's two throwable toys, tomato and snowball, from button taps to a send
 * through AnonymousSender. Tapping a toy button arms a throw by setting isSeeking and throwType,
 * swapping the icon and, on the first throw only, showing a hint. The next touch-down on the
 * overlay view is converted to server coordinates and sent, then the throw is disarmed and the
 * icon restored. Remaining counts are never changed here: they arrive from the server through the
 * update methods, are stored in fields, and are rendered into the labels.
 */
package cybemex.project.voice.component;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.manager.AppManager;
import cybemex.project.common.model.action.ServerActionUpdateToysCount;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.utils.AnonymousUtils;

public class AnonymousThrowableManagerImpl implements View.OnClickListener, View.OnTouchListener, AnonymousThrowableManager {

    private final static String TAG = "ThrowableManager";
    /**
     * These constants serve both as the type sent to the server and as the switch keys in onTouch.
     */
    private final static String TOMATO = "rn_tomato";
    private final static String SNOWBALL = "rn_snow_ball";

    /**
     * 当前正在抛玩具还是没有
     */
    private boolean isSeeking = false;

    private View mRootView;

    private View mTomatoContainer;
    private ImageView mTomatoIcon;
    private TextView mTomatoRemain;

    private View mSnowBallContainer;
    private ImageView mSnowBallIcon;
    private TextView mSnowBallRemain;

    //监听触摸的视图
    private View mTouchWatcher;

    /**
     * The hint is shown only on the first armed throw. It stays off until destroy resets this
     * flag.
     */
    private boolean isFirstThrow = true;
    private View mTouchWatcherHint;

    private AnonymousSender mAnonymousSender;

    private int tomatoCount = 0;
    private int snowBallCount = 0;


    //当前的抛得是什么玩具
    private String throwType = "";


    /**
     * Every looked-up id must exist under mRootView. If the containers or the touch overlay are
     * missing, findViewById returns null and setting their listeners throws.
     */
    public AnonymousThrowableManagerImpl(View mRootView, AnonymousSender anonymousSender) {
        this.mRootView = mRootView;
        mAnonymousSender = anonymousSender;


        mTomatoContainer = mRootView.findViewById(R.id.throw_tomato);
        mTomatoIcon = mRootView.findViewById(R.id.throw_tomato_icon);
        mTomatoRemain = mRootView.findViewById(R.id.throw_tomato_remain);
        mTomatoContainer.setOnClickListener(this);

        mSnowBallContainer = mRootView.findViewById(R.id.throw_snowball);
        mSnowBallIcon = mRootView.findViewById(R.id.throw_snowball_icon);
        mSnowBallRemain = mRootView.findViewById(R.id.throw_snowball_remain);
        mSnowBallContainer.setOnClickListener(this);

        mTouchWatcher = mRootView.findViewById(R.id.touch_listener);
        mTouchWatcherHint = mRootView.findViewById(R.id.touch_hint);
        mTouchWatcher.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a touch-down while armed is consumed. Every other event returns false and falls
        // through to the views underneath.
        if (isSeeking && event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i(TAG, "onTouch: x=" + event.getX() + ",y=" + event.getY());
            //Lollipop 以上需要加上状态栏高度
            int offset = AppManager.GreaterLollipop() ? ScreenUtils.getStatusBarHeight(mRootView.getContext()) : 0;
            // The x coordinate is converted as received. The y coordinate first gets the status
            // bar height added on Lollipop and later, then both are converted to server units by
            // AnonymousUtils.
            mAnonymousSender.sendThrowToys(throwType, AnonymousUtils.getXtoServer(event.getX()),
                    AnonymousUtils.getYtoServer(event.getY() + offset), (code, message) -> {
                        Log.i(TAG, "onTouch: " + message);
                    }, (code, message) -> {
                        Log.i(TAG, "onTouch: " + message);
                        ToastToolKit.showShort(message);
                    });
            // Disarming happens right away, before the server answers, so a failed send still ends
            // the throw. The failure callback only logs and toasts the message.
            afterThrow();
            // throwType is always set alongside isSeeking in the handle methods, so one of these
            // two branches restores the matching icon and clears the type.
            switch (throwType) {
                case TOMATO:
                    afterThrowTomato();
                    break;
                case SNOWBALL:
                    afterThrowSnowBall();
                    break;
                default:
                    break;
            }

            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the toy.
        if (v.getId() == R.id.throw_tomato) {
            handleThrowTomato();
        } else if (v.getId() == R.id.throw_snowball) {
            handleThrowSnowBall();
        }
    }

    private void preThrow() {
        isSeeking = true;
    }

    private void preThrowTomato() {
        if (isFirstThrow) {
            mTouchWatcherHint.setVisibility(View.VISIBLE);
            isFirstThrow = false;
        }
        throwType = TOMATO;
        mTomatoIcon.setImageResource(R.drawable.ico_begin_throw_tomato);
    }

    private void preThrowSnowBall() {
        if (isFirstThrow) {
            mTouchWatcherHint.setVisibility(View.VISIBLE);
            isFirstThrow = false;
        }
        throwType = SNOWBALL;
        mSnowBallIcon.setImageResource(R.drawable.ico_begin_throw_snowball);
    }

    private void afterThrow() {
        isSeeking = false;
        mTouchWatcherHint.setVisibility(View.GONE);
    }

    private void afterThrowTomato() {
        throwType = "";
        mTomatoIcon.setImageResource(R.drawable.ico_throw_tamato);
    }

    private void afterThrowSnowBall() {
        throwType = "";
        mSnowBallIcon.setImageResource(R.drawable.ico_throw_snowball);
    }

    private void handleThrowTomato() {
        /*是否可以抛出*/
        if (!isSeeking) {
            preThrow();
            preThrowTomato();
        }
    }

    private void handleThrowSnowBall() {
        /*是否可以抛出*/
        if (!isSeeking) {
            preThrow();
            preThrowSnowBall();
        }
    }


    @Override
    public void updateSnowBallCount(int snowBallCount) {
        this.snowBallCount = snowBallCount;
        showSnowBallCount(snowBallCount);
    }

    private void showSnowBallCount(int snowBallCount) {
        // A positive count fills the remaining-count template. Zero or a negative count shows the
        // anonymity_50_conin string instead.
        if (snowBallCount > 0) {
            mSnowBallRemain.setText(MessageUtils.getString(R.string.anonymity_throw_remain, Integer.toString(snowBallCount)));
        } else {
            mSnowBallRemain.setText(R.string.anonymity_50_conin);
        }
    }

    @Override
    public void updateTomatoCount(int tomatoCount) {
        this.tomatoCount = tomatoCount;
        showTomatoCount(tomatoCount);
    }

    private void showTomatoCount(int tomatoCount) {
        if (tomatoCount > 0) {
            mTomatoRemain.setText(MessageUtils.getString(R.string.anonymity_throw_remain, Integer.toString(tomatoCount)));
        } else {
            mTomatoRemain.setText(R.string.anonymity_50_conin);
        }
    }

    @Override
    public void updateThrowableCount(ServerActionUpdateToysCount serverActionUpdateToysCount) {
        // Each item updates at most one toy, and snowball is checked first. An item carrying both
        // keys updates only the snowball count, while an item with neither key is skipped.
        for (ServerActionUpdateToysCount.ServerActionUpdateToysCountItem item : serverActionUpdateToysCount.toys) {
            if (item.rn_snow_ball != null) {
                updateSnowBallCount(item.rn_snow_ball);
            } else if (item.rn_tomato != null) {
                updateTomatoCount(item.rn_tomato);
            }
        }
    }

    @Override
    public void resumeThrowableCount() {
        // Redraws both labels from the stored counts without asking the server.
        updateSnowBallCount(this.snowBallCount);
        updateTomatoCount(this.tomatoCount);
    }

    @Override
    public void disableThrowableToys(boolean disable) {
        // Hides or shows both toy buttons together. The touch overlay is left as it is.
        if (disable) {
            this.mTomatoContainer.setVisibility(View.GONE);
            this.mSnowBallContainer.setVisibility(View.GONE);
        } else {
            this.mTomatoContainer.setVisibility(View.VISIBLE);
            this.mSnowBallContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroy() {
        // Only the throw flags are reset here. The icons, throwType and view listeners are left
        // unchanged.
        isSeeking = false;
        isFirstThrow = true;
    }
}
