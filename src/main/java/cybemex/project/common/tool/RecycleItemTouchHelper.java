/*
 * Adapts RecyclerView's ItemTouchHelper gestures to a small callback. Vertical drags report the
 * source and target adapter positions through onMove, and swipes report the swiped position
 * through onItemDelete. The owner supplies both the callback and the allowed swipe directions in
 * the constructor.
 */
package cybemex.project.common.tool;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleItemTouchHelper extends ItemTouchHelper.Callback {
    private static final String TAG = "RecycleItemTouchHelper";
    private final ItemTouchHelperCallback mHelperCallback;
    /**
     * Swipe direction flags passed straight to makeMovementFlags; 0 turns swiping off, while
     * ItemTouchHelper.LEFT or RIGHT enables it in that direction.
     */
    private int mDeleteState;

    public RecycleItemTouchHelper(ItemTouchHelperCallback mHelperCallback,int deleteState) {
        this.mHelperCallback = mHelperCallback;
        this.mDeleteState=deleteState;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, mDeleteState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    //移动回调
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mHelperCallback.onMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true makes ItemTouchHelper treat the move as applied, so the callback has to
        // reorder and notify the adapter itself.
        return true;
    }

    //滑动回调
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is no longer bound,
        // and that value is passed on as is.
        mHelperCallback.onItemDelete(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }


    //接口回调
    public interface ItemTouchHelperCallback {

        //移动
        void onMove(int source, int target);

        void onItemDelete(int index);
    }
}
