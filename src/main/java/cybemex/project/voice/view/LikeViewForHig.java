/*
 * A like button variant sends a room like over the socket and posts RoomLike(true) on the default
 * EventBus. It then shows the liked drawable for 120000 ms, and taps are ignored during that time.
 * It also listens for RoomLike events on the main thread and enters the same liked state when an
 * event has fromHig false. This way a like posted by LikeViewNew locks this view too, while this
 * view skips its own posts. It registers with the bus when constructed and unregisters only in
 * destroy.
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

public class LikeViewForHig extends FrameLayout implements Destroyable {

    /**
     * The cooldown in milliseconds, kept as a private copy of the 120000 value.
     */
    private static final int SEND_PRAISE_INTERVAL = 120000;

    private Context mContext;
    private ImageView fabLikeRoom;
    private boolean canSend = true;

    private SafeHandler safeHandler;

    public LikeViewForHig(Context context) {
        super(context);
        init(context);
    }

    public LikeViewForHig(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeViewForHig(Context context, AttributeSet attrs, int defStyleAttr) {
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
        View view = View.inflate(mContext, R.layout.layout_like_room_hig, null);
        addView(view);
        fabLikeRoom = (ImageView) findViewById(R.id.fab_voice_like_room);
    }

    private void initListener() {
        fabLikeRoom.setOnClickListener((v) -> {
            // Only the flag guards the tap. The button stays enabled, so extra taps during the
            // cooldown are dropped.
            if (canSend) {
                sendPraise();
                turnIntoLiked();

                ApplicationReporter.trackEvent("2sh2xa");
            }
        });
    }

    private void sendPraise() {
        RoomSocketEngineHelper.sendLikeRoom();
        // Posts with true so that onSendBlessEvent in this class skips the event.
        EventBus.getDefault().post(new VoiceEvent.RoomLike(true));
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

    public void turnIntoLiked() {
        fabLikeRoom.setImageResource(R.drawable.drawable_hig_liked);
        canSend = false;
        // Each call schedules its own restore, so calling this again during a cooldown adds
        // another timer.
        safeHandler.postDelaySafely(() -> {
            fabLikeRoom.setImageResource(R.drawable.drawable_hig_like);
            canSend = true;
        }, SEND_PRAISE_INTERVAL);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendBlessEvent(VoiceEvent.RoomLike event) {
        // Events with fromHig true come from this class's own sendPraise and are skipped; events
        // marked false lock this view.
        if (!event.fromHig) {
            turnIntoLiked();
        }
    }

    @Override
    public void destroy() {
        // Unregisters first so that no later event can call turnIntoLiked once the handler is
        // released.
        EventBus.getDefault().unregister(this);
        safeHandler.release();
        canSend = true;
        fabLikeRoom.clearAnimation();
    }
}
