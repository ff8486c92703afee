/*
 * Pages through emoji pages grouped by category and decides, per horizontal drag, whether the
 * pager takes the touch. setInterceptPages turns per-category page counts into two index sets.
 * During a move the X is compared with the X stored at the last down or up event, and the move is
 * intercepted only when the current page has a neighbour in that direction inside its own
 * category. With no counts set it acts as a plain ViewPager.
 */
package cybemex.project.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/********************************表情输入框滑动逻辑*****************************************
 * 1.在最后一页继续向左划不拦截，继续滑动；
 * 2.在最后一页向右滑动拦截，直接显示前一页；
 * 3.在第一页继续向右滑动，不拦截正常运行；
 * */
public class InterceptScrollViewPager extends ViewPager {

    //保存不同类表情的页数
    private ArrayList<Integer> mCurTypePages = new ArrayList<>();
    //不是所属类别第一页的页面
    ArrayList<Integer> mLeft = new ArrayList<>();
    //不是所属类别最后一页的页面
    ArrayList<Integer> mRight = new ArrayList<>();
    private float mFirstX = 0;

    public InterceptScrollViewPager(Context context) {
        super(context);
    }

    public InterceptScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCurTypePages.size() == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                mFirstX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events return here without reaching the ViewPager check; with counts [3,
                // 2], dragging right on page 1 is intercepted, but dragging left on page 2 is not.
                return onIntercept(ev.getX(), getCurrentItem());
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean onIntercept(float x, int currentItem) {
        // An equal X, a move with no horizontal travel, intercepts nothing.
        if (x > mFirstX) {
            return mLeft.contains(currentItem);
        } else if (x < mFirstX) {
            return mRight.contains(currentItem);
        }
        return false;
    }

    /**
     * Page counts per category map to absolute indexes. For example, [3, 2] gives mLeft {1, 2, 4}
     * and mRight {0, 1, 3}. Entries from an earlier call are replaced.
     */
    public void setInterceptPages(ArrayList<Integer> pages) {
        // The caller's list itself is kept, not a copy, and a one-page category adds its index to
        // neither set.
        mCurTypePages = pages;
        mLeft.clear();
        mRight.clear();
        int startPage = 0;
        for (int i = 0; i < mCurTypePages.size(); i++) {
            for (int j = 0; j < mCurTypePages.get(i); j++) {
                if (j != 0) {
                    mLeft.add(j + startPage);
                }
                if (j != mCurTypePages.get(i) - 1) {
                    mRight.add(j + startPage);
                }
            }
            startPage += mCurTypePages.get(i);
        }
    }

}
