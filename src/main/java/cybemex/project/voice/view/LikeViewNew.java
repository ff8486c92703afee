/*
 * Another like button variant sends a room like over the socket and posts RoomLike(false) on the
 * default EventBus. It then shows the liked drawable and disables itself for 120000 ms. It listens
 * for RoomLike events on the main thread and locks itself the same way when an event has fromHig
 * true, which is what LikeViewForHig posts. Its own posts, marked false, are ignored. Registration
 * happens when the view is constructed, and destroy must be called to unregister.
 */
package cybemex.project.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.R;
import com.mirezo.action.Destroyable;

import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.event.VoiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikeViewNew extends FrameLayout implements Destroyable {

    /**
     * The cooldown in milliseconds, kept as a private copy of the 120000 value.
     */
    private static final int SEND_PRAISE_INTERVAL = 120000;

    private Context mContext;
    private ImageView fabLikeRoom;
    private boolean canSend = true;

    private SafeHandler safeHandler;

    public LikeViewNew(Context context) {
        super(context);
        init(context);
    }

    public LikeViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initView needs mContext from initBase, and initListener needs fabLikeRoom.
     */
    private void init(Context context) {
        initBase(context);
        initView();
        initListener();
    }

    private void initBase(Context context) {
        // The view stays subscribed from construction until destroy unregisters it.
        EventBus.getDefault().register(this);
        mContext = context;
        safeHandler = new SafeHandler();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.layout_like_room_new, null);
        addView(view);
        fabLikeRoom = (ImageView) findViewById(R.id.fab_voice_like_room);
    }

    private void initListener() {
        fabLikeRoom.setOnClickListener((v) -> {
            // Taps are ignored while the cooldown runs, and turnIntoLiked also disables the
            // button.
            if (canSend) {
                sendPraise();
                turnIntoLiked();

                ApplicationReporter.trackEvent("2sh2xa");
            }
        });
    }

    private void sendPraise() {
        RoomSocketEngineHelper.sendLikeRoom();
        // Posts with false so that this class's own subscriber skips it, while LikeViewForHig
        // reacts.
        EventBus.getDefault().post(new VoiceEvent.RoomLike(false));
    }

    public void receivePraise(int count) {
        receivePraise(count, true);
    }

    /**
     * The count is not used here; only the animation plays.
     */
    public void receivePraise(int count, boolean isAnim) {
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

    /**
     * Can be called from outside without sending a like. Each call schedules a separate restore
     * after the full interval.
     */
    public void turnIntoLiked() {
        fabLikeRoom.setImageResource(R.drawable.ico_liked);
        canSend = false;
        fabLikeRoom.setEnabled(false);
        // After 120000 ms, this restores the icon, the flag and the enabled state together.
        safeHandler.postDelaySafely(() -> {
            fabLikeRoom.setImageResource(R.drawable.ico_like);
            canSend = true;
            fabLikeRoom.setEnabled(true);
        }, SEND_PRAISE_INTERVAL);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendBlessEvent(VoiceEvent.RoomLike event) {
        // Only events posted by LikeViewForHig, marked true, lock this view.
        if (event.fromHig) {
            turnIntoLiked();
        }
    }

    @Override
    public void destroy() {
        // Unregisters before releasing the handler so that no event starts a new cooldown
        // afterwards.
        EventBus.getDefault().unregister(this);
        safeHandler.release();
        canSend = true;
        fabLikeRoom.clearAnimation();
    }
}
