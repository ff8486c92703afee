/*
 * Keeps one RoomMemberEffectsView per seat position, placed absolutely by x and y, and routes
 * RxToolKit effect events to them. A member-effect event creates the seat's view on first arrival,
 * or moves and resizes the existing one, then hands the event to it. Clear events remove either
 * the whole view or only its game-new part. Listeners are registered in the constructor, and new
 * views are bound to whatever context is held at that moment, so bindEffectsContext should come
 * before the first member-effect event.
 */
package cybemex.project.common.effect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.mirezo.action.Destroyable;

import cybemex.project.common.effect.event.RoomEffectEvent;
import cybemex.project.common.effect.event.RoomGameNewEffectsClearEvent;

class RoomEffectsGameViewGroup extends FrameLayout implements Destroyable {

    private static final String TAG = "RoomEffectsGameView";
    private RoomEffectsContext mRoomEffectsContext;
    /**
     * Keyed by seat position. An entry is added on the first member effect for a seat and removed
     * on RoomEffectClear.
     */
    private SparseArray<RoomMemberEffectsView> mGameViewSparseArray;
    private String mKey = "" + hashCode();

    public RoomEffectsGameViewGroup(Context context) {
        this(context, null);
    }

    public RoomEffectsGameViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomEffectsGameViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets effects drawn by child views extend past their bounds.
        setClipChildren(false);
        mGameViewSparseArray = new SparseArray<>();
        initListener();
    }

    private void initListener() {
        RxToolKit.BuildFaster(mKey, RoomEffectEvent.RoomEffectClear.class)
                .action(event -> {
                    int position = event.position;
                    RoomMemberEffectsView view = mGameViewSparseArray.get(position);
                    if (view != null) {
                        removeView(view);
                    }
                    // Removing a missing key is a no-op in SparseArray, so clearing an empty seat
                    // only logs.
                    mGameViewSparseArray.remove(position);
                    PLog.i(TAG, "Clear Effect position = " + position);
                }).register();

        RxToolKit.BuildFaster(mKey, RoomGameNewEffectsClearEvent.class)
                .action(event -> {
                    int position = event.position;
                    RoomMemberEffectsView view = mGameViewSparseArray.get(position);
                    if (view != null) {
                        // The member view stays in place and in the map; only its game-new effect
                        // is removed.
                        view.removeGameNewView(position);
                    }
                    PLog.i(TAG, "Clear GameNew Effect position = " + position);
                }).register();

        RxToolKit.BuildFaster(mKey, RoomEffectEvent.RoomMemberEffect.class)
                .action(event -> {
                    RoomMemberEffectsView view = mGameViewSparseArray.get(event.position);
                    if (view != null) {
                        // A null point leaves the current position. A size change sets new layout
                        // params and calls updateWidthAndHeight so the view's content follows.
                        if (event.point != null) {
                            view.setX(event.point.x);
                            view.setY(event.point.y);
                            PLog.i(TAG, "UpdatePoint:" + event.point.toString());
                        }
                        if (event.width != view.getWidth() || event.height != view.getHeight()) {
                            view.setLayoutParams(new FrameLayout.LayoutParams(event.width, event.height));
                            view.updateWidthAndHeight(event.width, event.height);
                        }
                    } else {
                        // The first event for a seat must carry a point, because x and y are read
                        // from it without a null check.
                        view = new RoomMemberEffectsView(getContext());
                        view.bindEffectsContext(mRoomEffectsContext);
                        view.setPosition(event.position);
                        view.setX(event.point.x);
                        view.setY(event.point.y);
                        view.setLayoutParams(new FrameLayout.LayoutParams(event.width, event.height));
                        view.updateWidthAndHeight(event.width, event.height);
                        addView(view);
                        mGameViewSparseArray.put(event.position, view);
                    }
                    // Runs for both new and existing views, once position and size are current.
                    view.handleRoomEffectsEvent(event);
                }).register();
    }

    public void bindEffectsContext(RoomEffectsContext context) {
        this.mRoomEffectsContext = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    public void destroy() {
        RxToolKit.UnRegister(mKey);
        removeAllViews();
        // This group destroys the shared context and so owns its lifetime; the console group only
        // unregisters its own listeners.
        mRoomEffectsContext.destroy();
        mGameViewSparseArray.clear();
    }
}
