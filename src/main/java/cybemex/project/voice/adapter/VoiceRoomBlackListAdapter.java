/*
 * Shows blacklisted voice-room users in a RecyclerView. Each row has a decorated name, an avatar
 * and a remove button. The owner fills the list with updateBlackList and receives remove taps
 * through setOnRemoveClickListener. After handling a tap, the owner calls removeBlacklist to drop
 * the row, because tapping remove only reports the row and never deletes it here. Tapping
 * elsewhere on a row opens that user's profile.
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

public class VoiceRoomBlackListAdapter extends RecyclerView.Adapter<VoiceRoomBlackListAdapter.BlackListViewHolder> {

    /**
     * Used to inflate rows, load avatars and start the profile screen from a row tap.
     */
    private Context mContext;
    /**
     * Created once in the constructor and filled only by copying, so later changes to a caller's
     * list do not reach the adapter.
     */
    private List<VoiceBlackListMode> datas;
    private OnRemoveClickListener onRemoveClickListener;

    public VoiceRoomBlackListAdapter(Context context) {
        this.mContext = context;
        datas = new ArrayList<>();
    }

    /**
     * Clears and then copies, so a null list throws from addAll after the old rows are already
     * gone; every row is redrawn afterwards.
     */
    public void updateBlackList(List<VoiceBlackListMode> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to mode, but animates removal at pos. The two must agree, so
     * pass the position that onRemove reported for that mode.
     */
    public void removeBlacklist(int pos, VoiceBlackListMode mode) {
        datas.remove(mode);
        notifyItemRemoved(pos);
    }

    /**
     * Implemented by the owner, which decides whether to call removeBlacklist with the same pos
     * and mode.
     */
    public interface OnRemoveClickListener {
        void onRemove(int pos, VoiceBlackListMode mode);
    }

    public void setOnRemoveClickListener(OnRemoveClickListener onRemoveClickListener) {
        this.onRemoveClickListener = onRemoveClickListener;
    }

    @Override
    public BlackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_voice_room_black_list, parent, false);
        return new BlackListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlackListViewHolder holder, int position) {
        // A null entry skips all binding, so the recycled holder keeps whatever it showed for its
        // previous item.
        VoiceBlackListMode mode = datas.get(position);
        if (mode != null) {
            AppLifecycleDataStore.INSTANCE.DecorateUserName(holder.tvName,mode.id,mode.name);
            // A non-empty image is loaded with a sex-specific default head as fallback; otherwise
            // the generic default head is set directly.
            if (!TextUtils.isEmpty(mode.image)) {
                PicassoUtils.loadImage(mContext, mode.image, holder.ivHead, AppDecorateKt.getDefaultUserHead(mode.sex));
            } else {
                holder.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead());
            }
            // Listeners are set again on every bind so each lambda captures the mode now in this
            // holder.
            holder.itemView.setOnClickListener(v -> {
                PersonalInfoActivity.Launch(mContext, mode.id);
            });
            holder.btnRemove.setOnClickListener(v -> {
                // The bind-time position would be stale after an earlier notifyItemRemoved shifts
                // rows without rebinding them, so the live adapter position is read at click time.
                int pos = holder.getAdapterPosition();
                if (onRemoveClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // Reports the row's current adapter position.
                    onRemoveClickListener.onRemove(pos, mode);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts rows straight from datas, so it reflects any copy made by updateBlackList.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Caches the three row views so binding does not look them up again.
     */
    public static class BlackListViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName;
        View btnRemove;

        BlackListViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_black_list_user);
            tvName = itemView.findViewById(R.id.tv_black_list_name);
            btnRemove = itemView.findViewById(R.id.btn_black_list_remove);
        }
    }
}
