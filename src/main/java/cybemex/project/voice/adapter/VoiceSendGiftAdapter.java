/*
 * Lists users who can receive a gift, in one of two modes. In normal mode, tapping a row hands
 * that user to the item-click listener. In all-seat mode, rows whose position counts as a seat get
 * a checkbox. Tapping such a row toggles its id in selectUserIds and pushes the whole selection to
 * every SelectObserver. setAllSeat(true) switches the shown data to seatDatas and preselects every
 * seated user. Neither data swaps nor mode changes redraw the list, so the caller must notify the
 * adapter afterwards.
 */
package cybemex.project.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.view.VipNameView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.interfaces.SelectObserver;
import cybemex.project.voice.model.UserDisplayModel;

public class VoiceSendGiftAdapter extends RecyclerView.Adapter<VoiceSendGiftAdapter.VoiceSendGiftViewHolder> {

    /**
     * Chooses between checkbox selection and plain item clicks, both while binding and inside the
     * click lambda.
     */
    private boolean allSeat;
    private Context context;
    private List<UserDisplayModel> datas;
    /**
     * The list shown once setAllSeat(true) is called.
     */
    private List<UserDisplayModel> seatDatas;
    /**
     * Seat positions up to and including this number count as seats.
     */
    private int maxChairNumber;

    private OnItemClickListener listener;
    /**
     * Every observer receives the selection after each change.
     */
    private List<SelectObserver> observers = new ArrayList<>();
    /**
     * Selected user ids. This same list object is handed to observers each time, so they see later
     * toggles unless they copy it.
     */
    private List<String> selectUserIds = new ArrayList<>();


    public VoiceSendGiftAdapter(Context context, List<UserDisplayModel> datas, List<UserDisplayModel> seatDatas, int chairNumber) {
        this.context = context;
        this.datas = datas;
        this.seatDatas = seatDatas;
        maxChairNumber = chairNumber;
    }

    /**
     * Swaps the reference only, with no redraw.
     */
    public void updateUserInfo(List<UserDisplayModel> list) {
        this.datas = list;
    }

    /**
     * Example: with maxChairNumber 8 and users at positions 3, 8 and 9, switching on selects the
     * first two ids. Switching off clears the selection and notifies observers with an empty list,
     * but datas stays as it was.
     */
    public void setAllSeat(boolean allSeat) {
        this.allSeat = allSeat;
        if (allSeat) {
            // seatDatas replaces datas only when switching on.
            datas = seatDatas;
        }
        selectUserIds.clear();
        if (allSeat) {
            for (UserDisplayModel model : datas) {
                if (isSeat(model.position)) {
                    selectUserIds.add(model.id);
                }
            }
        }
        for (SelectObserver observer : observers) {
            observer.onSelect(selectUserIds);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public void addSelectObserver(SelectObserver observer) {
        observers.add(observer);
    }

    public void clearAllObserver() {
        observers.clear();
    }

    public interface OnItemClickListener {
        void onItemClick(UserDisplayModel model);
    }

    @Override
    public VoiceSendGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoiceSendGiftViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_voice_send_gift_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VoiceSendGiftViewHolder holder, int position) {
        UserDisplayModel model = datas.get(position);
        // The avatar is loaded at 150 by 150 with the default head as fallback.
        PicassoUtils.loadImageByDefaultBySize(holder.userHead.getContext(), model.avatar, holder.userHead, 150, 150, AppDecorateKt.getDefaultUserHead());
        holder.userName.setText(AppLifecycleDataStore.INSTANCE.GetUserName(model.id,model.name));
        holder.userName.handleVipInfo(model.vipInfo, -1);
        holder.userName.setNameEffect(model.nameEffect);
        // The checkbox state comes from selectUserIds on every bind, so recycled rows never show
        // another user's check.
        if (allSeat && isSeat(model.position)) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            holder.cbSelect.setChecked(selectUserIds.contains(model.id));
        } else {
            holder.cbSelect.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (allSeat) {
                if (isSeat(model.position)) {
                    // Toggles by id, so a user listed twice shares one selection state.
                    if (selectUserIds.contains(model.id)) {
                        selectUserIds.remove(model.id);
                    } else {
                        selectUserIds.add(model.id);
                    }
                    // Uses the bind-time position to redraw the toggled row. The non-null payload
                    // lets the default animator update the same holder instead of cross-fading a
                    // copy.
                    notifyItemChanged(position, new Object());
                    for (SelectObserver observer : observers) {
                        observer.onSelect(selectUserIds);
                    }
                }
            } else {
                // Rows that are not seats do nothing on tap in all-seat mode; in normal mode any
                // row reaches the listener.
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Example with maxChairNumber 8: a position of 8 is a seat and 9 is not.
     */
    public boolean isSeat(int mode) {
        return mode <= maxChairNumber;
    }

    /**
     * Holds the avatar, the VIP-styled name and the selection checkbox for one row.
     */
    public class VoiceSendGiftViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView userHead;
        private final VipNameView userName;
        private final CheckBox cbSelect;

        public VoiceSendGiftViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            userHead = itemView.findViewById(R.id.user_head);
            userName = itemView.findViewById(R.id.user_name);
        }
    }
}
