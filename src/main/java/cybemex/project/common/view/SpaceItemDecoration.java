/*
 * Item decoration that pads every item by the same number of pixels on all four sides, so adjacent
 * items end up twice that distance apart.
 */
package cybemex.project.common.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Add space between items by setting margin
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        outRect.top = mSpace;
    }

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }
}
