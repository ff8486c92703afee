/*
 * Lists room users, each row with name, signature, avatar and two role controls (guest and admin)
 * whose backgrounds reflect audio_role 0 to 3. The list arrives through update(List), which swaps
 * the reference and redraws everything, while update(item) redraws only the row whose user id
 * matches. A tap on either control is bounds-checked, then passed to both the item-based listener
 * and the deprecated position-based one. destroy from Destroyable is empty.
 */
package cybemex.project.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.optimize.AppLifecycleDataStore;

public class VoiceRoomAdminListAdapter extends RecyclerView.Adapter<VoiceRoomAdminListAdapter.AdminListViewHolder> implements Destroyable {

    /**
     * Null until the first update(List); getItemCount treats null as empty, but update(item) needs
     * a list to have been set first.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mUserList;
    private Context mContext;
    private OnGuestUserClickListener onGuestUserClickListener;
    private OnAdminUserClickListener onAdminUserClickListener;
    /**
     * Deprecated position-based listeners; when both kinds are set, a tap fires both.
     */
    @Deprecated
    private OnGuestClickListener mOnGuestClickListener;

    @Deprecated
    private OnAdminClickListener mOnAdminClickListener;

    public VoiceRoomAdminListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Writes the role into the item in place and redraws every row; an index at or beyond the
     * size, or a null list, is ignored.
     */
    @Deprecated
    public void updateAdmin(int position, int audioRole) {
        if (mUserList != null && mUserList.size() > position) {
            mUserList.get(position).audio_role = audioRole;
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by id with TextUtils.equals and refreshes only the first match. The row is rebound
     * from the list's own item, so the change shows only if that item already holds the new
     * values.
     */
    public void update(EnterRoomResult.EnterRoomUserItem enterRoomUserItem) {
        for (int i = 0; i < mUserList.size(); i++) {
            EnterRoomResult.EnterRoomUserItem tmpUserItem = mUserList.get(i);
            if (TextUtils.equals(enterRoomUserItem.id, tmpUserItem.id)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setOnGuestUserClickListener(OnGuestUserClickListener onGuestUserClickListener) {
        this.onGuestUserClickListener = onGuestUserClickListener;
    }

    public void setOnAdminUserClickListener(OnAdminUserClickListener onAdminUserClickListener) {
        this.onAdminUserClickListener = onAdminUserClickListener;
    }

    @Deprecated
    public void setOnGuestClickListener(OnGuestClickListener onGuestClickListener) {
        this.mOnGuestClickListener = onGuestClickListener;
    }

    @Deprecated
    public void setOnAdminClickListener(OnAdminClickListener onAdminClickListener) {
        this.mOnAdminClickListener = onAdminClickListener;
    }

    @Override
    public AdminListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's XML layout params are
        // applied.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_voice_room_admin_list, parent, false);
        return new AdminListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdminListViewHolder holder, int position) {
        EnterRoomResult.EnterRoomUserItem enterRoomUserItem = mUserList.get(position);
        if (enterRoomUserItem != null) {

            AppLifecycleDataStore.INSTANCE.DecorateUserName(holder.userName, enterRoomUserItem.id, enterRoomUserItem.name);
            holder.userMotto.setText(enterRoomUserItem.signature);
            if (!TextUtils.isEmpty(enterRoomUserItem.avatar)) {
                PicassoUtils.loadImage(mContext, enterRoomUserItem.avatar, holder.userHead, AppDecorateKt.getDefaultUserHead(enterRoomUserItem.sex));
            } else {
                // Without an avatar URL the placeholder comes from the no-argument
                // getDefaultUserHead, not the sex-based one used as the Picasso default.
                holder.userHead.setImageResource(AppDecorateKt.getDefaultUserHead());
            }

            updateUserRoleState(holder, enterRoomUserItem.audio_role);
        }
    }

    /**
     * Guest and admin backgrounds toggle independently. Example: role 3 lights both and role 1
     * lights only guest. A role outside 0 to 3 matches no case, so the recycled views keep their
     * previous backgrounds.
     */
    private void updateUserRoleState(AdminListViewHolder holder, int role) {
        switch (role) {
            //普通状态
            case 0:
                holder.setGuest.setBackgroundResource(R.drawable.drawable_mic_permission_none_bg);
                holder.setAdmin.setBackgroundResource(R.drawable.drawable_mic_permission_none_bg);
                break;
            //嘉宾状态
            case 1:
                holder.setGuest.setBackgroundResource(R.drawable.drawable_mic_permission_guest_bg);
                holder.setAdmin.setBackgroundResource(R.drawable.drawable_mic_permission_none_bg);
                break;
            //管理员
            case 2:
                holder.setGuest.setBackgroundResource(R.drawable.drawable_mic_permission_none_bg);
                holder.setAdmin.setBackgroundResource(R.drawable.drawable_mic_permission_admin_bg);
                break;
            //超管=嘉宾+管理员
            case 3:
                holder.setGuest.setBackgroundResource(R.drawable.drawable_mic_permission_guest_bg);
                holder.setAdmin.setBackgroundResource(R.drawable.drawable_mic_permission_admin_bg);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mUserList != null ? mUserList.size() : 0;
    }

    /**
     * A null list is ignored, so null cannot clear the adapter; the given list is kept by
     * reference.
     */
    public void update(List<EnterRoomResult.EnterRoomUserItem> mUserList) {
        if (mUserList != null) {
            this.mUserList = mUserList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Inner class, so click handlers read the adapter's current list and listeners when tapped.
     */
    class AdminListViewHolder extends RecyclerView.ViewHolder {

        ImageView userHead;
        TextView userName;
        TextView userMotto;
        TextView setGuest;
        TextView setAdmin;

        public AdminListViewHolder(View itemView) {
            super(itemView);
            userHead = (ImageView) itemView.findViewById(R.id.user);
            userName = (TextView) itemView.findViewById(R.id.name);
            userMotto = (TextView) itemView.findViewById(R.id.motto);
            setGuest = (TextView) itemView.findViewById(R.id.guest);
            setAdmin = (TextView) itemView.findViewById(R.id.admin);
            setGuest.setOnClickListener(v -> {
                // Skips taps while the row has no adapter position, or when that position is
                // beyond the current list, for example after a shorter list was swapped in.
                if (getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= mUserList.size()) {
                    return;
                }
                EnterRoomResult.EnterRoomUserItem enterRoomUserItem = mUserList.get(getAdapterPosition());
                if (enterRoomUserItem != null) {
                    if (onGuestUserClickListener != null) {
                        onGuestUserClickListener.onGuestClick(enterRoomUserItem);
                    }

                    if (mOnGuestClickListener != null) {
                        // The deprecated listener re-reads getAdapterPosition rather than
                        // receiving the item.
                        mOnGuestClickListener.onGuestClick(getAdapterPosition());
                    }
                }
            });

            setAdmin.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= mUserList.size()) {
                    return;
                }
                EnterRoomResult.EnterRoomUserItem enterRoomUserItem = mUserList.get(getAdapterPosition());
                if (enterRoomUserItem != null) {
                    if (onAdminUserClickListener != null) {
                        onAdminUserClickListener.onAdminClick(enterRoomUserItem);
                    }

                    if (mOnAdminClickListener != null) {
                        mOnAdminClickListener.onAdminClick(getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * Deprecated callbacks pass only the position; OnGuestUserClickListener passes the item
     * itself.
     */
    @Deprecated
    public interface OnGuestClickListener {

        void onGuestClick(int position);
    }

    public interface OnGuestUserClickListener {

        void onGuestClick(EnterRoomResult.EnterRoomUserItem enterRoomUserItem);
    }

    /**
     * Deprecated in the same way; OnAdminUserClickListener is the item-based counterpart.
     */
    @Deprecated
    public interface OnAdminClickListener {

        void onAdminClick(int position);
    }

    public interface OnAdminUserClickListener {

        void onAdminClick(EnterRoomResult.EnterRoomUserItem enterRoomUserItem);
    }
}
