/*
 * Shows the users currently in a voice room as a RecyclerView list, one row per EnterRoomUserItem,
 * with name, signature, avatar, role and seat tags, a friend tag, a label and a kick-out button.
 * The constructor fixes the name colour and whether the wedding layout is used. Each bind decides
 * visibility from the item's seat position and audio_role and from the local user's own rank,
 * which isMaster and isOwner read from the FM room context when one exists and from the voice room
 * data otherwise. Row taps and kick-out taps are reported as adapter positions to the two listener
 * interfaces. The list is held by reference, and setters change state without notifying, so
 * callers refresh the list themselves.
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
import com.nornedex.GlobalUserState;

import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.UserMonitor;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.view.VipNameView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.utils.PositionHelper;

public class VoiceOnLineUsersAdapter extends RecyclerView.Adapter<VoiceOnLineUsersAdapter.MyViewHolder> {

    /**
     * Backing list, held by reference rather than copied; getItemCount calls size() on it
     * directly, so it must not be null.
     */
    private List<EnterRoomResult.EnterRoomUserItem> gameMembers;
    private Context mContext;
    /**
     * Gates the kick-out button; while false the button is hidden on every row except the position
     * 0 row, which hides it anyway.
     */
    private boolean needShowBlack = false;
    private boolean isWedding = false;
    /**
     * Resolved once in the constructor and used only for VIP name styling, which wedding mode
     * skips.
     */
    private int nameColor;
    /**
     * Highest seat position that still gets the up-seat tag; starts from the room config and can
     * be changed with setMaxPosition.
     */
    private int maxPosition = VoiceRoomConfig.getMaxChairNumber();
    /**
     * Adapter index of the highlighted row in wedding mode; -1 means no row is highlighted and
     * getWedding returns null.
     */
    private int weddingPostt = -1;
    private OnItemClickListener onItemClickListener;
    private OnAddToBlackClickListener onAddToBlackClickListener;

    /**
     * Swaps the list reference without notifying, so the caller must trigger a refresh.
     */
    public void setGameMembers(List<EnterRoomResult.EnterRoomUserItem> gameMembers) {
        this.gameMembers = gameMembers;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnAddToBlackClickListener(OnAddToBlackClickListener onAddToBlackClickListener) {
        this.onAddToBlackClickListener = onAddToBlackClickListener;
    }

    public void setNeedShowBlack(boolean needShowBlack) {
        this.needShowBlack = needShowBlack;
    }

    /**
     * nameBig picks the white name colour, otherwise the dark one; isWedding is fixed for the
     * adapter's lifetime and selects the layout and the wedding overrides in onBindViewHolder.
     */
    public VoiceOnLineUsersAdapter(
            Context context,
            List<EnterRoomResult.EnterRoomUserItem> users,
            boolean nameBig,
            boolean isWedding) {
        mContext = context;
        gameMembers = users;
        if (nameBig) {
            nameColor = context.getResources().getColor(R.color.color_FFFFFF);
        } else {
            nameColor = context.getResources().getColor(R.color.color_3F3F3F);
        }

        this.isWedding = isWedding;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isWedding) {
            // Inflated with a null root, so the layout_* attributes on the item's root view are
            // not applied.
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_voice_wedding_user, null));
        } else {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_voice_online_user, null));
        }


    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EnterRoomResult.EnterRoomUserItem item = gameMembers.get(position);
        // A null entry skips every view update for that row.
        if (item != null) {
            AppLifecycleDataStore.INSTANCE.DecorateUserName(holder.tvName, item.id, item.name);

            if(!isWedding){
                holder.tvName.handleVipInfo(item.vipInfo, nameColor);
                holder.tvName.setNameEffect(item.name_effect);
            }

            holder.tvMotto.setText(item.signature);
            if (!TextUtils.isEmpty(item.avatar)) {
                PicassoUtils.loadImageByDefault(mContext, item.avatar,
                        holder.ivHead, AppDecorateKt.getDefaultUserHead(item.sex));
            } else {
                holder.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead(item.sex));
            }
            // Seat position 0 is shown as the room master: master tag, and no kick-out button or
            // seat tag.
            if (item.position == 0) {
                holder.tvTag.setVisibility(View.VISIBLE);
                holder.tvTag.setText(R.string.room_master);
                holder.tvTag.setBackgroundResource(R.drawable.bg_voice_guest);
                holder.btnKickOut.setVisibility(View.GONE);
                holder.tvSeat.setVisibility(View.GONE);
            } else {
                // Two checks run in turn and the second can override the first. A master or admin
                // sees kick-out on other users with audio_role 0 or 1; a master who is also owner
                // sees it on every other user. Example: owner-master viewing another user with
                // audio_role 2: the first block hides it, the second shows it. If the local user
                // is neither master nor admin, neither block touches the button.
                if (needShowBlack) {
                    if (isMaster() || PositionHelper.isAdmin()) {
                        if (!item.id.equals(GlobalUserState.getGlobalState().getUserId())) {
                            if (item.audio_role < 2) {
                                holder.btnKickOut.setVisibility(View.VISIBLE);
                            } else {
                                holder.btnKickOut.setVisibility(View.GONE);
                            }
                        } else {
                            holder.btnKickOut.setVisibility(View.GONE);
                        }
                    }
                    if (isMaster() && isOwner()) {
                        if (item.id.equals(GlobalUserState.getGlobalState().getUserId())) {
                            holder.btnKickOut.setVisibility(View.GONE);
                        } else {
                            holder.btnKickOut.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    holder.btnKickOut.setVisibility(View.GONE);
                }
                // audio_role 2 and above share the admin tag, 1 shows the guest tag, anything
                // lower hides it.
                if (item.audio_role >= 2) {
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setText(R.string.str_voice_room_setting_admin);
                    holder.tvTag.setBackgroundResource(R.drawable.bg_voice_admin);
                } else if (item.audio_role == 1) {
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setText(R.string.room_guest);
                    holder.tvTag.setBackgroundResource(R.drawable.bg_voice_guest);
                } else {
                    holder.tvTag.setVisibility(View.GONE);
                }
                if (showUpSeatTag(item.position)) {
                    holder.tvSeat.setVisibility(View.VISIBLE);
                    holder.tvSeat.setText(R.string.str_up_seat_s);
                    holder.tvSeat.setBackgroundResource(R.drawable.bg_voice_seat);
                } else {
                    holder.tvSeat.setVisibility(View.GONE);
                }
            }
            if (item.isFriend) {
                holder.tvFriendTag.setVisibility(View.VISIBLE);
            } else {
                holder.tvFriendTag.setVisibility(View.GONE);
            }
            // Applied after the role and seat logic so it wins: powder backgrounds replace the
            // earlier ones, and kick-out and motto are hidden regardless of needShowBlack.
            if (isWedding) {
                holder.tvTag.setBackgroundResource(R.drawable.bg_voice_powder);
                holder.tvSeat.setBackgroundResource(R.drawable.bg_voice_powder);
                holder.btnKickOut.setVisibility(View.GONE);
                holder.tvMotto.setVisibility(View.GONE);
                // Compares the stored index with the bind position, so the highlight stays on that
                // slot even if the list changes underneath.
                if (weddingPostt == position) {
                    holder.bg.setVisibility(View.VISIBLE);
                } else {
                    holder.bg.setVisibility(View.GONE);
                }
            }
            EffectsManager.INSTANCE.getLabelEffectsManager().loadLabel(item.label, holder.ivLabel, holder.tvLabel);
        }
    }

    /**
     * True only when the seat number is at most maxPosition and the local user is in a voice or FM
     * room. Example: maxPosition 8 gives true for seat 3 and false for seat 9.
     */
    private boolean showUpSeatTag(int position) {
        return position <= maxPosition && (UserMonitor.INSTANCE.isInVoiceRoom() || UserMonitor.INSTANCE.isInFMRoom());
    }

    @Override
    public int getItemCount() {
        return gameMembers.size();
    }

    /**
     * Inner class, so the click lambdas read the adapter's listener fields when tapped; listeners
     * set after the holder is created still fire.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        VipNameView tvName;
        TextView tvSeat;
        TextView tvTag;
        TextView tvMotto;
        TextView tvFriendTag;
        View btnKickOut;
        ImageView ivLabel;
        TextView tvLabel;
        View bg;


        public MyViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_online_user);
            tvName = itemView.findViewById(R.id.tv_online_name);
            tvSeat = itemView.findViewById(R.id.tv_seat);
            tvTag = itemView.findViewById(R.id.tv_online_tag);
            tvMotto = itemView.findViewById(R.id.tv_online_motto);
            tvFriendTag = itemView.findViewById(R.id.tv_friend_tag);
            btnKickOut = itemView.findViewById(R.id.btn_kick_out);
            ivLabel = itemView.findViewById(R.id.label_background);
            tvLabel = itemView.findViewById(R.id.label_tv);
            bg = itemView.findViewById(R.id.bg);
            // Listeners receive the raw adapter position, which is RecyclerView.NO_POSITION while
            // the row is being removed or not yet laid out.
            btnKickOut.setOnClickListener(view -> {
                if (onAddToBlackClickListener != null) {
                    onAddToBlackClickListener.onAddToBlackClick(getAdapterPosition());
                }
            });
            itemView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

    /**
     * Clears the shared list in place, which also empties the caller's list, then refreshes to
     * show no rows.
     */
    public void destroy() {
        gameMembers.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnAddToBlackClickListener {
        void onAddToBlackClick(int position);
    }

    /**
     * Prefers the FM room context when one is available and falls back to the voice room data
     * source.
     */
    public boolean isMaster() {
        IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
        if (context != null) {
            return context.selfIsRoomMaster();
        } else {
            return VoiceRoomDataSourceManager.getInstance().selfIsMaster();
        }
    }

    /**
     * Same fallback order as isMaster, but asks about deed ownership.
     */
    public boolean isOwner() {
        IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
        if (context != null) {
            return context.selfIsDeedOwner();
        } else {
            return VoiceRoomConfig.isDeedOwner();
        }
    }

    /**
     * Stores the highlight index only; rows change on the next bind.
     */
    public void setWedding(int weddingPostt) {
        this.weddingPostt = weddingPostt;
    }


    /**
     * Uses the stored index as is, so it must still lie within the current list.
     */
    public EnterRoomResult.EnterRoomUserItem getWedding() {
        if (weddingPostt != -1) {
            return gameMembers.get(weddingPostt);
        }
        return null;
    }

    /**
     * The id is the position, so it follows the slot rather than the user in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
