/*
 * Lists blacklisted voice-room users using the row layout item_voice_room_black_list_new. That
 * layout must contain the avatar, name and remove-button ids looked up by the holder. Rows get a
 * decorated name and an avatar, and a tap on the row opens that user's profile. A tap on remove
 * only reports the row's live position and item to the registered listener. The owner then calls
 * removeBlacklist, which drops the item and animates it away; calling updateBlackList replaces all
 * rows with a copy of a new list.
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
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.model.VoiceBlackListMode;

public class VoiceRoomBlackListAdapterNew extends RecyclerView.Adapter<VoiceRoomBlackListAdapterNew.BlackListViewHolder> {

    /**
     * Inflates rows, loads avatars and launches the profile screen.
     */
    private Context mContext;
    /**
     * Owned list created in the constructor; updateBlackList copies into it rather than keeping
     * the caller's list.
     */
    private List<VoiceBlackListMode> datas;
    private OnRemoveClickListener onRemoveClickListener;

    public VoiceRoomBlackListAdapterNew(Context context) {
        this.mContext = context;
        datas = new ArrayList<>();
    }

    /**
     * A null list throws from addAll after the old rows were cleared; otherwise all rows are
     * redrawn.
     */
    public void updateBlackList(List<VoiceBlackListMode> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The element is removed by equality while the animation uses pos. Passing the pos and mode
     * from one onRemove call keeps the data and the rows in step.
     */
    public void removeBlacklist(int pos, VoiceBlackListMode mode) {
        datas.remove(mode);
        notifyItemRemoved(pos);
    }

    public interface OnRemoveClickListener {
        void onRemove(int pos, VoiceBlackListMode mode);
    }

    public void setOnRemoveClickListener(OnRemoveClickListener onRemoveClickListener) {
        this.onRemoveClickListener = onRemoveClickListener;
    }

    @Override
    public BlackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_voice_room_black_list_new, parent, false);
        return new BlackListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlackListViewHolder holder, int position) {
        // Rows whose entry is null are left unbound, so they keep the previous item's content.
        VoiceBlackListMode mode = datas.get(position);
        if (mode != null) {
            AppLifecycleDataStore.INSTANCE.DecorateUserName(holder.tvName,mode.id,mode.name);
            // Images with non-empty urls load with a sex-specific default head; an empty url sets
            // the generic default at once.
            if (!TextUtils.isEmpty(mode.image)) {
                PicassoUtils.loadImage(mContext, mode.image, holder.ivHead, AppDecorateKt.getDefaultUserHead(mode.sex));
            } else {
                holder.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead());
            }
            // Rebinding replaces the listeners so each click uses this holder's current mode.
            holder.itemView.setOnClickListener(v -> {
                PersonalInfoActivity.Launch(mContext, mode.id);
            });
            holder.btnRemove.setOnClickListener(v -> {
                if (onRemoveClickListener != null) {
                    // The listener receives the row's current adapter position at click time.
                    int currentPos = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or is not laid out yet. In that
                    // case the tap is dropped instead of reporting -1.
                    if (currentPos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onRemoveClickListener.onRemove(currentPos, mode);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the owned list.
        return datas == null ? 0 : datas.size();
    }

    public static class BlackListViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName;
        View btnRemove;

        public BlackListViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_black_list_user);
            tvName = itemView.findViewById(R.id.tv_black_list_name);
            btnRemove = itemView.findViewById(R.id.btn_black_list_remove);
        }
    }
}
