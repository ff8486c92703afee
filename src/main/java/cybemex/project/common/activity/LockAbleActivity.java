/*
 * Base activity that can filter touches by screen areas and show a blocking loading overlay. In
 * normal mode, touches inside any registered lock area are swallowed. After requestAllLock, only
 * touches inside registered unlock areas reach the views. The overlay is added on top of the
 * content root and consumes every touch that lands on it. finish leaves lock mode and drops the
 * view references.
 */
package cybemex.project.common.activity;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class LockAbleActivity extends SafeActivity {

    /**
     * Keyed by view, so adding the same view again replaces its area and removeLockViewRect can
     * remove it by view.
     */
    protected Map<View, Rect> lockedRectList;

    /**
     * Plain list with no key, so adding a view twice stores two entries. The list is cleared only
     * when leaving lock mode.
     */
    protected List<Rect> unlockedRectList;

    protected boolean lockAble = false;

    protected ViewGroup mRootView;

    protected RelativeLayout mBlockLoadingView;

    /**
     *
     * @param runnable {@link Runnable} 可在里面完成你想在视图绘制结束之后想要做的事情
     *
     */
    protected void executeActivityDrawFinish(Runnable runnable) {
        Window window = getWindow();
        View view = window.getDecorView();
        view.post(runnable);
    }

    /**
     * Returning true consumes every touch on the overlay, so views under it get none.
     */
    private View.OnTouchListener mBlockListener = (v, event) -> true;

    protected void initLoading(){
        // Zero margins make the overlay cover the whole content area.
        initLoading(0,0,0,0);
    }

    protected void showBlockLoading() {
        if (mBlockLoadingView == null) {
            return;
        }
        try {
            if (mRootView != null) {
                // A view that already has a parent cannot be added again, so it is detached first.
                // Re-adding it also puts it on top of the other children.
                if (mBlockLoadingView != null && mBlockLoadingView.getParent() != null) {
                    mRootView.removeView(mBlockLoadingView);
                }
                mRootView.addView(mBlockLoadingView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissBlockLoading() {
        // When the overlay is not showing, this call has no effect.
        if (mRootView != null && mBlockLoadingView != null) {
            mRootView.removeView(mBlockLoadingView);
        }
    }

    protected void initLoading(int topMargin, int leftMargin, int rightMargin, int bottomMargin) {
        try {
            // The content root is the frame that holds setContentView's layout, which is why
            // FrameLayout params are used.
            mRootView = ((ViewGroup) findViewById(android.R.id.content));
            mBlockLoadingView = (RelativeLayout) View.inflate(this, R.layout.layout_common_loading_view, null);
            mBlockLoadingView.setOnTouchListener(mBlockListener);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBlockLoadingView.getLayoutParams();
            // The overlay is inflated without a parent, so it usually has no params yet and gets
            // full-size ones here.
            if (params == null) {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
            params.gravity = Gravity.NO_GRAVITY;
            // The margins leave edges uncovered. For example, initLoading(100, 0, 0, 0) keeps the
            // top 100 px touchable while the rest is blocked.
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            params.bottomMargin = bottomMargin;
            mBlockLoadingView.setLayoutParams(params);
            mBlockLoadingView.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void addUnLockViewRect(View view) {
        if (view != null) {
            if (unlockedRectList == null) {
                unlockedRectList = new ArrayList<>();
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int startX = location[0];
            int startY = location[1];
            int width = view.getWidth();
            int height = view.getHeight();
            // The right and bottom slots hold the width and height, and the filters read them that
            // way. For example, a 200x50 view at (20, 300) becomes Rect(20, 300, 200, 50).
            Rect rect = new Rect(startX, startY, width, height);
            unlockedRectList.add(rect);
        }
    }

    protected void requestAllLock() {
        lockAble = true;
    }

    protected void requestAllUnLock() {
        if (lockAble) {
            lockAble = false;
            // Unlock areas are discarded when leaving lock mode, so each lock session registers
            // its own.
            unlockedRectList.clear();
        }
    }

    protected void removeLockViewRect(View view) {
        if (lockedRectList != null) {
            lockedRectList.remove(view);
        }
    }

    protected void addLockViewRect(View view) {
        if (view != null) {
            if (lockedRectList == null) {
                lockedRectList = new HashMap<>();
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int startX = location[0];
            int startY = location[1];
            int width = view.getWidth();
            int height = view.getHeight();
            Rect rect = new Rect(startX, startY, width, height);
            lockedRectList.put(view, rect);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Not locked means touches inside a lock area are consumed and all others are dispatched.
        // Locked means only touches inside an unlock area are dispatched, and the rest are
        // consumed.
        if (!lockAble) {
            if (filterLock(ev)) {
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            if (filterUnLock(ev)) {
                return super.dispatchTouchEvent(ev);
            } else {
                return true;
            }
        }
    }

    /**
     * Matches when x is within left to left + width and y within top to top + height. Returns
     * false when no lock areas exist.
     */
    protected boolean filterLock(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean match = false;
        if (lockedRectList != null) {
            Iterator<Map.Entry<View, Rect>> iterator = lockedRectList.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<View, Rect> entry = iterator.next();
                Rect rect = entry.getValue();
                if (x >= rect.left && y >= rect.top
                        && ((x - rect.left) <= rect.right) && ((y - rect.top) <= rect.bottom)) {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Reads unlockedRectList without a null check, so lock mode expects at least one
     * addUnLockViewRect call first.
     */
    protected boolean filterUnLock(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean match = false;
        Iterator<Rect> iterator = unlockedRectList.iterator();
        while (iterator.hasNext()) {
            Rect rect = iterator.next();
            if (x >= rect.left && y >= rect.top
                    && ((x - rect.left) <= rect.right) && ((y - rect.top) <= rect.bottom)) {
                match = true;
                break;
            }
        }
        return match;
    }

    @Override
    public void finish() {
        super.finish();
        // Leaves lock mode so touches are no longer filtered by unlock areas while the activity
        // closes.
        requestAllUnLock();
        if (mRootView != null) {
            mRootView = null;
        }
        if (mBlockLoadingView != null) {
            mBlockLoadingView = null;
        }
    }
}
