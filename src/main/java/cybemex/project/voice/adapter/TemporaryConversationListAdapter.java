/*
 * Shows the temporary conversations of the current room: avatar, decorated name, last message or
 * an image shorthand, a time stamp, an unread badge, and either a lobby marker or a "more" button.
 * The adapter owns its own ArrayList, whose contents updateList replaces wholesale before
 * notifying. The "more" button opens an action sheet whose four items block the user's messages
 * after a confirm dialog, add them to the account blacklist through ApiManager, open a report
 * dialog, or close the conversation, which resets RoomTempManager state and finishes the hosting
 * Activity. Actions use the current room and user ids from GlobalUserState.
 */
package cybemex.project.voice.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.DateToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.dialog.ReportDialog;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.ActionSheetDialog;
import cybemex.project.common.view.UserHeadView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.msg.TempUserInfo;

public class TemporaryConversationListAdapter extends RecyclerView.Adapter<TemporaryConversationListAdapter.ViewHolder> {

    private static final String TAG = "TemporaryMessageListAdapter";
    private List<TempUserInfo> mConversationList;
    private Context mContext;
    private OnConversationClickedListener mConversationClickedListener;

    public TemporaryConversationListAdapter(Context context) {
        mContext = context;
        mConversationList = new ArrayList<>();
    }

    public void setConversationClickedListener(OnConversationClickedListener listener) {
        mConversationClickedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_voice_temp_conversation_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolderP, int positionP) {
        final int position = positionP;
        final TempUserInfo info = mConversationList.get(position);
        viewHolderP.userHeadView.setUserHeadImageUrl(info.getAvatar());
        viewHolderP.userHeadView.setUserSex(info.getSex());
        AppLifecycleDataStore.INSTANCE.DecorateUserName(viewHolderP.name, info.getUserId(), info.getName());
        viewHolderP.lastMsg.setText(info.getContent());
        // An image overrides the text just set, so rows whose message has an image show the
        // shorthand string instead of its content.
        if (!TextUtils.isEmpty(info.getImage())) {
            viewHolderP.lastMsg.setText(R.string.lcim_message_shorthand_image);
        }
        String format = "MM-dd";
        // Messages from today show hour and minute; older ones show month and day instead.
        if (DateToolKit.IsToday(info.getTime())) {
            format = "HH:mm";
        }
        viewHolderP.date.setText(DateToolKit.getDateStr(info.getTime(), format));

        int unReadCount = info.getUnRead();
        if (unReadCount > 0) {
            // Counts above 99 are capped as "99+" in a smaller 9dip font to fit the badge; 1 to 99
            // show the number at 11dip, and 0 or less hides the badge.
            if (unReadCount > 99) {
                viewHolderP.unRead.setText("99+");
                viewHolderP.unRead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            } else {
                viewHolderP.unRead.setText(String.valueOf(unReadCount));
                viewHolderP.unRead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }
            viewHolderP.unRead.setVisibility(View.VISIBLE);
        } else {
            viewHolderP.unRead.setVisibility(View.GONE);
        }

        // Only attached when a listener was set before binding; it reports the position captured
        // at this bind.
        if (mConversationClickedListener != null) {
            viewHolderP.itemView.setOnClickListener(v -> mConversationClickedListener.onConversationClick(position));
        }

        // Lobby rows get no action menu; other rows keep the lobby view INVISIBLE rather than
        // GONE, so it still takes its layout space.
        if (info.isLobby()) {
            viewHolderP.more.setVisibility(View.GONE);
            viewHolderP.lobby.setVisibility(View.VISIBLE);
        } else {
            viewHolderP.more.setVisibility(View.VISIBLE);
            viewHolderP.lobby.setVisibility(View.INVISIBLE);

            viewHolderP.more.setOnClickListener(v -> {
                ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                        .builder()
                        .setCancelable(true)
                        .setCancelBtnEnable(false)
                        .setCanceledOnTouchOutside(true);

                dialog.addSheetItem(MessageUtils.getString(R.string.str_voice_temporary_block_message), ActionSheetDialog.SheetItemColor.Gray, v1 -> {
                    Dialog blockDialog = new Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog);
                    View blockView = View.inflate(mContext, R.layout.dialog_temp_msg_user_block_confirm, null);
                    blockDialog.setContentView(blockView);
                    blockDialog.setCancelable(true);

                    Button cancel = blockView.findViewById(R.id.btn_cancel);
                    Button sure = blockView.findViewById(R.id.btn_sure);

                    // Blocking adds the room, self and target ids to the block list, dismisses
                    // both the confirm dialog and the sheet, then refreshes the unread count on
                    // the main thread.
                    sure.setOnClickListener(v2 -> {
                        RoomTempManager.INSTANCE.addIntoBlackList(GlobalUserState.getGlobalState().getCurRoomId(),
                                GlobalUserState.getGlobalState().getUserId(), info.getUserId());
                        blockDialog.dismiss();
                        dialog.dismiss();
                        RoomTempManager.INSTANCE.updateUnReadCountMainThread(GlobalUserState.getGlobalState().getCurRoomId(), GlobalUserState.getGlobalState().getUserId());
                    });
                    cancel.setOnClickListener(v2 -> blockDialog.dismiss());
                    blockDialog.show();
                });
                dialog.addSheetItem(MessageUtils.getString(R.string.str_voice_temporary_add_black), ActionSheetDialog.SheetItemColor.Red, v1 -> {
                    // The sheet is dismissed and the local blacklist updated only when ex is null,
                    // but the toast shows result in both cases.
                    ApiManager.AddToBlackApi(mContext, info.getUserId(), (result, ex) -> {
                        UIActuator.post(() -> {
                            if (ex == null) {
                                AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().add(info.getUserId());
                                UnifiedBridgeHelper.SendBlackListAddAction(info.getUserId());
                                dialog.dismiss();
                            }
                            ToastToolKit.showShort(result);
                        });
                    });
                });
                dialog.addSheetItem(MessageUtils.getString(R.string.user_report), ActionSheetDialog.SheetItemColor.Gray, v1 -> {
                    ReportDialog reportDialog = new ReportDialog(mContext, info.getUserId(), info.getName());
                    reportDialog.show();
                });
                // The close steps run before the Activity finishes: clear the in-conversation
                // position, update the unread count, exit the conversation; the cast requires
                // mContext to be an Activity, otherwise it throws ClassCastException.
                dialog.addSheetItem(MessageUtils.getString(R.string.str_voice_temporary_close), ActionSheetDialog.SheetItemColor.Gray, v1 -> {
                    dialog.dismiss();
                    RoomTempManager.INSTANCE.clearPosition(RoomTempManager.INSTANCE.getIN_CONVERSATION());
                    RoomTempManager.INSTANCE.updateUnReadCount(GlobalUserState.getGlobalState().getCurRoomId(), GlobalUserState.getGlobalState().getUserId());
                    RoomTempManager.INSTANCE.exitConversation();
                    ((Activity) mContext).finish();
                });
                dialog.show();
            });
        }
    }

    @Override
    public int getItemCount() {
        return mConversationList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        UserHeadView userHeadView;
        TextView name;
        TextView lastMsg;
        TextView unRead;
        TextView date;
        ImageView more;
        View lobby;

        public ViewHolder(View view) {
            super(view);
            userHeadView = view.findViewById(R.id.user_head_view);
            name = view.findViewById(R.id.user_name);
            lastMsg = view.findViewById(R.id.last_message);
            unRead = view.findViewById(R.id.unRead);
            date = view.findViewById(R.id.sendTime);
            more = view.findViewById(R.id.more);
            lobby = view.findViewById(R.id.lobby);
        }
    }

    /**
     * A null list is ignored and keeps the current rows; otherwise the elements are copied into
     * the adapter's own list, so later changes to the caller's list show only after the next
     * update.
     */
    public void updateList(List<TempUserInfo> list) {
        if (list != null) {
            mConversationList.clear();
            mConversationList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public interface OnConversationClickedListener {
        void onConversationClick(int position);
    }
}
