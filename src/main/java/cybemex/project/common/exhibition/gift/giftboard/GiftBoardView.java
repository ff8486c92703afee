/*
 * One gift board: an inflated layout showing the sender, the receiver, the gift image and a
 * running count. The manager positions it at its slot points, and it is dismissed 3 s after the
 * last show. Every mutating call is posted to the board's own SafeHandler, so chained calls run in
 * the order made, after the call returns; fields such as the positions and gift type are set only
 * once those posts run. The dismiss runnable reports back through the Action passed in, which is
 * how GiftBoardManager learns to remove the board.
 */
package cybemex.project.common.exhibition.gift.giftboard;

import android.animation.Animator;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.project.AppDecorateKt;
import cybemex.project.UserMonitor;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.model.RoomMember;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;

public class GiftBoardView implements Destroyable {

    /**
     * Milliseconds a board stays visible after its last show call.
     */
    public static final long DISMISS_SECOND = 3000;
    /**
     * The manager computes slot positions from these sizes, not from the measured view.
     */
    public static final int DEFAULT_WIDTH = ScreenUtils.dip2px(280);
    public static final int DEFAULT_HEIGHT = ScreenUtils.dip2px(60);

    private View mView;
    private CircleImageView mFromIv;
    private CircleImageView mToIv;
    private ImageView mGift;
    private TextView mGiftCount;
    private TextView mFromText;
    private TextView mToText;

    private int mCount = 0;
    private PointF mPoint = null;
    /**
     * Last point the view was placed at or animated to; null until the first moveTo places it.
     */
    private PointF mLastPoint = null;

    private SafeHandler mSafeHandler = new SafeHandler();
    private boolean isShowing = false;

    private int mFromPosition = 0;
    private int mToPosition = 0;

    private String mGiftType;

    private Action<GiftBoardView> mDismissListener;

    /**
     * Runs the listener before clearing isShowing. When no listener was given it does nothing, and
     * isShowing stays true.
     */
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDismissListener != null) {
                mDismissListener.func(GiftBoardView.this);
                isShowing = false;
            }
        }
    };

    public GiftBoardView(ViewGroup rootView, Action<GiftBoardView> action) {
        mDismissListener = action;
        mView = View.inflate(rootView.getContext(), R.layout.layout_gift_view_giftboard_werewolf, null);
        mFromIv = mView.findViewById(R.id.id_giftboard_left_iv);
        mToIv = mView.findViewById(R.id.id_giftboard_right_iv);
        mGift = mView.findViewById(R.id.id_giftboard_gift_iv);
        mGiftCount = mView.findViewById(R.id.id_giftboard_gift_count);
        mFromText = mView.findViewById(R.id.textViewSend);
        mToText = mView.findViewById(R.id.textViewReceive);
    }

    public View getView() {
        return mView;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public GiftBoardView updateInfo(RoomMember.RoomMemberData from, RoomMember.RoomMemberData to) {
        postSafely(() -> {
            if (mView == null || from == null || to == null) {
                return;
            }
            mFromPosition = from.position;
            mToPosition = to.position;

            // Seats above 12, and any seat in a blood game room, use the down-seat strings, which
            // take only the user name; otherwise the seat number is shown as well.
            if (from.position > 12 || UserMonitor.INSTANCE.isInBloodGameRoom()) {
                mFromText.setText(MessageUtils.getString(R.string.string_common_gift_board_send_down_seat,
                       from.userName));
            } else {
                mFromText.setText(MessageUtils.getString(R.string.string_common_gift_board_send,
                        from.position, from.userName));
            }

            if (to.position > 12 || UserMonitor.INSTANCE.isInBloodGameRoom()) {
                mToText.setText(MessageUtils.getString(R.string.string_common_gift_board_receive_down_seat,
                        to.userName));
            } else {
                mToText.setText(MessageUtils.getString(R.string.string_common_gift_board_receive,
                        to.position, to.userName));
            }
            PicassoUtils.loadImage(mView.getContext(), from.userImage, mFromIv, AppDecorateKt.getDefaultUserHead());
            PicassoUtils.loadImage(mView.getContext(), to.userImage, mToIv, AppDecorateKt.getDefaultUserHead());
        });
        return this;
    }

    public GiftBoardView updateGiftIv(String type, String image) {
        postSafely(() -> {
            mGiftType = type;
            EffectsManager.FillGiftImageView(type, image, mGift);
        });
        return this;
    }

    public GiftBoardView addCount() {
        postSafely(() -> {
            // The count starts at 0, so the first call shows 1 and each repeat of the gift adds
            // one.
            mCount += 1;
            mGiftCount.setText(MessageUtils.getString(R.string.gifts_record_item_number_string,
                    Integer.toString(mCount)));
        });
        return this;
    }

    public void addViewToRoot(ViewGroup vg) {
        postSafely(() -> {
            if (vg != null) {
                vg.addView(mView);
            }
        });
    }

    public GiftBoardView updatePoint(PointF point) {
        postSafely(() -> {
            // Compared by reference: the manager passes its own shared slot instances, so the same
            // slot is recognised without comparing coordinates.
            if (mPoint == point) {
                return;
            }
            mPoint = point;
        });
        return this;
    }

    public GiftBoardView moveTo() {
        postSafely(() -> {
            // The first placement jumps straight to the point. Later moves animate over 400 ms
            // from the previous point, and a move to the same point is skipped.
            if (mLastPoint == null) {
                if (mPoint != null) {
                    mView.setX(mPoint.x);
                    mView.setY(mPoint.y);
                    mLastPoint = mPoint;
                }
            } else {
                if (mPoint == mLastPoint) { return; }
                Animator animator = GiftBoardAnimFactory.CreatePathAnimator(mView, mLastPoint, mPoint, 400);
                animator.start();
                mLastPoint = mPoint;
            }
        });
        return this;
    }

    public void show() {
        postSafely(() -> {
            isShowing = true;
            // Removing the pending dismiss first means each call restarts the 3 s countdown
            // instead of stacking timers.
            mSafeHandler.removeCallbacks(mDismissRunnable);
            mSafeHandler.postDelaySafely(mDismissRunnable, DISMISS_SECOND);
        });
    }

    public int getFromPosition() {
        return mFromPosition;
    }

    public int getToPosition() {
        return mToPosition;
    }

    public String getGiftType() {
        return mGiftType;
    }

    /**
     * Positions and type are set by posted work, so before that work runs they still hold 0, 0 and
     * null.
     */
    public boolean isEqual(int from, int to, String type) {
        return mFromPosition == from && mToPosition == to && TextUtils.equals(mGiftType, type);
    }


    private void postSafely(Runnable runnable) {
        mSafeHandler.postSafely(runnable);
    }

    /**
     * Only releases the handler; removing the view from its parent is left to the caller.
     */
    @Override
    public void destroy() {
        mSafeHandler.release();
    }
}
