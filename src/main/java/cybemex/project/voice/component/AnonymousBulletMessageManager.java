/*
 * Queues system messages and take-away announcements and scrolls each one right to left across one
 * of five rows at the top of a container. Each add enqueues a message and tries to start one;
 * startMessage takes a free row, prefers the take-away queue, fills that row's pooled view and
 * starts its animation. When an animation ends, its listener frees the row and calls startMessage
 * again, which is how messages beyond five get shown. init must run first because it creates the
 * queues and maps.
 */
package cybemex.project.voice.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.model.AnonymousElopingInfo;

public class AnonymousBulletMessageManager implements Destroyable {
    private FrameLayout mContainer;
    private List<SystemMessageItem> mMessages;
    /**
     * Whenever a row frees, a waiting take-away announcement is taken before any waiting system
     * message.
     */
    private List<AnonymousElopingInfo> mElopingMessages;
    private Map<Integer, View> mBulletViews;
    /**
     * System layouts are pooled under row 1 to 5 and take-away layouts under row plus 5, so 6 to
     * 10, so the two layouts never share a key.
     */
    private Map<Integer, View> mBulletViewPool;

    private final static int MAX_MESSAGE_COUNT = 5;
    /**
     * Row n starts (n - 1) heights from the top, so at 3x density, where 60 dp = 180 px, row 3
     * sits at y 360.
     */
    private final static int MESSAGE_HEIGHT = ScreenUtils.dip2px(60);

    public AnonymousBulletMessageManager(FrameLayout container) {
        mContainer = container;
    }

    public void init() {
        mMessages = new LinkedList<>();
        mElopingMessages = new LinkedList<>();
        mBulletViews = new HashMap<>();
        mBulletViewPool = new HashMap<>();
    }

    public void addMessage(SystemMessageItem item) {
        if (item == null) return;
        mMessages.add(item);
        startMessage();
    }

    public void addMessage(AnonymousElopingInfo message) {
        if (message == null) return;
        mElopingMessages.add(message);
        startMessage();
    }

    private void startMessage() {
        // Position 0 means all five rows are busy; the message stays queued until a row's
        // animation ends.
        final int position = getBulletPosition();
        View view = null;
        if (position > 0) {
            if (mElopingMessages.size() > 0) {      //eloping message
                AnonymousElopingInfo info = mElopingMessages.get(0);
                mElopingMessages.remove(info);
                view = mBulletViewPool.get(position + MAX_MESSAGE_COUNT);
                if (view == null) {
                    view = View.inflate(mContainer.getContext(), R.layout.layout_anonymous_bullet_eloping_item, null);
                    mBulletViewPool.put(position + MAX_MESSAGE_COUNT, view);
                }
                CircleImageView headFrom = view.findViewById(R.id.bullet_head_from);
                CircleImageView headTo = view.findViewById(R.id.bullet_head_to);
                TextView text = view.findViewById(R.id.bullet_message);
                if (info != null && headFrom != null && headTo != null) {
                    // A "secret_love" entry hides both heads and shows fixed text; any other type
                    // loads both avatars and names both users.
                    if (TextUtils.equals(info.type, "secret_love")) {
                        headFrom.setVisibility(View.GONE);
                        headTo.setVisibility(View.GONE);
                        text.setText(MessageUtils.getString(R.string.anonymity_eloping_love_msg));
                    } else {
                        headFrom.setVisibility(View.VISIBLE);
                        headTo.setVisibility(View.VISIBLE);
                        PicassoUtils.loadImage(null, info.from.avatar, headFrom);
                        PicassoUtils.loadImage(null, info.to.avatar, headTo);
                        text.setText(MessageUtils.getString(R.string.anonymity_eloping_msg, info.from.name, info.to.name));
                    }
                }
            } else if (mMessages.size() > 0) {    //system message
                SystemMessageItem message = mMessages.get(0);
                mMessages.remove(message);
                view = mBulletViewPool.get(position);
                if (view == null) {
                    view = View.inflate(mContainer.getContext(), R.layout.layout_anonymous_bullet_message_item, null);
                    mBulletViewPool.put(position, view);
                }
                CircleImageView head = view.findViewById(R.id.bullet_head);
                TextView text = view.findViewById(R.id.bullet_message);
                if (message != null) {
                    text.setText(message.getMsg());
                    if (head != null) {
                        if (message.getUser().display != null && message.getUser().display.role != null) {
                            PicassoUtils.loadImage(null, message.getUser().display.role.avatar, head);
                        } else {
                            PicassoUtils.loadImage(null, message.getUser().avatar, head);
                        }
                    }
                }
            }
            // With a free row but both queues empty, view stays null and nothing is shown.
            if (view != null) {
                //bg
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor("#bf7bfb"));
                drawable.setCornerRadius(ScreenUtils.dip2px(25));
                drawable.setStroke(ScreenUtils.dip2px(2), Color.WHITE);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                LinearLayout bulletBg = view.findViewById(R.id.bullet_bg);
                bulletBg.setBackground(drawable);

                // The view starts at the container's right edge and moves to minus one container
                // width over 9000 ms.
                view.setX(mContainer.getWidth());
                view.setY((position - 1) * MESSAGE_HEIGHT);
                view.animate().translationX(-mContainer.getWidth()).setDuration(9000).start();
                view.animate().setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mContainer.removeView(mBulletViews.get(position));
                        mBulletViews.remove(position);
                        startMessage();
                    }
                });
                mContainer.addView(view);
                mBulletViews.put(position, view);
            }
        }
    }

    /**
     * Returns the lowest free row from 1 to 5, or 0 when all are busy; nothing is evicted.
     */
    private int getBulletPosition() {
        for (int i = 1; i <= MAX_MESSAGE_COUNT; i++) {
            if (mBulletViews.get(i) == null) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void destroy() {
        mMessages.clear();
        mElopingMessages.clear();
        for (View view : mBulletViews.values()) {
            // The listener is removed first because a cancelled animation still reports its end,
            // which would free the row and start another message.
            view.animate().setListener(null);
            view.animate().cancel();
            mContainer.removeView(view);
        }
        mBulletViews.clear();
        mBulletViewPool.clear();
    }
}
