/*
 * Extends RecyclerView to report touches, scroll state, reaching the bottom and large height
 * changes to one FlexibleRecycleViewObserver. Scroll events come from an inner listener added in
 * the constructor and removed by release. Height changes are judged on the grandparent view: a
 * global layout listener added on attach records its first measured size, and each later
 * onSizeChanged compares the grandparent's new height with the stored one against a 200-pixel
 * threshold, then stores the new size.
 */
package cybemex.project.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.PLog;

public class FlexibleRecycleView extends RecyclerView {

    public interface FlexibleRecycleViewObserver {
        public void onKeyBoardShow();

        public void onKeyBoardDismiss();

        public void onEndTouch();

        public void onTouched();

        public void onScrollStopped();

        public void onScrolled(int dx,int dy);

        public void onSlideEnd(boolean end);

        public void onSlideToBottom();
    }

    private String TAG = "FlexibleRecycleView";

    private FlexibleRecycleViewObserver mObserver;

    /**
     * Height change in pixels a jump must exceed to count as keyboard show or dismiss; smaller
     * changes report nothing but still become the new baseline.
     */
    private int mChangeSize = 200;

    private int parentOldWidth;

    private int parentOldHeight;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private OnScrollListener mInnerListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case SCROLL_STATE_IDLE:
                    if(mObserver!=null){
                        mObserver.onScrollStopped();
                    }
                    break;
                // Both dragging and settling report onScrolled(0, 0) rather than real deltas;
                // actual movement reaches the observer only through onSlideEnd.
                case SCROLL_STATE_DRAGGING:
                case SCROLL_STATE_SETTLING:
                    if(mObserver!=null){
                        mObserver.onScrolled(0,0);
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // For each scroll event onSlideToBottom is sent only while at the bottom, then
            // onSlideEnd is always sent with the bottom state, so one event can produce both
            // calls.
            if(isSlideToBottom()){
                if(mObserver!=null){
                    mObserver.onSlideToBottom();
                }
            }
            if (mObserver != null) {
                mObserver.onSlideEnd(isSlideToBottom());
            }
        }
    };

    public FlexibleRecycleView(Context context) {
        this(context, null);
    }

    public FlexibleRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(mInnerListener);
    }

    /**
     * Set false after the first global layout and never reset, so the baseline is seeded once per
     * instance, not on every attach.
     */
    private boolean isFirst = true;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PLog.i(TAG,"onAttachedToWindow");
        // Needs a parent and a grandparent; the same grandparent must be reached again in
        // onDetachedFromWindow to remove this listener.
        ViewGroup parent = (ViewGroup) getParent().getParent();
        mGlobalLayoutListener = ()->{
            if(isFirst){
                isFirst = false;
                parentOldWidth = parent.getMeasuredWidth();
                parentOldHeight = parent.getMeasuredHeight();
            }
        };
        parent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PLog.i(TAG,"onDetachedFromWindow");
        ViewGroup parent = (ViewGroup) getParent().getParent();
        // The listener is removed by the same reference added on attach, so the field is cleared
        // only afterwards.
        parent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        mGlobalLayoutListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mObserver != null) {
                    mObserver.onTouched();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mObserver != null) {
                    mObserver.onEndTouch();
                }
                break;
        }
        // Observer calls come before normal handling, and the return value is RecyclerView's own.
        return super.onTouchEvent(e);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup parent = (ViewGroup) getParent().getParent();
        int newWidth = parent.getMeasuredWidth();
        int newHeight = parent.getMeasuredHeight();
        // The first sizing, with a previous width of 0, returns without touching the baseline,
        // which the global layout listener seeds instead; past this point the oldw != 0 checks
        // below are always true.
        if(oldw==0){
            return;
        }
        Log.i("PrivateRoom", "onSizeChanged: w=" + w + ", h=" + h + ",oldw=" + oldw + ",oldh=" + oldh);
        // Example: baseline 1800 and new height 1000 give -800 < -200, reported as keyboard show;
        // 1000 back to 1800 gives 800 > 200, keyboard dismiss; a 100-pixel change reports nothing.
        if (oldw != 0 && (newHeight - parentOldHeight < -mChangeSize)) {
            Log.i("PrivateRoom", "onSizeChanged: keyboard show");
            if (mObserver != null) {
                mObserver.onKeyBoardShow();
            }
        }
        if (oldw != 0 && (newHeight - parentOldHeight > mChangeSize)) {
            Log.i("PrivateRoom", "onSizeChanged: keyboard dismiss");
            if (mObserver != null) {
                mObserver.onKeyBoardDismiss();
            }
        }
        // The baseline moves on every size change after the first, so each jump is measured from
        // the last size, not from the first one.
        parentOldHeight = newHeight;
        parentOldWidth = newWidth;
    }

    public void setObserver(FlexibleRecycleViewObserver observer) {
        mObserver = observer;
    }

    public void moveTo(int position){
        // Jumps straight to the position without a smooth scroll.
        scrollToPosition(position);
    }

    public void release(){
        // Only scroll callbacks stop; touch and size callbacks still reach the observer.
        removeOnScrollListener(mInnerListener);
    }

    public boolean isSlideToTop(){
        if(getLayoutManager() instanceof LinearLayoutManager) {
            // Only LinearLayoutManager is handled; any other manager, or none, gives false. An
            // empty list yields RecyclerView.NO_POSITION (-1), which is also false.
            int firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            Log.i(TAG, "firstVisibleItemPosition: " + firstVisibleItemPosition);
            if(firstVisibleItemPosition==0){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    private int thisComputeMax = 0;

    /**
     * thisComputeMax keeps the current visible extent. The list is at the bottom once
     * extent + offset >= range, e.g. 1000 + 2000 >= 3000.
     */
    public boolean isSlideToBottom() {
        // The extent is read fresh on each call, so the cached field always equals the current
        // extent before the sum; when extent, offset and range are all 0 this returns true.
        if(thisComputeMax != computeVerticalScrollExtent()){
            thisComputeMax = computeVerticalScrollExtent();
        }
        if (thisComputeMax + computeVerticalScrollOffset() >= computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

}
