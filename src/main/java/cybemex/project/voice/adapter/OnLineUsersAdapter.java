/*
 * Lists the users present in a voice or FM room, with decorated name, VIP and name effects,
 * signature, avatar, role tag, on-seat tag, friend tag and, for privileged viewers, a kick-out
 * button. Rows come from the gameMembers list held by reference; setGameMembers swaps it without
 * notifying, so callers must refresh the adapter themselves. Role checks go through isMaster and
 * isOwner, which ask the FM room context when one exists and otherwise fall back to the voice-room
 * managers. Item and kick-out clicks are reported by adapter position through two optional
 * listeners.
 */
package cybemex.project.voice.adapter;

import android.content.Context;
import android.graphics.Color;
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
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.view.VipNameView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.utils.PositionHelper;

public class OnLineUsersAdapter extends RecyclerView.Adapter<OnLineUsersAdapter.MyViewHolder> {
    private List<EnterRoomResult.EnterRoomUserItem> gameMembers;
    /**
     * While false, every row other than the master's hides the kick-out button whatever the
     * viewer's role.
     */
    private boolean needShowBlack = false;
    private OnItemClickListener onItemClickListener;
    private OnAddToBlackClickListener onAddToBlackClickListener;
    private Context mContext;

    /**
     * Compared inclusively in showUpSeatTag, and can be replaced through setMaxPosition.
     */
    private int maxPosition = VoiceRoomConfig.getMaxChairNumber();   //可上麦位上限， 0 房主

    public OnLineUsersAdapter(Context context, List<EnterRoomResult.EnterRoomUserItem> gameMember) {
        this.mContext = context;
        this.gameMembers = gameMember;
    }

    public void setGameMembers(List<EnterRoomResult.EnterRoomUserItem> gameMember) {
        this.gameMembers = gameMember;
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


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_params from the XML are dropped and the
        // RecyclerView's default params apply.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_online_user, null);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EnterRoomResult.EnterRoomUserItem gameMember = gameMembers.get(position);
        // A null entry skips all binding, leaving the recycled row with whatever it showed before.
        if (gameMember != null) {
            AppLifecycleDataStore.INSTANCE.DecorateUserName(holder.tvName, gameMember.id, gameMember.name);
            holder.tvName.handleVipInfo(gameMember.vipInfo, Color.parseColor("#2b2b2b"));
            holder.tvName.setNameEffect(gameMember.name_effect);
            holder.tvMotto.setText(gameMember.signature);
            if (!TextUtils.isEmpty(gameMember.avatar)) {
                PicassoUtils.loadImageByDefault(mContext, gameMember.avatar, holder.ivHead, AppDecorateKt.getDefaultUserHead(gameMember.sex));
            } else {
                holder.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead(gameMember.sex));
            }

            // Position 0 marks the room master, whose row gets the master tag and never a kick-out
            // button or seat tag.
            if (gameMember.position == 0) {
                holder.tvTag.setVisibility(View.VISIBLE);
                holder.tvTag.setText(R.string.room_master);
                holder.tvTag.setBackgroundResource(R.drawable.bg_voice_guest);
                holder.btnKickOut.setVisibility(View.GONE);
                holder.tvSeat.setVisibility(View.GONE);
            } else {
                // Two checks run in order and the second can override the first: a master or admin
                // may kick anyone but themselves whose audio_role is below 2, then a master who is
                // also the deed owner may kick anyone but themselves; e.g. a master-owner viewing
                // an admin with audio_role 2 first hides the button, then shows it.
                if (needShowBlack) {
                    if (isMaster() || PositionHelper.isAdmin()) {
                        if (!gameMember.id.equals(GlobalUserState.getGlobalState().getUserId()) && gameMember.audio_role < 2) {
                            holder.btnKickOut.setVisibility(View.VISIBLE);
                        } else {
                            holder.btnKickOut.setVisibility(View.GONE);
                        }
                    }
                    if (isMaster() && isOwner()) {
                        if (gameMember.id.equals(GlobalUserState.getGlobalState().getUserId())) {
                            holder.btnKickOut.setVisibility(View.GONE);
                        } else {
                            holder.btnKickOut.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.btnKickOut.setVisibility(View.GONE);
                }
                // audio_role 2 or above tags an admin, 1 tags a guest, and anything lower shows no
                // role tag.
                if (gameMember.audio_role >= 2) {
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setText(R.string.str_voice_room_setting_admin);
                    holder.tvTag.setBackgroundResource(R.drawable.bg_voice_admin);
                } else if (gameMember.audio_role == 1) {
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setText(R.string.room_guest);
                    holder.tvTag.setBackgroundResource(R.drawable.bg_voice_guest);
                } else {
                    holder.tvTag.setVisibility(View.GONE);
                }

                if (showUpSeatTag(gameMember.position)) {
                    holder.tvSeat.setVisibility(View.VISIBLE);
                    holder.tvSeat.setText(R.string.str_up_seat_s);
                    holder.tvSeat.setBackgroundResource(R.drawable.bg_voice_seat);
                } else {
                    holder.tvSeat.setVisibility(View.GONE);
                }
            }

            if (gameMember.isFriend) {
                holder.tvFriendTag.setVisibility(View.VISIBLE);
            } else {
                holder.tvFriendTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only while the user is in a voice or FM room and position is at most maxPosition; with
     * maxPosition 8, position 8 shows the tag and 9 does not.
     */
    private boolean showUpSeatTag(int position) {
        return position <= maxPosition && (UserMonitor.INSTANCE.isInVoiceRoom() || UserMonitor.INSTANCE.isInFMRoom());
    }

    @Override
    public int getItemCount() {
        // gameMembers must be non-null here, since size is called without a check.
        return gameMembers.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        VipNameView tvName;
        TextView tvTag;
        TextView tvSeat;
        TextView tvMotto;
        TextView tvFriendTag;
        View btnKickOut;

        public MyViewHolder(final View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_online_user);
            tvName = itemView.findViewById(R.id.tv_online_name);
            tvSeat = itemView.findViewById(R.id.tv_seat);
            tvTag = itemView.findViewById(R.id.tv_online_tag);
            tvMotto = itemView.findViewById(R.id.tv_online_motto);
            tvFriendTag = itemView.findViewById(R.id.tv_friend_tag);
            btnKickOut = itemView.findViewById(R.id.btn_kick_out);
            // getAdapterPosition is read at click time rather than captured at bind, so the index
            // follows the current layout; it is NO_POSITION (-1) while an update is pending.
            btnKickOut.setOnClickListener(v -> {
                if (onAddToBlackClickListener != null) {
                    onAddToBlackClickListener.onAddToBlackClick(getAdapterPosition());
                }
            });
            itemView.setOnClickListener((v) -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnAddToBlackClickListener {
        void onAddToBlackClick(int position);
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

    /**
     * Clears in place, which also empties whichever list was last passed to the constructor or
     * setGameMembers, since the adapter holds that same reference.
     */
    public void destroy() {
        gameMembers.clear();
        notifyDataSetChanged();
    }

    /**
     * An FM room context, when present, takes precedence over the voice-room data source.
     */
    public boolean isMaster() {
        IFMRoomContext fmContext = ContextHelper.Companion.getFMRoomContext();
        if (fmContext != null) {
            return fmContext.selfIsRoomMaster();
        }
        return VoiceRoomDataSourceManager.getInstance().selfIsMaster();
    }

    /**
     * Same precedence as isMaster: deed ownership comes from the FM context if there is one,
     * otherwise from VoiceRoomConfig.
     */
    public boolean isOwner() {
        IFMRoomContext fmContext = ContextHelper.Companion.getFMRoomContext();
        if (fmContext != null) {
            return fmContext.selfIsDeedOwner();
        }
        return VoiceRoomConfig.isDeedOwner();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
