/*
 * Scroll listener that reports when a vertical list nears or reaches its end, judged by comparing
 * the last visible position and the adapter's item count with pageMinSize. onScrolled stores the
 * latest dy and calls onLoadNextPage when the list scrolls forward near the end.
 * onScrollStateChanged calls the bottom callbacks when scrolling goes idle and then resets the
 * stored dy.
 */
package cybemex.project.common.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.PLog;

public abstract class RecyclerLinearBottomScrollHelper extends RecyclerView.OnScrollListener {

    private static final String TAG = "RecyclerLinearBottomScrollHelper";
    private int lastVisibleItem;
    private int pageMinSize;
    private int lastScrollDY;

    public RecyclerLinearBottomScrollHelper(int pageMinSize) {
        this.pageMinSize = pageMinSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Requires a LinearLayoutManager, and any other type fails the cast; with no manager set,
        // the previous lastVisibleItem is kept.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }
        lastScrollDY = dy;
        PLog.e(TAG, "onScrolled:" + dy);
        boolean needStart = false;
        if (recyclerView.getAdapter() != null) {
            int currentItemCount = recyclerView.getAdapter().getItemCount();
            // Example: with 20 items, last visible position 15 and pageMinSize 5, 4 items remain
            // below, which is fewer than 5, so a forward scroll triggers. It can fire on every
            // such scroll event.
            needStart = (currentItemCount - (lastVisibleItem + 1)) >= pageMinSize ? false : true;
        }
        if (needStart && lastScrollDY > 0) {
            onLoadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (recyclerView.getAdapter() != null) {
            int allCount = recyclerView.getAdapter().getItemCount();
            boolean inBottom = ((lastVisibleItem + 1) == allCount && allCount >= pageMinSize);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && inBottom) {
                onScrollToBottom();
            }
            // dy still being 0 here means no movement was recorded since the previous state
            // change, such as a drag while already at the end.
            if (inBottom && newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollDY == 0) {
                onScrollDownWhenInBottom();
            }
            lastScrollDY = 0;
        }
        PLog.e(TAG, "onScrollStateChanged:" + newState);
    }

    public void onLoadNextPage() {
        PLog.e(TAG,"onLoadNextPage");
    }

    public abstract void onScrollToBottom();

    public void onScrollDownWhenInBottom() {
        PLog.e(TAG, "onScrollDownWhenInBottom:");
    }
}
