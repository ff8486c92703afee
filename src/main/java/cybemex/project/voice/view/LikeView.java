/*
 * A room like button sends a like over the room socket and then locks itself for 120000 ms (two
 * minutes). A tap sends the like, shows the grey icon, disables the button, stores the click time
 * in the room context and schedules the unlock. receivePraise shows the like count, never below
 * zero, and can play a scale animation. setStatus rebuilds the lock from an elapsed time given by
 * the caller. destroy releases the handler and clears the animation.
 */
package cybemex.project.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.R;
import com.mirezo.action.Destroyable;

import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.utils.SafeHandler;

public class LikeView extends RelativeLayout implements Destroyable {

    /**
     * The cooldown in milliseconds. setStatus also subtracts the caller's elapsed time from it to
     * get the remaining wait.
     */
    public static final int SEND_PRAISE_INTERVAL = 120000;

    /**
     * Holds the last count passed to receivePraise, clamped so it is never negative, and
     * getLikeCount returns it.
     */
    private int likePraiseCount = 0;
    private Context mContext;
    private ImageView fabLikeRoom;
    private TextView tvLikeRoomNumber;
    private IFMRoomContext roomContext;
    /**
     * The click listener checks this flag. It is false while a cooldown is running.
     */
    private boolean canSend = true;

    private SafeHandler safeHandler;

    public LikeView(Context context) {
        super(context);
        init(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: initView needs mContext from initBase, and initListener needs the
     * fabLikeRoom found by initView.
     */
    private void init(Context context) {
        initBase(context);
        initView();
        initListener();
    }

    private void initBase(Context context) {
        mContext = context;
        safeHandler = new SafeHandler();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.layout_like_room, null);
        addView(view);
        fabLikeRoom = (ImageView) findViewById(R.id.fab_voice_like_room);
        tvLikeRoomNumber = (TextView) findViewById(R.id.tv_voice_like_room_number);
    }

    private void initListener() {
        fabLikeRoom.setOnClickListener((v) -> {
            // The tap is ignored while the cooldown runs, and the button is also disabled below.
            if (canSend) {
                sendPraise();
                fabLikeRoom.setImageResource(R.mipmap.ico_like_room_gray);
                canSend = false;
                fabLikeRoom.setEnabled(false);
                if (roomContext != null) {
                    // The click time is stored only if setStatus has already supplied a room
                    // context.
                    roomContext.getTempData().setLastLikeClickTime(System.currentTimeMillis());
                }
                // When the full interval has passed, this restores the normal icon, the flag and
                // the enabled state.
                safeHandler.postDelaySafely(() -> {
                    fabLikeRoom.setImageResource(R.mipmap.ico_voice_like_room);
                    canSend = true;
                    fabLikeRoom.setEnabled(true);
                }, SEND_PRAISE_INTERVAL);

                ApplicationReporter.trackEvent("2sh2xa");
            }
        });
    }

    public int getLikeCount() {
        return likePraiseCount;
    }

    private void sendPraise() {
        RoomSocketEngineHelper.sendLikeRoom();
    }

    public void receivePraise(int count) {
        receivePraise(count, true);
    }

    public void receivePraise(int count, boolean isAnim) {
        // A negative count is clamped to zero, so -3 stores and shows "0", while 5 shows "5".
        likePraiseCount = Math.max(count, 0);
        if (count < 0) {
            tvLikeRoomNumber.setText(String.valueOf(0));
        } else {
            tvLikeRoomNumber.setText(String.valueOf(count));
        }
        if (isAnim) {
            Animation animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.anim_voice_like_scale);
            fabLikeRoom.startAnimation(animation);
        }
    }

    public int getLikeWidth() {
        return fabLikeRoom.getWidth();
    }

    public int getLikeHeight() {
        return fabLikeRoom.getHeight();
    }

    @Override
    public void destroy() {
        // Resets the flag after releasing the handler, so the view ends up unlocked.
        safeHandler.release();
        canSend = true;
        fabLikeRoom.clearAnimation();
    }

    public void setStatus(IFMRoomContext roomContext, long clickGut) {
        this.roomContext = roomContext;
        // clickGut uses the same millisecond units as the interval. A value of 130000 unlocks at
        // once. A value of 30000 shows grey and schedules the unlock after 120000 - 30000 = 90000
        // ms. Exactly 120000 stays locked with a delay of zero.
        canSend = clickGut > SEND_PRAISE_INTERVAL;
        if (canSend) {
            fabLikeRoom.setImageResource(R.mipmap.ico_voice_like_room);
        } else {
            fabLikeRoom.setImageResource(R.mipmap.ico_like_room_gray);
            // Schedules only what is left of the cooldown, not the full interval.
            safeHandler.postDelaySafely(() -> {
                fabLikeRoom.setImageResource(R.mipmap.ico_voice_like_room);
                canSend = true;
            }, SEND_PRAISE_INTERVAL - clickGut);
        }
    }
}
