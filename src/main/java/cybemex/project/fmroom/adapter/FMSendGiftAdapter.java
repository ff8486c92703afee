/*
 * Lists room users as gift recipients and tracks which of them are chosen. In normal mode a row
 * tap goes to the OnItemClickListener. Once all-guest or all-audience mode is on, the shown list
 * becomes the guest and/or audience lists, rows show a checkbox, and taps toggle ids in
 * selectUserIds. Seat positions split into guest seats 0 to maxGuestNumber-1 and audience seats
 * maxGuestNumber to maxChairNumber-1. After each change to the selection, every registered
 * SelectObserver receives the selection list.
 */
package cybemex.project.fmroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.view.VipNameView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.interfaces.SelectObserver;
import cybemex.project.voice.model.UserDisplayModel;

public class FMSendGiftAdapter extends RecyclerView.Adapter<FMSendGiftAdapter.FMSendGiftViewHolder> {

    private List<UserDisplayModel> datas;
    private List<UserDisplayModel> guestDatas;
    private List<UserDisplayModel> audienceDatas;
    private OnItemClickListener listener;
    private boolean allGuest;//选择所有
    private boolean allAudience;//选择所有
    private Context context;
    /**
     * Equals maxGuest plus extraChairNumber; for example, 8 guests and 4 extra chairs give 12, so
     * positions 8 to 11 are audience seats.
     */
    private int maxChairNumber;
    private int maxGuestNumber;

    private List<SelectObserver> observers = new ArrayList<>();
    /**
     * Handed to observers as the same list object, so they see later changes to it too.
     */
    private List<String> selectUserIds = new ArrayList<>();//选择的ids

    public FMSendGiftAdapter(Context context, List<UserDisplayModel> seatUsers, List<UserDisplayModel> guestUsers, List<UserDisplayModel> audienceUsers, int maxGuest, int extraChairNumber) {
        this.context = context;
        this.datas = seatUsers;
        this.guestDatas = guestUsers;
        this.audienceDatas = audienceUsers;
        this.maxGuestNumber = maxGuest;
        this.maxChairNumber = maxGuest + extraChairNumber;
    }

    //更新用户信息
    public void updateUserInfo(List<UserDisplayModel> seatUsers) {
        // Replaces the shown list without any notify call, so rows change only after a later
        // notify or rebind. While either mode is on, a later refreshDatas overwrites it.
        this.datas = seatUsers;
    }

    public void setAllGuest(boolean value) {
        if (allGuest == value) return;
        allGuest = value;
        // The list is rebuilt before the guest ids are cleared and re-added, so the loop below
        // picks guest-seat users from the new guest and audience lists.
        refreshDatas();
        clearSelectedIdsByGuest();
        if (allGuest) {
            for (UserDisplayModel model : datas) {
                // Only positions 0 to maxGuestNumber-1 count; audience users in the combined list
                // are skipped.
                if (isGuestSeat(model.position)) {
                    selectUserIds.add(model.id);
                }
            }
        }
        notifyObservers();
    }

    public void setAudienceSeat(boolean value) {
        if (allAudience == value) return;
        allAudience = value;
        refreshDatas();
        // Turning this mode off removes only ids found in audienceDatas; guest selections made
        // under all-guest mode stay.
        clearSelectedIdsByAudience();
        if (allAudience) {
            for (UserDisplayModel model : datas) {
                if (isAudienceSeat(model.position)) {
                    selectUserIds.add(model.id);
                }
            }
        }
        notifyObservers();
    }

    /**
     * Sets both flags directly without rebuilding the list; only a group whose flag ends false has
     * its ids dropped from the selection.
     */
    public void reset(boolean resetGuest,boolean resetAudience){
        allGuest=resetGuest;
        allAudience=resetAudience;
        if(!allGuest){
            clearSelectedIdsByGuest();
        }
        if(!allAudience){
            clearSelectedIdsByAudience();
        }
        notifyObservers();
    }

    private void notifyObservers() {
        for (SelectObserver observer : observers) {
            observer.onSelect(selectUserIds);
        }
    }

    private void refreshDatas() {
        // With both modes off nothing is rebuilt, so datas keeps its previous contents.
        if (!allGuest && !allAudience) return;
        List<UserDisplayModel> cacheUsers = new ArrayList<>();
        if (allGuest) {
            cacheUsers.addAll(guestDatas);
        }
        if (allAudience) {
            cacheUsers.addAll(audienceDatas);
        }
        datas = cacheUsers;
    }

    private void clearSelectedIdsByGuest() {
        // Uses the iterator's remove, which is needed to delete entries while looping over the
        // same list.
        for (Iterator<String> it = selectUserIds.iterator(); it.hasNext(); ) {
            String selectItem = it.next();
            if (findIdByGuest(selectItem)) {
                it.remove();

            }
        }
    }

    private boolean findIdByGuest(String id) {
        for (UserDisplayModel model : guestDatas) {
            if (TextUtils.equals(model.id, id)) return true;
        }
        return false;
    }

    private void clearSelectedIdsByAudience() {
        for (Iterator<String> it = selectUserIds.iterator(); it.hasNext(); ) {
            String selectItem = it.next();
            if (findIdByAudience(selectItem)) {
                it.remove();

            }
        }
    }

    private boolean findIdByAudience(String id) {
        for (UserDisplayModel model : audienceDatas) {
            if (TextUtils.equals(model.id, id)) return true;
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addSelectObserver(SelectObserver selectObserver) {
        observers.add(selectObserver);
    }

    public void clearAllObserver() {
        observers.clear();
    }

    @Override
    public FMSendGiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_voice_send_gift_item, viewGroup, false);
        return new FMSendGiftViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FMSendGiftViewHolder myViewHolder, final int i) {
        final UserDisplayModel userDisplayModel = datas.get(i);

        PicassoUtils.loadImageByDefaultBySize(myViewHolder.userHead.getContext(), userDisplayModel.avatar, myViewHolder.userHead, 150, 150, AppDecorateKt.getDefaultUserHead());
        myViewHolder.userName.setText(AppLifecycleDataStore.INSTANCE.GetUserName(userDisplayModel.id,userDisplayModel.name));
        myViewHolder.userName.handleVipInfo(userDisplayModel.vipInfo,-1);
        myViewHolder.userName.setNameEffect(userDisplayModel.nameEffect);
        // The checkbox appears only for users whose position falls in the range that isSeat allows
        // for the current modes.
        if ((allGuest || allAudience) && isSeat(userDisplayModel.position)) {
            myViewHolder.cbSelect.setVisibility(View.VISIBLE);
            myViewHolder.cbSelect.setChecked(selectUserIds.contains(userDisplayModel.id));
        } else {
            myViewHolder.cbSelect.setVisibility(View.GONE);
        }
        // The lambda captures the bind-time position i, which it passes to notifyItemChanged after
        // a toggle.
        myViewHolder.itemView.setOnClickListener(v -> {
            if (allGuest || allAudience) {
                if (isSeat(userDisplayModel.position)) {
                    if (selectUserIds.contains(userDisplayModel.id)) {
                        selectUserIds.remove(userDisplayModel.id);
                    } else {
                        selectUserIds.add(userDisplayModel.id);
                    }
                    // A non-null payload lets the default item animator reuse the same holder for
                    // the update, so the row rebinds in place.
                    FMSendGiftAdapter.this.notifyItemChanged(i, new Object());
                    notifyObservers();
                }
            } else {
                if (listener != null) {
                    listener.onItemClick(userDisplayModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * The allowed range grows with each active mode. With 8 guest seats and 12 chairs, all-guest
     * alone gives 0 to 7, all-audience alone gives 8 to 11, and both give 0 to 11. With neither
     * mode on, the range starts and ends at 8 and so is empty.
     */
    public boolean isSeat(int position) {
        int start=!allGuest?maxGuestNumber:0;
        int end=!allAudience?maxGuestNumber:maxChairNumber;
        return position >= start && position < end;
    }

    public boolean isGuestSeat(int position){
        return position>=0&&position<maxGuestNumber;
    }

    public boolean isAudienceSeat(int position){
        return position>=maxGuestNumber&&position<maxChairNumber;
    }

    public interface OnItemClickListener {
        void onItemClick(UserDisplayModel user);
    }

    public class FMSendGiftViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbSelect;
        private CircleImageView userHead;
        private VipNameView userName;

        public FMSendGiftViewHolder(View view) {
            super(view);
            cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
            userHead = (CircleImageView) view.findViewById(R.id.user_head);
            userName = (VipNameView) view.findViewById(R.id.user_name);
        }
    }
}
