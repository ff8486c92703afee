/*
 * Shows the voice-room message feed in a RecyclerView and binds every row into one shared layout,
 * switching sections on by the item's numeric type. Each refresh clears the adapter's own list and
 * refills it from the VoiceRoomDataSourceManager snapshot, either in full or only type-6 lobby
 * game items, depending on VoiceRoomConfig's hidden-message flag. A scroll listener keeps
 * isScrollToBottom and lastVisibleItem in step with the user's position. A refresh scrolls to the
 * end only if the user was already at the bottom or the newest message came from the current user.
 * Head and accept taps go to listeners the owner sets; destroy releases the list, so no refresh,
 * bind or count call may follow it.
 */
package cybemex.project.voice.lobby;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.MainApplication;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.msgdecor.MsgDecorManiFest;
import cybemex.project.common.effect.msgdecor.MsgDecorToolKit;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.tool.UserRolesTools;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.ds.LimitList;
import cybemex.project.voice.lobby.model.LobbyAcceptGameBean;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.utils.PositionHelper;

public class LobbyMessageAdapterNew extends RecyclerView.Adapter<LobbyMessageAdapterNew.ViewHolder> {

    /**
     * Used to inflate rows and resolve colors; head images and the clipboard use their own
     * contexts instead.
     */
    private Context mContext;
    /**
     * The list this adapter scrolls; the constructor attaches the scroll listener to it, but
     * setting the adapter on it is left to the caller.
     */
    private RecyclerView listMsg;
    private OnHeadClickListener onHeadClickListener;
    private OnAcceptClickListener onAcceptClickListener;

    /**
     * The adapter's own copy of the messages; positions in onBindViewHolder index into this copy,
     * not into the manager's list.
     */
    private LimitList<SystemMessageItem> messageList = new LimitList<>();

    /**
     * Starts true so that refreshes before any user scroll keep the newest message in view.
     */
    private boolean isScrollToBottom = true;//是否滑动到底部
    /**
     * Written only in onScrolled and read when scrolling stops, so it holds the last position seen
     * during the latest scroll.
     */
    private int lastVisibleItem;//看到了那个item （position）

    /**
     * Copies the given list instead of keeping a reference to it, then wires the scroll listener
     * before any refresh can run.
     */
    public LobbyMessageAdapterNew(Context context, RecyclerView listView, List<SystemMessageItem> list) {
        this.mContext = context;
        this.listMsg = listView;
        messageList.clear();
        this.messageList.addAll(list);
        initListScrollListener();
    }

    private void initListScrollListener() {
        listMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Example: with 20 items the flag turns true only when scrolling settles with item 19
            // as the last visible row; any other state or an earlier last row clears it, so new
            // messages stop pulling the list down.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //当停止滚动,且已经是最后一个item的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == getItemCount() - 1) {
                    isScrollToBottom = true;
                } else {
                    isScrollToBottom = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast requires the list to use a LinearLayoutManager (or a subclass); another
                // manager type would throw ClassCastException here.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // Gives the adapter position of the last row on screen, or
                    // RecyclerView.NO_POSITION when none is visible.
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
    }

    public void setOnHeadClickListener(OnHeadClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }

    public void setOnAcceptClickListener(OnAcceptClickListener onAcceptClickListener) {
        this.onAcceptClickListener = onAcceptClickListener;
    }

    /**
     * Targets the last index, which is -1 for an empty list; any exception from scrolling is
     * printed rather than passed to the caller.
     */
    public void toBottom() {
        try {
            listMsg.scrollToPosition(getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The boxed timeLimit is unboxed when passed to the private methods, so callers must pass a
     * non-null value or a NullPointerException is thrown.
     */
    public void refreshMessageList(Long timeLimit) {
        if (!VoiceRoomConfig.isIsHiddenMsg()) {
            showAllMessage(timeLimit);
        } else {
            showLobbyMessage(timeLimit);
        }
    }

    /**
     * Replaces the copy with the manager's full list and rebinds everything, then applies the two
     * scroll rules below.
     */
    private void showAllMessage(long timeLimit) {
        messageList.clear();
        messageList.addAll(VoiceRoomDataSourceManager.getInstance().getMessageList());
        notifyDataSetChanged();
        if (isScrollToBottom) {
            toBottom();
        }

        // The second rule works even when the user has scrolled up: if the latest message, asked
        // for with timeLimit, was sent by the current user (e.g. both ids are "42"), the list
        // still jumps to the end so their own message shows.
        SystemMessageItem cMessage = VoiceRoomDataSourceManager.getInstance().getLatestMessage(timeLimit);
        if (cMessage != null) {
            EnterRoomResult.EnterRoomUserItem user = cMessage.getUser();
            String messageFrom = user == null ? "" : user.id;
            String userId = GlobalUserState.getGlobalState().getUserId();
            // The empty-id check matters because a message with no user gives messageFrom "", and
            // TextUtils.equals("", "") is true, which would scroll for every sender-less message
            // while logged out.
            if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, messageFrom)) {
                toBottom();
            }
        }
    }

    /**
     * Same flow as showAllMessage(long), but the copy holds only the filtered lobby game items.
     */
    private void showLobbyMessage(long timeLimit) {
        messageList.clear();
        messageList.addAll(getLobbyMsg());
        notifyDataSetChanged();
        if (isScrollToBottom) {
            toBottom();
        }

        SystemMessageItem cMessage = VoiceRoomDataSourceManager.getInstance().getLatestMessage(timeLimit);
        if (cMessage != null) {
            EnterRoomResult.EnterRoomUserItem user = cMessage.getUser();
            String messageFrom = user == null ? "" : user.id;
            String userId = GlobalUserState.getGlobalState().getUserId();
            if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, messageFrom)) {
                toBottom();
            }
        }
    }

    //只保留大厅游戏消息（类型 6）
    private Collection<SystemMessageItem> getLobbyMsg() {
        // Builds a fresh collection on each call, keeping the manager list's iteration order; an
        // empty manager list yields an empty feed.
        Collection<SystemMessageItem> collection = new ArrayList<>();
        Collection<SystemMessageItem> messages = VoiceRoomDataSourceManager.getInstance().getMessageList();
        for (SystemMessageItem item : messages) {
            if (6 == item.getType()) {
                collection.add(item);
            }
        }
        return collection;
    }

    /**
     * Unlike refreshMessageList, this ignores VoiceRoomConfig and always scrolls to the end.
     */
    public void hideChatMessage() {
        restoreMessage(getLobbyMsg());
    }

    /**
     * Public overload with no time limit; it skips the own-message check and always scrolls to the
     * end through restoreMessage.
     */
    public void showAllMessage() {
        restoreMessage(VoiceRoomDataSourceManager.getInstance().getMessageList());
    }

    /**
     * Replaces the copy, rebinds all rows and scrolls to the end unconditionally, whatever
     * isScrollToBottom says.
     */
    public void restoreMessage(Collection<SystemMessageItem> collection) {
        messageList.clear();
        messageList.addAll(collection);
        notifyDataSetChanged();
        toBottom();
    }

    /**
     * After this the list field is null, so the adapter must be detached first; getItemCount would
     * throw on the next layout pass.
     */
    public void destroy() {
        messageList.clear();
        messageList = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the XML apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lobby_msg, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        // Rows are recycled, so each case sets the visibility of every section it relies on rather
        // than trusting the previous bind.
        SystemMessageItem item = messageList.get(i);
        // Types handled: 1 chat, 2 system, 4 member row without text, 6 lobby game; any other type
        // leaves the views as last bound and only gets the head and accept wiring below.
        switch (item.getType()) {
            case 1: {
                //聊天消息
                holder.tvSystemMsg.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.VISIBLE);
                holder.tvMsg.setVisibility(View.VISIBLE);
                holder.tvName.setText(item.getName());
                holder.tvMsg.setText(item.getMsg());
                holder.tvMsg.setTextColor(ContextCompat.getColor(mContext, R.color.color_3B3E47));
                // Four dp of padding on every side, converted to pixels for the current screen
                // density.
                holder.tvMsg.setPadding(ScreenUtils.dip2px(4), ScreenUtils.dip2px(4), ScreenUtils.dip2px(4), ScreenUtils.dip2px(4));
                // The plain white background is set first so that the message-box nine-patch below
                // can replace it when one is found.
                holder.tvMsg.setBackgroundResource(R.drawable.drawable_common_ffffff_5dp);
                holder.showUserHead(item.getUserIcon());
                holder.llLobbyMessageContainer.setVisibility(View.GONE);
                EnterRoomResult.EnterRoomUserItem uItem = item.getUser();

                if (uItem != null) {
                    //vip
                    if (uItem.vipInfo != null && uItem.vipInfo.active && uItem.vipInfo.lvl > 0) {
                        // Shown only when vipInfo exists, is active and has a positive level; for
                        // example level 3 shows "VIP 3".
                        holder.userVip.setVisibility(View.VISIBLE);
                        holder.userVip.setText("VIP " + uItem.vipInfo.lvl);
                        holder.userVip.setTextColor(Color.parseColor("#ffd800"));
                        holder.userVip.setBackgroundResource(UserRolesTools.getVipUserRolesBackGround());
                    } else {
                        holder.userVip.setVisibility(View.GONE);
                    }

                    // Decoration needs a non-empty box type that EffectsManager resolves to an
                    // item; otherwise the white background set above stays.
                    if (uItem.message_box != null && !TextUtils.isEmpty(uItem.message_box.message_box_type)) {
                        MsgDecorManiFest.MsgDecorManiFestItem item2 = EffectsManager.GetMsgDecorItem(uItem.message_box.message_box_type);
                        if (item2 != null) {
                            MsgDecorToolKit.setNinePatchForViewBackGround(holder.tvMsg, holder.tvMsg, item2.animate);
                        }
                    }
                } else {
                    // Hidden here too, so a recycled row does not keep the previous sender's VIP
                    // label.
                    holder.userVip.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                //系统消息
                holder.llMemberContainer.setVisibility(View.GONE);
                holder.tvSystemMsg.setVisibility(View.VISIBLE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.tvSystemMsg.setText(item.getMsg());
                holder.llLobbyMessageContainer.setVisibility(View.GONE);
                break;
            }
            // Shows name, VIP label and head like a chat row, but hides both message text views.
            case 4: {
                holder.tvSystemMsg.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.VISIBLE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.tvName.setText(item.getName());
                //设置用户的vip
                if (item.getUser() != null) {
                    if (item.getUser().vipInfo != null && item.getUser().vipInfo.active && item.getUser().vipInfo.lvl > 0) {
                        holder.userVip.setVisibility(View.VISIBLE);
                        holder.userVip.setText("VIP " + item.getUser().vipInfo.lvl);
                        holder.userVip.setTextColor(Color.parseColor("#ffd800"));
                        holder.userVip.setBackgroundResource(UserRolesTools.getVipUserRolesBackGround());
                    } else {
                        holder.userVip.setVisibility(View.GONE);
                    }
                } else {
                    holder.userVip.setVisibility(View.GONE);
                }
                holder.showUserHead(item.getUserIcon());
                holder.llLobbyMessageContainer.setVisibility(View.GONE);
                break;
            }
            case 6: {
                //大厅游戏消息
                holder.tvMsg.setVisibility(View.GONE);
                holder.tvSystemMsg.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.VISIBLE);
                holder.llLobbyMessageContainer.setVisibility(View.VISIBLE);
                holder.tvName.setText(item.getName());
                //设置用户的vip
                if (item.getUser() != null) {
                    if (item.getUser().vipInfo != null && item.getUser().vipInfo.active && item.getUser().vipInfo.lvl > 0) {
                        holder.userVip.setVisibility(View.VISIBLE);
                        holder.userVip.setText("VIP " + item.getUser().vipInfo.lvl);
                        holder.userVip.setTextColor(Color.parseColor("#ffd800"));
                        holder.userVip.setBackgroundResource(UserRolesTools.getVipUserRolesBackGround());
                    } else {
                        holder.userVip.setVisibility(View.GONE);
                    }
                } else {
                    holder.userVip.setVisibility(View.GONE);
                }
                holder.showUserHead(item.getUserIcon());

                // Defaults come first (plain message text aligned to the start, accept button
                // visible, duel heads and names hidden), so a row recycled from the "play_game"
                // state is reset.
                holder.tvGameMessage.setText(item.getMsg());
                holder.tvGameMessage.setGravity(Gravity.START);
                holder.btnAccept.setVisibility(View.VISIBLE);
                holder.ivSender.setVisibility(View.GONE);
                holder.ivAccepter.setVisibility(View.GONE);
                holder.tvSenderName.setVisibility(View.GONE);
                holder.tvAcceptorName.setVisibility(View.GONE);
                // A "play_game" item switches the row to a sender-versus-acceptor view: fixed
                // centered text, both avatars and names, and no accept button.
                if (TextUtils.equals(item.getLeaveType(), "play_game")) {
                    holder.tvGameMessage.setText(R.string.str_lobby_pk_ing);
                    holder.tvGameMessage.setGravity(Gravity.CENTER);

                    EnterRoomResult.EnterRoomUserItem senderInfo = item.getUser();
                    // A missing sender or acceptor passes an empty URL and name; the default user
                    // head is given as the image fallback.
                    String headSender = senderInfo == null ? "" : senderInfo.avatar;
                    PicassoUtils.loadImageByDefault(MainApplication.getInstance(), headSender, holder.ivSender, AppDecorateKt.getDefaultUserHead());

                    LobbyAcceptGameBean.Acceptor acceptorInfo = item.getAcceptor();
                    String headAccepter = acceptorInfo == null ? "" : acceptorInfo.avatar;
                    PicassoUtils.loadImageByDefault(MainApplication.getInstance(), headAccepter, holder.ivAccepter, AppDecorateKt.getDefaultUserHead());

                    String senderName = senderInfo == null ? "" : senderInfo.name;
                    String accepterName = acceptorInfo == null ? "" : acceptorInfo.name;

                    holder.tvSenderName.setText(senderName);
                    holder.tvAcceptorName.setText(accepterName);

                    holder.btnAccept.setVisibility(View.GONE);
                    holder.ivSender.setVisibility(View.VISIBLE);
                    holder.ivAccepter.setVisibility(View.VISIBLE);
                    holder.tvSenderName.setVisibility(View.VISIBLE);
                    holder.tvAcceptorName.setVisibility(View.VISIBLE);

                }

                // Every type-6 row loads the game icon, with the mini-game placeholder as the
                // fallback image.
                PicassoUtils.loadImageByDefault(MainApplication.getInstance(), item.getIcon(), holder.ivGameType, R.mipmap.ic_default_mini_game_bg);
                break;
            }
        }

        // Runs after the switch for every type; a message without a user gets userId "".
        EnterRoomResult.EnterRoomUserItem user = item.getUser();
        String userId = user == null ? "" : user.id;

        // The head listener is only wired if one is set at bind time; rows bound earlier get it
        // when they are next bound.
        if (onHeadClickListener != null) {
            holder.head.setOnClickListener((view) -> onHeadClickListener.onHeadClick(userId));
        }
        // Own messages get the banned background and an unclickable button; everyone else gets the
        // confirm background and a click handler.
        if (PositionHelper.isSelf(userId)) {
            holder.btnAccept.setBackgroundResource(R.drawable.bg_lobby_accept_button_ban);
            holder.btnAccept.setClickable(false);
        } else {
            holder.btnAccept.setBackgroundResource(R.drawable.drawable_lobby_confirm);
            holder.btnAccept.setOnClickListener((view) -> {
                // Presence in the room is checked when the button is tapped, not when the row is
                // bound; a sender who has left produces a toast instead of the callback.
                if (LobbyRoomHelper.isInRoom(userId)) {
                    if (onAcceptClickListener != null) {
                        onAcceptClickListener.onAcceptClick(item, userId);
                    }
                } else {
                    ToastToolKit.showShort(R.string.str_voice_already_leave);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's copy, not the manager's list, so it stays stable between refreshes.
        return messageList.size();
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so a message gets a new id whenever its index changes
        // after a refresh.
        return i;
    }

    /**
     * Holds every section of the shared row layout; onBindViewHolder decides which ones are
     * visible for each type.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View llMemberContainer;
        CircleImageView head;
        TextView userVip;
        TextView tvName;
        TextView tvMsg;

        TextView tvSystemMsg;

        View llLobbyMessageContainer;
        ImageView ivGameType;

        TextView tvGameMessage;
        Button btnAccept;

        ImageView ivSender;
        ImageView ivAccepter;

        TextView tvSenderName;
        TextView tvAcceptorName;

        public ViewHolder(View itemView) {
            super(itemView);

            llMemberContainer = itemView.findViewById(R.id.ll_member_tag);
            head = itemView.findViewById(R.id.iv_item_position);
            tvName = itemView.findViewById(R.id.tv_item_name);
            userVip = itemView.findViewById(R.id.vip);
            tvMsg = itemView.findViewById(R.id.tv_item_msg);

            tvSystemMsg = itemView.findViewById(R.id.tv_item_system_msg);

            llLobbyMessageContainer = itemView.findViewById(R.id.ll_lobby_msg_container);
            ivGameType = itemView.findViewById(R.id.iv_lobby_icon);
            tvGameMessage = itemView.findViewById(R.id.tv_lobby_message);

            btnAccept = itemView.findViewById(R.id.btn_lobby_accept);

            ivSender = itemView.findViewById(R.id.iv_lobby_head_sender);
            ivAccepter = itemView.findViewById(R.id.iv_lobby_head_accepter);
            tvSenderName = itemView.findViewById(R.id.tv_sender_name);
            tvAcceptorName = itemView.findViewById(R.id.tv_acceptor_name);

            //长按复制消息
            tvMsg.setOnLongClickListener((view) -> {
                // Uses the application context, copies the trimmed text of tvMsg, and returns true
                // so the long press is consumed; only type-1 rows show tvMsg.
                ClipboardManager clipboard = (ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(tvMsg.getText().toString().trim());
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_copy));
                return true;
            });
        }

        public void showUserHead(String url) {
            // Requests the avatar at 150 by 150 with the default user head as fallback, using the
            // head view's own context.
            PicassoUtils.loadImage(head.getContext(), url, 150, 150, head, AppDecorateKt.getDefaultUserHead());
        }
    }

    /**
     * Receives the message sender's id, or "" when the message has no user.
     */
    public interface OnHeadClickListener {
        void onHeadClick(String userId);
    }

    public interface OnNameClickListener {
        void onNameClick(String userId);
    }

    /**
     * senderId is the id of the user who posted the game item; the callback runs only when that
     * user is still in the room.
     */
    public interface OnAcceptClickListener {
        void onAcceptClick(SystemMessageItem item, String senderId);
    }
}
