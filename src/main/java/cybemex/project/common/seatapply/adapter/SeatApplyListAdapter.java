/*
 * Binds a list of seat-apply users to rows that show an avatar, a name and a position message, and
 * each row has accept and refuse buttons. The adapter holds the list object by reference, and
 * updateList refills it in place before redrawing every row. Click listeners are read only when a
 * row is bound. They must therefore be set before rows are bound, because a listener set later
 * reaches only rows bound after that.
 */
package cybemex.project.common.seatapply.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

import java.util.List;

import cybemex.project.common.seatapply.model.SeatApplyUserInfo;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.UserHeadView;

public class SeatApplyListAdapter extends RecyclerView.Adapter<SeatApplyListAdapter.ViewHolder> {

    private static final String TAG = "SeatApplyListAdapter";
    /**
     * Held by reference rather than copied, so the caller's list and this adapter share the same
     * contents.
     */
    private List<SeatApplyUserInfo.SeatApplyUser> mList;
    private OnApplyClickedListener mApplyClickedListener;
    private OnRefuseClickedListener mRefuseClickedListener;

    public void setApplyClickListener(OnApplyClickedListener listener) {
        this.mApplyClickedListener = listener;
    }

    public void setRefuseClickListener(OnRefuseClickedListener listener) {
        this.mRefuseClickedListener = listener;
    }

    public SeatApplyListAdapter(List<SeatApplyUserInfo.SeatApplyUser> seatApplyUser) {
        this.mList = seatApplyUser;
    }

    /**
     * A null argument leaves the current rows unchanged. Otherwise the held list is emptied and
     * refilled, so the constructor must not have been given null.
     */
    public void updateList(List<SeatApplyUserInfo.SeatApplyUser> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public SeatApplyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seat_apply_item, parent, false);
        return new SeatApplyListAdapter.ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(SeatApplyListAdapter.ViewHolder holder, int position) {
        SeatApplyUserInfo.SeatApplyUser user = mList.get(position);
        holder.userHeadView.setUserHeadImageUrl(user.avatar);
        holder.name.setText(user.name);
        // The message text comes from a string resource formatted with the user's requested
        // position.
        holder.lastMsg.setText(MessageUtils.getString(R.string.string_seat_apply_position1, user.dest_position));
        // Each lambda captures this row's user, so a click reports the user that was shown at bind
        // time. When no listener is set, no new click handler is attached.
        if (mApplyClickedListener != null) {
            holder.apply.setOnClickListener(v -> mApplyClickedListener.onClick(user));
        }
        if (mRefuseClickedListener != null) {
            holder.refuse.setOnClickListener(v -> mRefuseClickedListener.onClick(user));
        }
    }

    @Override
    public int getItemCount() {
        // Guards a null list so the RecyclerView sees zero rows.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        UserHeadView userHeadView;
        TextView name;
        TextView lastMsg;
        Button apply;

        Button refuse;

        ViewHolder(View root) {
            super(root);
            userHeadView = (UserHeadView) root.findViewById(R.id.user_head_view);

            name = (TextView) root.findViewById(R.id.user_name);

            lastMsg = (TextView) root.findViewById(R.id.apply_message);
            apply = (Button) root.findViewById(R.id.apply);
            refuse = (Button) root.findViewById(R.id.refuse);
        }
    }

    public interface OnApplyClickedListener {
        void onClick(SeatApplyUserInfo.SeatApplyUser user);
    }

    public interface OnRefuseClickedListener {
        void onClick(SeatApplyUserInfo.SeatApplyUser user);
    }
}
