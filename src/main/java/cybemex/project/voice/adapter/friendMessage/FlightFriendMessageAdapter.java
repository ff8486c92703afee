/*
 * Fills a RecyclerView with conversation rows, one per TempUserInfo entry. Each row shows an
 * avatar with sex, a decorated user name, the last message, a time or date stamp and an unread
 * badge. updateList replaces the backing list and redraws every row. The click listener has to be
 * set before rows are bound, because handlers are attached only during binding.
 */
package cybemex.project.voice.adapter.friendMessage;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.DateToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.view.UserHeadView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.msg.TempUserInfo;

public class FlightFriendMessageAdapter extends RecyclerView.Adapter<FlightFriendMessageAdapter.ViewHolder> {
    private static final String TAG = "FlightFriendMessageAdapter";

    /**
     * The adapter's own list: updateList copies entries into it, so later changes to the caller's
     * list show only after the next update.
     */
    private List<TempUserInfo> mConversationList = new ArrayList<>();

    public void setConversationClickedListener(OnConversationClickedListener mConversationClickedListener) {
        this.mConversationClickedListener = mConversationClickedListener;
    }

    private OnConversationClickedListener mConversationClickedListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_flight_friend_message_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        TempUserInfo info = mConversationList.get(i);
        viewHolder.userHeadView.setUserHeadImageUrl(info.getAvatar());
        viewHolder.userHeadView.setUserSex(info.getSex());
        AppLifecycleDataStore.INSTANCE.DecorateUserName(viewHolder.name, info.getUserId(), info.getName());
        // Text content is written first; a non-empty image field then overwrites it with the image
        // shorthand string, so image messages never show their text.
        viewHolder.lastMsg.setText(info.getContent());
        if (!TextUtils.isEmpty(info.getImage())) {
            viewHolder.lastMsg.setText(R.string.lcim_message_shorthand_image);
        }
        // Messages from today show time as "HH:mm" and older ones show "MM-dd", so 09:05 today
        // reads "09:05" and an older message reads like "03-14".
        viewHolder.date.setText(DateToolKit.getDateStr(info.getTime(), DateToolKit.IsToday(info.getTime()) ? "HH:mm" : "MM-dd"));
        int unRead = info.getUnRead();
        if (unRead > 0) {
            // Counts above 99 are capped: 150 shows "99+" at 9dip so the longer text fits the
            // badge, while 42 shows "42" at 11dip.
            if (unRead > 99) {
                viewHolder.unRead.setText("99+");
                viewHolder.unRead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            } else {
                viewHolder.unRead.setText(String.valueOf(unRead));
                viewHolder.unRead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }
            viewHolder.unRead.setVisibility(View.VISIBLE);
        } else {
            // Zero or negative counts hide the badge entirely; GONE also frees its layout space.
            viewHolder.unRead.setVisibility(View.GONE);
        }
        // With no listener, no handler is set, so a recycled holder keeps any handler from an
        // earlier bind. The lambda captures the index as it was when the row was bound.
        if (mConversationClickedListener != null) {
            viewHolder.itemView.setOnClickListener(v -> mConversationClickedListener.onConversationClick(i));
        }
    }


    @Override
    public int getItemCount() {
        return mConversationList.size();
    }

    public void updateList(List<TempUserInfo> list) {
        // A null list is ignored and the current rows stay; an empty list clears them.
        if (list != null) {
            mConversationList.clear();
            mConversationList.addAll(list);
            // Redraws every row, which is needed because the whole list was swapped.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        UserHeadView userHeadView;
        TextView name;
        TextView lastMsg, unRead, date;

        public ViewHolder(View view) {
            super(view);
            userHeadView = view.findViewById(R.id.user_head_view);
            name = view.findViewById(R.id.user_name);
            lastMsg = view.findViewById(R.id.last_message);
            unRead = view.findViewById(R.id.unRead);
            date = view.findViewById(R.id.sendTime);
        }
    }

    public interface OnConversationClickedListener {
        void onConversationClick(int position);
    }
}
