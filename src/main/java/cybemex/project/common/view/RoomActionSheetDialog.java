/*
 * Bottom-anchored, full-width sheet dialog showing a title above a RecyclerView list. The caller
 * supplies the list's adapter, and the setters return the dialog so they can be chained.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;

public class RoomActionSheetDialog extends SafeDialog {

    private TextView mTitle;
    private RecyclerView mRecyclerView;

    public RoomActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.layout_dialog_room_action_sheet);
        mTitle = (TextView) findViewById(R.id.title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Uses a wrap-content linear layout manager and a row divider built with 0, 2 and a light
        // grey colour, as RecycleViewDivider interprets them.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        RecycleViewDivider decor = new RecycleViewDivider(context, 0, 2, Color.parseColor("#eeeeee"), true);
        mRecyclerView.addItemDecoration(decor);
        Window window = this.getWindow();
        // Window settings are applied only when the dialog has a window; the zero offsets keep the
        // sheet flush with the bottom edge.
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams p = window.getAttributes();
            // The sheet spans the full window width.
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.x = 0;
            p.y = 0;
            window.setAttributes(p);
        }
    }

    /**
     * Both setters return this, so calls such as setTitle(...).setAdapter(...).show() chain.
     */
    public RoomActionSheetDialog setTitle(String str) {
        mTitle.setText(str);
        return this;
    }

    public RoomActionSheetDialog setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        return this;
    }

    @Override
    protected void release() {

    }
}
