/*
 * Lists room users with name, signature, avatar and guest/admin role controls whose look follows
 * audio_role 0 to 3. The list starts as an empty ArrayList and is replaced through update(List).
 * The signature line is hidden when empty, and the guest control changes text colour along with
 * its background. Taps report only an adapter position to the listeners; getItem maps that
 * position back to a user, and updateAdmin writes a new role and redraws.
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

import java.util.ArrayList;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.optimize.AppLifecycleDataStore;

public class VoiceRoomAdminListAdapterNew extends RecyclerView.Adapter<VoiceRoomAdminListAdapterNew.AdminListViewHolder> {

    /**
     * Never null: it starts empty, and update ignores null, so the null checks elsewhere always
     * pass.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mUserList = new ArrayList<>();
    private Context mContext;
    private OnGuestClickListener mOnGuestClickListener;
    private OnAdminClickListener mOnAdminClickListener;

    public VoiceRoomAdminListAdapterNew(Context context) {
        this.mContext = context;
    }

    /**
     * Stores mode as the item's audio_role and redraws all rows; indexes at or beyond the size are
     * ignored.
     */
    public void updateAdmin(int position, int mode) {
        if (mUserList != null && mUserList.size() > position) {
            mUserList.get(position).audio_role = mode;
            notifyDataSetChanged();
        }
    }

    public void setOnGuestClickListener(OnGuestClickListener onGuestClickListener) {
        this.mOnGuestClickListener = onGuestClickListener;
    }

    public void setOnAdminClickListener(OnAdminClickListener onAdminClickListener) {
        this.mOnAdminClickListener = onAdminClickListener;
    }

    @Override
    public AdminListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout_* attributes from XML are applied.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_voice_room_admin_list_new, parent, false);
        return new AdminListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdminListViewHolder holder, int position) {
        EnterRoomResult.EnterRoomUserItem enterRoomUserItem = mUserList.get(position);
        if (enterRoomUserItem != null) {
            AppLifecycleDataStore.INSTANCE.DecorateUserName(holder.userName, enterRoomUserItem.id, enterRoomUserItem.name);
            // Hides the motto line for a null or empty signature so it takes no space.
            holder.userMotto.setVisibility(TextUtils.isEmpty(enterRoomUserItem.signature) ? View.GONE : View.VISIBLE);
            holder.userMotto.setText(enterRoomUserItem.signature);

            if (!TextUtils.isEmpty(enterRoomUserItem.avatar)) {
                PicassoUtils.loadImage(mContext, enterRoomUserItem.avatar, holder.userHead , AppDecorateKt.getDefaultUserHead(enterRoomUserItem.sex));
            } else {
                holder.userHead.setImageResource(AppDecorateKt.getDefaultUserHead());
            }

            updateUserRoleState(holder, enterRoomUserItem.audio_role);
        }
    }

    /**
     * The guest control changes text colour with its background: light text on the filled guest
     * background, accent text on the unfilled one. Example: role 3 gives the filled guest and
     * admin backgrounds. A role outside 0 to 3 changes nothing, so recycled views keep their
     * previous state.
     */
    private void updateUserRoleState(AdminListViewHolder holder, int role) {
        switch (role) {
            //普通状态
            case 0:
                holder.setGuest.setTextColor(mContext.getResources().getColor(R.color.color_9013FE));
                holder.setGuest.setBackgroundResource(R.drawable.drawable_check_button_write_new);
                holder.setAdmin.setBackgroundResource(R.drawable.drawable_check_button_gray_new);
                break;
            //嘉宾状态
            case 1:
                holder.setGuest.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                holder.setGuest.setBackgroundResource(R.drawable.drawable_check_button_yellow_new);
                holder.setAdmin.setBackgroundResource(R.drawable.drawable_check_button_gray_new);
                break;
            //管理员
            case 2:
                holder.setGuest.setTextColor(mContext.getResources().getColor(R.color.color_9013FE));
                holder.setGuest.setBackgroundResource(R.drawable.drawable_check_button_write_new);
                holder.setAdmin.setBackgroundResource(R.drawable.drawable_check_button_purple_new);
                break;
            //超管=嘉宾+管理员
            case 3:
                holder.setGuest.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                holder.setGuest.setBackgroundResource(R.drawable.drawable_check_button_yellow_new);
                holder.setAdmin.setBackgroundResource(R.drawable.drawable_check_button_purple_new);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mUserList != null ? mUserList.size() : 0;
    }

    /**
     * Returns null for indexes at or beyond the size; listeners can use it to turn the position
     * they receive back into a user.
     */
    public EnterRoomResult.EnterRoomUserItem getItem(int position) {
        if (mUserList != null && mUserList.size() > position) {
            return mUserList.get(position);
        }
        return null;
    }

    /**
     * Null is ignored; otherwise the list is kept by reference and every row redraws.
     */
    public void update(List<EnterRoomResult.EnterRoomUserItem> mUserList) {
        if (mUserList != null) {
            this.mUserList = mUserList;
            notifyDataSetChanged();
        }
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
                // Only the no-position case is skipped; the index found is used for the item
                // lookup, and the listener is then given the position again.
                int index = getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                EnterRoomResult.EnterRoomUserItem enterRoomUserItem = mUserList.get(index);
                if (enterRoomUserItem != null && mOnGuestClickListener != null) {
                    mOnGuestClickListener.onGuestClick(getAdapterPosition());
                }
            });

            setAdmin.setOnClickListener(v -> {
                int index = getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                EnterRoomResult.EnterRoomUserItem enterRoomUserItem = mUserList.get(index);
                if (enterRoomUserItem != null && mOnAdminClickListener != null) {
                    mOnAdminClickListener.onAdminClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Callbacks carry only the adapter position; use getItem to resolve the user.
     */
    public interface OnGuestClickListener {

        void onGuestClick(int position);
    }

    public interface OnAdminClickListener {

        void onAdminClick(int position);
    }
}
