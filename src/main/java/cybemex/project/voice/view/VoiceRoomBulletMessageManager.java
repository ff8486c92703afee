/*
 * Shows chat messages flagged as barrage as bullets that scroll across a FrameLayout from right to
 * left. init registers an observer that feeds messages into a queue and sets the number of lanes.
 * Each free lane takes the message at the head of the queue, and when a bullet's animation ends
 * its lane is freed and the next queued message starts. init must run before addMessage, dismiss
 * or destroy, because it creates the collections. show turns display on and dismiss turns it off.
 */
package cybemex.project.voice.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.manager.datamanager.LightWeightDataSourceObserverAdapter;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

public class VoiceRoomBulletMessageManager implements Destroyable {


    /**
     * Lane pitch: bullets are 50dp tall and sit at 60dp steps, which leaves a 10dp gap between
     * lanes.
     */
    private static final int MESSAGE_HEIGHT = ScreenUtils.dip2px(60F);

    /**
     * Keyed by lane number, starting at 1: the pool keeps one inflated view per lane for reuse,
     * and mBulletViews holds the lanes whose bullets are currently on screen.
     */
    private Map<Integer, View> mBulletViewPool;
    private Map<Integer, View> mBulletViews;

    private List<SystemMessageItem> mMessages;

    private FrameLayout mContainer;

    private int mMessageCount = 2;

    private LightWeightDataSourceObserverAdapter mObserverAdapter = new LightWeightDataSourceObserverAdapter() {
        @Override
        public void onServerActionChat(SystemMessageItem message) {
            addMessage(message);
        }
    };

    private boolean mSwitch;

    public VoiceRoomBulletMessageManager(FrameLayout container) {
        mContainer = container;
    }

    public void init() {
        VoiceRoomDataSourceManager.getInstance().addLightWeightDataSourceObserver(mObserverAdapter);
        mMessages = new LinkedList<>();
        mBulletViews = new HashMap<>();
        mBulletViewPool = new HashMap<>();
        // The lane count is the performance level times two, so performance 2 gives lanes 1 to 4.
        // A level of 0 gives no lanes, and nothing is ever shown.
        mMessageCount = GlobalUserState.getGlobalState().getPerformance() * 2;
    }

    public void addMessage(SystemMessageItem message) {
        // Messages are queued only while shown, non-null and flagged as barrage.
        if (mSwitch && message != null && message.mBarrage) {
            mMessages.add(message);
            startMessage();
        }
    }

    private void startMessage() {
        final int position = getBulletPosition();
        // 0 means every lane is busy or display is off. The message then stays queued until a
        // bullet finishes and frees a lane.
        if (position <= 0)
            return;
        View message = null;
        // When the queue is empty, as after a bullet finishes with nothing waiting, message stays
        // null and the lane is left free.
        if (mMessages.size() > 0) {
            final SystemMessageItem m = mMessages.get(0);
            mMessages.remove(m);
            message = mBulletViewPool.get(position);
            if (message == null) {
                message = View.inflate(mContainer.getContext(), R.layout.layout_voice_bullet_message_item, null);
                mBulletViewPool.put(position, message);
            }
            CircleImageView head = message.findViewById(R.id.bullet_head);
            TextView name = message.findViewById(R.id.user_name);
            TextView content = message.findViewById(R.id.bullet_message);
            if (m != null) {
                name.setText(m.getName());
                // The message text is shortened through MessageUtils with a limit of 40.
                content.setText(MessageUtils.subStringWithEllipsizeEnd(m.getMsg(), 40));
                if (head != null && m.getUser() != null) {
                    PicassoUtils.loadImage(null, m.getUser().avatar, head, R.mipmap.default_head);
                }
            }
        }

        if (message != null) {
            final View finalMessage = message;
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            message.measure(spec, spec);
            // The bullet starts at the container's right edge. It animates to minus its own width
            // over 9 seconds, so for a 1080px container and a 300px bullet it moves from 1080 to
            // -300 and ends fully off the left edge.
            message.setX(mContainer.getWidth());
            // Lane 1 sits at y 0 and lane 3 at 120dp.
            message.setY((position - 1) * MESSAGE_HEIGHT);
            message.animate().translationX(-message.getMeasuredWidth()).setDuration(9000).start();
            message.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The lane is freed before startMessage runs again, so the next queued message
                    // can take this same lane, the lowest free one.
                    mContainer.removeView(mBulletViews.get(position));
                    mBulletViews.remove(position);
                    startMessage();
                }
            });
            mContainer.addView(message, message.getMeasuredWidth(), ScreenUtils.dip2px(50F));
            mBulletViews.put(position, finalMessage);
        }
    }

    private int getBulletPosition() {
        if (mSwitch) {
            // Lanes are scanned from 1 upward, so new bullets fill the topmost free lane.
            for (int i = 1; i <= mMessageCount; i++) {
                if (mBulletViews.get(i) == null) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void show() {
        mSwitch = true;
        mContainer.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        mSwitch = false;
        mContainer.setVisibility(View.GONE);
        // The queue and all bullet views are dropped.
        mMessages.clear();
        mContainer.removeAllViews();
    }

    @Override
    public void destroy() {
        // Unregisters the observer, so no further chat messages reach addMessage.
        VoiceRoomDataSourceManager.getInstance().removeLightWeightDataSourceObserver(mObserverAdapter);
        mMessages.clear();
        mBulletViews.clear();
        mBulletViewPool.clear();
        mContainer.removeAllViews();
    }

}
