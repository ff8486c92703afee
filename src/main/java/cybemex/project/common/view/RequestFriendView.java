/*
 * The constructor builds the whole banner in code and schedules a dismiss on the main looper after
 * SHOW_TIME. Both answer and the timer end in dismiss, which cancels the timer and runs the
 * dismiss listener at most once. dismiss removes no view itself, so whoever shows the banner
 * through getView and the size and position getters must pass setDismissListener to take it away.
 * destroy drops pending work and the listener without running it.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import java.util.Set;

import cybemex.project.common.effect.IFriendRequestView;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;

/**
 * The banner shown in a room when someone asks to be friends: their picture and name with accept
 * and ignore. Answering (or waiting ten seconds) closes it; an answered user goes into the filter
 * so their repeated requests are not shown again.
 */
public class RequestFriendView implements IFriendRequestView {

    /**
     * 10 * 1000 ms, so ten seconds.
     */
    private static final long SHOW_TIME = 10 * 1000L;

    private final String mUserId;
    private final Set<String> mFilter;
    private final LinearLayout mView;
    /**
     * All posted work, both the timer and the accept reply, runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mDismissListener;
    /**
     * One stored Runnable is posted and later removed; removeCallbacks matches it by identity, and
     * a fresh method reference would not match.
     */
    private final Runnable mDismiss = this::dismiss;

    public RequestFriendView(Context context, String userId, String userName, String userImage, Set<String> filter) {
        this.mUserId = userId;
        this.mFilter = filter;
        int padding = ScreenUtils.dip2px(10);
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6222033"));
        background.setCornerRadius(ScreenUtils.dip2px(12));
        mView.setBackground(background);

        ImageView head = new ImageView(context);
        PicassoUtils.loadImage(context, userImage, head);
        int headSize = ScreenUtils.dip2px(44);
        mView.addView(head, new LinearLayout.LayoutParams(headSize, headSize));

        TextView name = new TextView(context);
        name.setText(MessageUtils.getString(R.string.str_request_friend_message, userName));
        name.setTextColor(Color.WHITE);
        name.setTextSize(14);
        // A zero width with weight 1 lets the name take the space the two buttons leave.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = padding;
        mView.addView(name, nameParams);

        // Ignore is added first, so accept ends up rightmost.
        mView.addView(createButton(context, R.string.str_request_friend_ignore, "#8F8F8F", v -> answer(false)));
        mView.addView(createButton(context, R.string.str_request_friend_accept, "#7B61FF", v -> answer(true)));
        // The ten seconds count from construction, not from when the banner is shown.
        mHandler.postDelayed(mDismiss, SHOW_TIME);
    }

    private static TextView createButton(Context context, int textRes, String color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dip2px(8);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(color));
        background.setCornerRadius(ScreenUtils.dip2px(16));
        button.setBackground(background);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        button.setLayoutParams(params);
        return button;
    }

    private void answer(boolean accept) {
        // The user enters the filter on either answer, before any reply and whatever the outcome.
        if (mFilter != null) {
            mFilter.add(mUserId);
        }
        if (accept) {
            // The reply is posted to the main handler before it broadcasts or toasts. On failure
            // the toast shows the result text.
            ApiManager.AcceptFriend(mUserId, (result, e) -> mHandler.post(() -> {
                if (e == null) {
                    UnifiedBridgeHelper.SendAddFriendAction(mUserId);
                } else {
                    ToastToolKit.showShort(result);
                }
            }));
        } else {
            // The outcome of a refusal is not acted on.
            ApiManager.RefuseFriend(mUserId, (result, e) -> {
            });
        }
        // The banner closes as soon as the request is sent, without waiting for the reply.
        dismiss();
    }

    private void dismiss() {
        mHandler.removeCallbacks(mDismiss);
        if (mDismissListener != null) {
            // The field is cleared before the run, so a second dismiss, whether nested in the
            // listener or from the timer, runs nothing.
            Runnable listener = mDismissListener;
            mDismissListener = null;
            listener.run();
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public int getWidth() {
        // Screen width minus 24dp, with x at 12dp, leaves 12dp on each side. On a 360dp-wide
        // screen the banner is 336dp wide.
        return ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(24);
    }

    @Override
    public int getHeight() {
        return ScreenUtils.dip2px(64);
    }

    @Override
    public int getX() {
        return ScreenUtils.dip2px(12);
    }

    @Override
    public int getY() {
        return ScreenUtils.dip2px(80);
    }

    @Override
    public void destroy() {
        // A null token removes every callback and message on this handler, including a pending
        // accept reply.
        mHandler.removeCallbacksAndMessages(null);
        mDismissListener = null;
    }

    @Override
    public void setDismissListener(Runnable runnable) {
        this.mDismissListener = runnable;
    }
}
