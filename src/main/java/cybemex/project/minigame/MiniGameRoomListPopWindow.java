/*
 * Shows a list of mini-game room entries in a popup and reports a tapped entry to the caller. The
 * constructor inflates the popup layout and attaches a RecyclerView backed by the nested Adapter
 * over the given list. It turns touch-level taps into calls of the selectItem action with the item
 * at that position. The popup sizes to its content, has a minimum width and uses a transparent
 * background.
 */
package cybemex.project.minigame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.view.RecyclerItemClickListener;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Action;

import java.util.List;

import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.minigame.model.MiniGameRoomList;

public class MiniGameRoomListPopWindow extends PopupWindow {

    private RecyclerView recyclerView;
    private Adapter adapter;

    public MiniGameRoomListPopWindow(Context context, List<MiniGameRoomList.MiniGameRoomListItem> data, final Action<MiniGameRoomList.MiniGameRoomListItem> selectItem) {
        super(context);
        View contentView = View.inflate(context, R.layout.layout_minigame_room_list, null);
        setContentView(contentView);
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new Adapter(data);
        recyclerView.setAdapter(adapter);
        // Taps are caught by a single item touch listener on the RecyclerView rather than by click
        // handlers on each row; long presses are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With a null action the rows still take taps, but nothing is reported.
                if (null != selectItem) {
                    // The position indexes straight into the list given to the constructor.
                    MiniGameRoomList.MiniGameRoomListItem item = adapter.getItem(position);
                    selectItem.func(item);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        //设置窗口大小
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The minimum is 100 dp converted to pixels for the screen density and applied to the
        // content view, so the wrap-content width never goes below it.
        getContentView().setMinimumWidth(ScreenUtils.dip2px(100));
        //设置背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //触摸外边可消失
        setFocusable(true);
        // Being focusable together with a non-null background lets a touch outside the popup
        // dismiss it, and key events such as back go to the popup.
        setTouchable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }

        public void show(MiniGameRoomList.MiniGameRoomListItem data) {

        }
    }

    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Holds the caller's list reference; it must be non-null because getItemCount calls size
         * on it.
         */
        private List<MiniGameRoomList.MiniGameRoomListItem> datas;

        public Adapter(List<MiniGameRoomList.MiniGameRoomListItem> data) {
            this.datas = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_minigame_room_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.show(datas.get(position));
        }

        MiniGameRoomList.MiniGameRoomListItem getItem(int position) {
            return datas.get(position);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

}
