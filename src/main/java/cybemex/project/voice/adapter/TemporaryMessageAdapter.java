/*
 * Renders a one-to-one temporary chat as a RecyclerView list in which every row uses one item
 * layout that holds both an incoming (left) and an outgoing (right) bubble. Binding picks a side
 * by comparing the message's receiver and sender with the current user id from the global user
 * state. Messages live in the adapter's own list, which updateList fills wholesale and update
 * extends one at a time. Image messages load a 200 by 200 thumbnail and open a picture browser
 * when tapped. Outgoing images also show an upload progress bar or a failure mark, driven by
 * updateProgress.
 */
package cybemex.project.voice.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.nornedex.GlobalUserState;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.PictureBrowseActivity;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.view.UserHeadView;
import cybemex.project.voice.msg.TempMsg;
import cybemex.project.voice.msg.TempUserInfo;

public class TemporaryMessageAdapter extends RecyclerView.Adapter<TemporaryMessageAdapter.ViewHolder> {

    public static final String TAG = "TemporaryMessageAdapter";

    /**
     * The other party in this chat; its sex, avatar, id and system flag drive the incoming side's
     * head view.
     */
    private TempUserInfo mChatToUser;
    /**
     * Adapter-owned backing list; updateList and update change it and then notify the
     * RecyclerView.
     */
    private List<TempMsg> mMsgList = new ArrayList<>();

    /**
     * Context used by the click listeners to launch the profile and picture screens.
     */
    private Context mContext;

    public TemporaryMessageAdapter(TempUserInfo info, Context context) {
        mChatToUser = info;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dialog_voice_temp_msg_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TempMsg msg = mMsgList.get(position);
        // A message whose receiver is the current user is drawn on the left as incoming;
        // otherwise, if its sender is the current user, it is drawn on the right; a message that
        // matches neither only logs an error and leaves the row's views as they were.
        if (msg.getEntity().receiver.equals(GlobalUserState.getGlobalState().getUserId())) {
            //收到消息
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            // The progress bar and failure mark belong to outgoing images only, so they are hidden
            // for incoming rows.
            holder.imageProgress.setVisibility(View.GONE);
            holder.sendFailed.setVisibility(View.GONE);
            holder.userHeadView.setVisibility(View.VISIBLE);
            holder.myHeadView.setVisibility(View.GONE);
            holder.userHeadView.setUserSex(mChatToUser.getSex());
            // System users get no listener, so tapping their avatar opens no profile.
            if (!mChatToUser.isSystemUser()) {
                holder.userHeadView.setOnClickListener((v) -> {
                    PersonalInfoActivity.Launch(mContext, mChatToUser.getUserId());
                });
            }
            // An empty avatar URL skips loading; otherwise the URL is loaded with the sex-based
            // default head passed as the last argument.
            if (!TextUtils.isEmpty(mChatToUser.getAvatar())) {
                PicassoUtils.loadImage(
                        null,
                        mChatToUser.getAvatar(),
                        holder.userHeadView.getRealHeadImage(),
                        AppDecorateKt.getDefaultUserHead(mChatToUser.getSex())
                );
            }
            // Image takes precedence, so a message with both an image and content is shown as an
            // image only.
            if (!TextUtils.isEmpty(msg.getEntity().image)) {
                //是图片消息
                holder.leftMsg.setVisibility(View.GONE);
                holder.leftImage.setVisibility(View.VISIBLE);
                PicassoUtils.loadImage(null,
                        msg.getEntity().image,
                        200,
                        200,
                        holder.leftImage,
                        R.mipmap.ico_private_room_toolbox_sendimage);
                holder.leftImage.setOnClickListener(v -> {
                    // Opens the picture browser on a one-item list holding this image, positioned
                    // at index 0.
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(msg.getEntity().image);
                    IntentDataHelper.setImageList(intent, list);
                    IntentDataHelper.setImageCurPosition(intent, 0);
                    safedk_Context_startActivity(mContext, intent);
                });

            } else if (!TextUtils.isEmpty(msg.getEntity().content)) {
                //是文字消息
                holder.leftImage.setVisibility(View.GONE);
                holder.leftMsg.setVisibility(View.VISIBLE);
                holder.leftMsg.setText(msg.getEntity().content);
            } else {
                // With neither image nor text, the bubble views are left untouched and only an
                // error is logged.
                PLog.e(TAG, "Error Msg content");

            }

        } else if (msg.getEntity().sender.equals(GlobalUserState.getGlobalState().getUserId())) {
            //发送消息
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.userHeadView.setVisibility(View.GONE);
            holder.myHeadView.setVisibility(View.VISIBLE);
            // The outgoing side always uses the current user's own sex, icon and id from the
            // global state, not mChatToUser.
            holder.myHeadView.setUserSex(GlobalUserState.getGlobalState().getUserSex());
            holder.myHeadView.setOnClickListener((v) -> {
                PersonalInfoActivity.Launch(mContext, GlobalUserState.getGlobalState().getUserId());
            });
            String avatar = GlobalUserState.getGlobalState().getUserIcon();
            if (!TextUtils.isEmpty(avatar)) {
                PicassoUtils.loadImage(
                        null,
                        avatar,
                        holder.myHeadView.getRealHeadImage(),
                        AppDecorateKt.getDefaultUserHead(GlobalUserState.getGlobalState().getUserSex())
                );
            }

            if (!TextUtils.isEmpty(msg.getEntity().image)) {
                //消息是图片
                holder.rightMsg.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.VISIBLE);
                PicassoUtils.loadImage(null,
                        msg.getEntity().image,
                        200,
                        200,
                        holder.rightImage,
                        R.mipmap.ico_private_room_toolbox_sendimage);
                // Progress is stored as a fraction and scaled to a percent, so 0.42 becomes 42 and
                // the bar shows 42, while -1 becomes -100 and selects the failed branch.
                double progress = msg.getProgress() * 100;
                if (progress > 0 && progress < 100) {
                    //正在发送
                    holder.imageProgress.setVisibility(View.VISIBLE);
                    holder.imageProgress.setProgress((int) progress);
                    holder.sendFailed.setVisibility(View.GONE);
                } else if (progress < 0) {
                    //发送失败
                    holder.imageProgress.setVisibility(View.GONE);
                    holder.sendFailed.setVisibility(View.VISIBLE);
                } else {
                    //发送成功
                    holder.imageProgress.setVisibility(View.GONE);
                    holder.sendFailed.setVisibility(View.GONE);
                }

                holder.rightImage.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(msg.getEntity().image);
                    IntentDataHelper.setImageList(intent, list);
                    IntentDataHelper.setImageCurPosition(intent, 0);
                    safedk_Context_startActivity(mContext, intent);
                });
            } else if (!TextUtils.isEmpty(msg.getEntity().content)) {
                holder.rightImage.setVisibility(View.GONE);
                holder.rightMsg.setVisibility(View.VISIBLE);
                // Text rows hide the progress and failure markers that a recycled image row may
                // have left visible.
                holder.imageProgress.setVisibility(View.GONE);
                holder.sendFailed.setVisibility(View.GONE);
                holder.rightMsg.setText(msg.getEntity().content);
            } else {
                PLog.e(TAG, "Error Msg Text Type");

            }
        } else {
            PLog.e(TAG, "Error Msg Type");
        }


    }

    /**
     * Walks from the newest message backwards and updates only the last message whose image equals
     * the given string, so of two messages with the same image only the later one changes; an
     * empty image never matches, and an unmatched string changes nothing.
     */
    public void updateProgress(String msg, double progress) {
        if (mMsgList != null) {
            for (int i = mMsgList.size() - 1; i >= 0; --i) {
                if (!TextUtils.isEmpty(mMsgList.get(i).getEntity().image) && TextUtils.equals(mMsgList.get(i).getEntity().image, msg)) {
                    mMsgList.get(i).setProgress(progress);
                    // Rebinding just this row redraws its progress bar through onBindViewHolder.
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMsgList.size();
    }

    /**
     * A null list is ignored; otherwise the contents are copied in, so later edits to the caller's
     * list do not show until the next call.
     */
    public void updateList(List<TempMsg> list) {
        if (list == null) return;
        mMsgList.clear();
        mMsgList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends one message and then redraws the whole list rather than inserting a single row.
     */
    public void update(TempMsg msg) {
        if (mMsgList == null) return;
        mMsgList.add(msg);
        notifyDataSetChanged();
    }

    /**
     * Writes a fixed debug log line and then starts the activity; a null intent returns without
     * starting anything.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Caches the views of the shared item layout; every row holds both the left and right sides,
     * and binding hides the unused one.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout leftLayout;
        LinearLayout rightLayout;
        TextView leftMsg;
        TextView rightMsg;
        ImageView leftImage;
        ImageView rightImage;
        UserHeadView userHeadView;
        UserHeadView myHeadView;
        ProgressBar imageProgress;
        ImageView sendFailed;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            leftLayout = itemView.findViewById(R.id.left_layout);
            rightLayout = itemView.findViewById(R.id.right_layout);
            leftMsg = itemView.findViewById(R.id.left_msg);
            rightMsg = itemView.findViewById(R.id.right_msg);
            leftImage = itemView.findViewById(R.id.left_image);
            rightImage = itemView.findViewById(R.id.right_image);
            userHeadView = itemView.findViewById(R.id.user_head_view);
            myHeadView = itemView.findViewById(R.id.my_head_view);
            imageProgress = itemView.findViewById(R.id.upload_progress);
            sendFailed = itemView.findViewById(R.id.send_failed);
        }
    }
}
