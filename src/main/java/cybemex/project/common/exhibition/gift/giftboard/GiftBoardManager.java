/*
 * Shows up to three gift boards stacked near the top centre of a root view. Events arrive through
 * RxToolKit and are queued on a SafeHandler. A repeat of the same sender seat, receiver seat and
 * gift bumps an existing board's count; a new gift adds a board, evicting the oldest when three
 * are already shown. When a board's timer expires it calls func, and the manager removes it and
 * repositions the rest. mGiftBoardViews is ordered oldest first, and its size picks the slot
 * layout.
 */
package cybemex.project.common.exhibition.gift.giftboard;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.ViewGroup;

import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.model.RoomMember;
import cybemex.project.common.utils.SafeHandler;

public class GiftBoardManager implements Destroyable, Action<GiftBoardView> {
    private static final String TAG = "GiftBoardManager";

    private final int ScreenWidth = ScreenUtils.getScreenWidth();

    /**
     * The instance hash code gives each manager its own registration key, so destroy unregisters
     * only this one.
     */
    private String mKey = "" + this.hashCode();
    private ViewGroup mRootView;
    private Context mContext;
    private SafeHandler mSafeHandler = new SafeHandler();
    private List<GiftBoardView> mGiftBoardViews;
    private PointF mTopPointWhenThree;
    private PointF mMidPointWhenThree;
    private PointF mBottomPointWhenThree;
    private PointF mTopPointWhenTwo;
    private PointF mBottomPointWhenTwo;
    /**
     * Horizontal screen centre, 130 dp from the top; every slot is placed relative to this point.
     */
    private PointF baseLineCenterPoint;

    public GiftBoardManager(Context context, ViewGroup rootView) {
        baseLineCenterPoint = new PointF(ScreenWidth >> 1, ScreenUtils.dip2px(130));
        mGiftBoardViews = new ArrayList<>();
        mContext = context;
        mRootView = rootView;
        initBaseData();
        initListener();
    }

    /**
     * Slots hold left and top edges. Every board's left edge is the centre minus half of
     * DEFAULT_WIDTH. Three boards sit edge to edge with the middle one centred on the baseline,
     * and two boards meet at the baseline. Example with DEFAULT_HEIGHT 180 px and baseline 390 px:
     * three boards get tops 120, 300 and 480; two boards get tops 210 and 390.
     */
    private void initBaseData() {
        mMidPointWhenThree = new PointF(baseLineCenterPoint.x - (GiftBoardView.DEFAULT_WIDTH >> 1), baseLineCenterPoint.y - (GiftBoardView.DEFAULT_HEIGHT >> 1));
        mTopPointWhenThree = new PointF(baseLineCenterPoint.x - (GiftBoardView.DEFAULT_WIDTH >> 1), baseLineCenterPoint.y - ((GiftBoardView.DEFAULT_HEIGHT >> 1) * 3));
        mBottomPointWhenThree = new PointF(baseLineCenterPoint.x - (GiftBoardView.DEFAULT_WIDTH >> 1), baseLineCenterPoint.y + (GiftBoardView.DEFAULT_HEIGHT >> 1));
        mTopPointWhenTwo = new PointF(baseLineCenterPoint.x - (GiftBoardView.DEFAULT_WIDTH >> 1), baseLineCenterPoint.y - GiftBoardView.DEFAULT_HEIGHT);
        mBottomPointWhenTwo = new PointF(baseLineCenterPoint.x - (GiftBoardView.DEFAULT_WIDTH >> 1), baseLineCenterPoint.y);
    }

    private void postSafely(Runnable runnable) {
        mSafeHandler.postSafely(runnable);
    }


    /**
     * The builder calls only queue work on the board's own handler, which runs it in call order:
     * fill the texts, set the gift, count to 1, take the slot, place without animation, start the
     * dismiss timer, then attach to the root.
     */
    private void createAndAddView(RoomMember.RoomMemberData from, RoomMember.RoomMemberData to, String giftType, String image, PointF point) {
        if (from == null || to == null) {
            return;
        }

        GiftBoardView giftBoardView = new GiftBoardView(mRootView, this)
                .updateInfo(from, to).updateGiftIv(giftType, image).addCount();
        giftBoardView.updatePoint(point).moveTo();
        mGiftBoardViews.add(giftBoardView);
        giftBoardView.show();
        giftBoardView.addViewToRoot(mRootView);
    }

    private void initListener() {
        RxToolKit.Build(mKey, GiftBoardEvent.class).action(this::handleGiftBoardEvent).register();
    }

    /**
     * Event handling and dismiss callbacks are both posted to mSafeHandler, so list changes from
     * the two paths go through one queue. Any exception is caught and printed so that one bad
     * event does not escape the handler.
     */
    public void handleGiftBoardEvent(GiftBoardEvent event) {
        postSafely(() -> {
            try {
                RoomMember.RoomMemberData from;
                RoomMember.RoomMemberData to;
                String giftType;
                String imageUrl;


                from = event.getFromData();
                to = event.getToData();
                giftType = event.getGiftType();
                imageUrl = event.getImage();

                Log.i(TAG, "GiftBoardEvent: update Size when create [" + mGiftBoardViews.size() + "]");


                tryClearData();
                // A matching board is reused: its count grows, its 3 s dismiss timer restarts and
                // the current layout is reapplied, without creating a new board.
                for (GiftBoardView giftBoardView : mGiftBoardViews) {
                    if (giftBoardView.isEqual(from.position, to.position, giftType)) {
                        giftBoardView.addCount();
                        giftBoardView.show();
                        updateViewPoint(mGiftBoardViews.size());
                        return;
                    }
                }

                Log.i(TAG, "initListener: begin create ");

                switch (mGiftBoardViews.size()) {
                    case 0:
                        createAndAddView(from, to, giftType, imageUrl, mMidPointWhenThree);
                        break;
                    case 1:
                        mGiftBoardViews.get(0).updatePoint(mTopPointWhenTwo).moveTo();
                        createAndAddView(from, to, giftType, imageUrl, mBottomPointWhenTwo);
                        break;
                    case 2:
                        mGiftBoardViews.get(0).updatePoint(mTopPointWhenThree).moveTo();
                        mGiftBoardViews.get(1).updatePoint(mMidPointWhenThree).moveTo();
                        createAndAddView(from, to, giftType, imageUrl, mBottomPointWhenThree);
                        break;
                    // With three boards, the oldest one at index 0 is destroyed and detached
                    // first. The remaining two then move to the top and middle slots, and the new
                    // board takes the bottom slot.
                    default:
                        GiftBoardView giftBoardView = mGiftBoardViews.get(0);
                        giftBoardView.destroy();
                        mRootView.removeView(giftBoardView.getView());
                        mGiftBoardViews.remove(giftBoardView);

                        mGiftBoardViews.get(0).updatePoint(mTopPointWhenThree).moveTo();
                        mGiftBoardViews.get(1).updatePoint(mMidPointWhenThree).moveTo();
                        createAndAddView(from, to, giftType, imageUrl, mBottomPointWhenThree);
                        break;

                }

                Log.i(TAG, "initListener: after request show" + mGiftBoardViews.size());

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void tryClearData() {

    }

    /**
     * The list is not cleared here; only the boards' views are destroyed and detached.
     */
    @Override
    public void destroy() {
        RxToolKit.UnRegister(mKey);
        mSafeHandler.release();
        for (GiftBoardView giftBoardView : mGiftBoardViews) {
            giftBoardView.destroy();
            mRootView.removeView(giftBoardView.getView());
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mRootView != null) {
            mRootView = null;
        }
    }


    @Override
    public void func(GiftBoardView giftBoardView) {
        postSafely(() -> {
            try {
                Log.i(TAG, "func: dimiss " + giftBoardView.getGiftType() + " [" + giftBoardView.getFromPosition() + "]->[" + giftBoardView.getToPosition() + "]");

                mRootView.removeView(giftBoardView.getView());
                mGiftBoardViews.remove(giftBoardView);
                giftBoardView.destroy();

                Log.i(TAG, "func: update Size when dismiss [" + mGiftBoardViews.size() + "]");
                updateViewPoint(mGiftBoardViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Handles 1 to 3 boards; with 0 there is nothing to move, and any other size leaves positions
     * unchanged.
     */
    private void updateViewPoint(int size) {
        tryClearData();
        switch (size) {
            case 1:
                mGiftBoardViews.get(0).updatePoint(mMidPointWhenThree).moveTo();
                break;
            case 2:
                mGiftBoardViews.get(0).updatePoint(mTopPointWhenTwo).moveTo();
                mGiftBoardViews.get(1).updatePoint(mBottomPointWhenTwo).moveTo();
                break;
            case 3:
                mGiftBoardViews.get(0).updatePoint(mTopPointWhenThree).moveTo();
                mGiftBoardViews.get(1).updatePoint(mMidPointWhenThree).moveTo();
                mGiftBoardViews.get(2).updatePoint(mBottomPointWhenThree).moveTo();
                break;
        }
    }
}
