/*
 * Arranges vote views in horizontal rows of up to col children each, creating rows lazily as
 * children are added. itemChildCount counts the added children and picks the row. childrenView
 * keeps the rows in creation order, while each new row is inserted at the top of this layout.
 * removeAllViews resets the views, the row list and the count together.
 */
package cybemex.project.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garteria.PLog;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

public class VoteNumberLayout extends LinearLayout implements Destroyable {

    private Context mContext;
    /**
     * Children per row. The n-th added child goes to row (n - 1) / col.
     */
    private int col = 4;

    private List<LinearLayout> childrenView = new ArrayList<LinearLayout>();

    private int itemChildCount = 0;

    public VoteNumberLayout(Context context) {
        super(context);
        init(context);
    }

    public VoteNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoteNumberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void addVoteView(View child) {
        if (child == null) return;
        // With col 4, the 5th child gives row (5 - 1) / 4 = 1. With only one row in the list,
        // get(1) throws, linearLayout stays null, and a new row is built.
        int childCount = ++itemChildCount;
        int row = (childCount - 1) / col;
        int size = childrenView.size();
        LinearLayout linearLayout = null;
        if (size > 0) {
            try {
                linearLayout = childrenView.get(row);
            } catch (IndexOutOfBoundsException e) {
                // no row yet for this index, a new one is created below
            }
        }
        if (linearLayout == null) {
            linearLayout = new LinearLayout(mContext);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = ScreenUtils.dip2px(2f);
            linearLayout.setLayoutParams(lp);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            // Index 0 places each new row first on screen, while childrenView.add appends, so list
            // order and on-screen order run opposite: the newest row shows above the older ones.
            addView(linearLayout, 0);
            childrenView.add(linearLayout);
        }
        linearLayout.addView(child);
        PLog.e("VoteNumberLayout", "bevote: " + childCount);
    }


    @Override
    public void destroy() {
        childrenView.clear();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        childrenView.clear();
        itemChildCount = 0;
    }
}
