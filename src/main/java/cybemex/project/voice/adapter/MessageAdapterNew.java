/*
 * Shows a voice room's chat messages in a RecyclerView whose rows come from an observed
 * ObservableAdapterMap. Each constructor registers the adapter as the map's observer. Add, remove,
 * clear and update callbacks from the map then become RecyclerView notify calls, and they also
 * decide whether to jump to the newest row or raise a new-message counter. onBindViewHolder reads
 * the item's type and shows the matching section of the shared item_msg layout while hiding the
 * others. destroy must be called when the list is no longer shown, so the map stops calling into
 * this adapter.
 */
package cybemex.project.voice.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.mirezo.ClickProtector;
import com.mirezo.TextToolKit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import cybemex.project.AppDecorateKt;
import cybemex.project.MainApplication;
import cybemex.project.common.activity.PictureBrowseActivity;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.msgdecor.MsgDecorManiFest;
import cybemex.project.common.effect.msgdecor.MsgDecorToolKit;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ObservableAdapterMap;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.view.VipNameItemAdapterView;
import cybemex.project.emotion.EmotionGifImageView;
import cybemex.project.voice.dialog.VoiceInviteFriendDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.manager.GameScoreReflection;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.view.FlexibleRecycleView;

import org.greenrobot.eventbus.EventBus;

public class MessageAdapterNew extends RecyclerView.Adapter<MessageAdapterNew.ViewHolder>
        implements ObservableAdapterMap.Observer<SystemMessageItem> {

    /**
     * Inner padding for the text bubble of type 1 rows: 4 dp converted to pixels once, when the
     * class loads.
     */
    private static final int PADDING = ScreenUtils.dip2px(4);
    /**
     * Log tag for every Log.i call here, taken from the constructor's token argument.
     */
    private String TAG;
    /**
     * Public switch read in onMessageAdded: when true each new message scrolls the list to the
     * end, and when false the new-message counter grows instead.
     */
    public boolean isScrollToBottom = true;
    /**
     * Set on every added message: true only when the sender's id matches the signed-in user's
     * non-empty id, false otherwise.
     */
    public boolean isScrollToBottomBySelf = false;
    private Context mContext;
    private FlexibleRecycleView listMsg;
    private ObservableAdapterMap<Long, SystemMessageItem> messageList;
    private SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Count of type 1 and type 7 messages that arrived while the list was not following the
     * bottom; reset to 0 by resetNewMsgTips.
     */
    public int mNewMsgNum = 0;
    private AppCompatTextView mTvNewMsgTips;
    /**
     * Cache of decoded score bitmaps keyed by the hashCode of their asset path, so a GIF's bitmap
     * is decoded once and then reused across binds.
     */
    private SparseArray<Bitmap> bitmapSparseArray;
    /**
     * Selects when the tips view may appear: 2 always, 3 only under a room config condition, any
     * other value keeps it hidden.
     */
    private int mVoiceRoomPageNum;
    /**
     * Builds an adapter with no tips view, so initNewMsgTips and resetNewMsgTips change nothing
     * and mVoiceRoomPageNum stays 0.
     */
    public MessageAdapterNew(String token, Context context, FlexibleRecycleView listMsg,
                             ObservableAdapterMap<Long, SystemMessageItem> list) {
        this.mContext = context;
        this.TAG = token;
        this.listMsg = listMsg;
        // Item animations are turned off, so inserts, removals and changes from the observer
        // callbacks are applied at once without animating.
        listMsg.setItemAnimator(null);
        this.messageList = list;
        // From here on the map pushes its changes into this adapter; destroy undoes this
        // registration.
        this.messageList.register(this);
        bitmapSparseArray = new SparseArray<>();
    }

    /**
     * Same setup as the other constructor, plus the tips view that shows the unread count and the
     * page number that controls whether it may appear.
     */
    public MessageAdapterNew(String token, Context context, FlexibleRecycleView listMsg,
                             AppCompatTextView mTvNewMsgTips, int mVoiceRoomPageNum, ObservableAdapterMap<Long, SystemMessageItem> list) {
        this.mContext = context;
        this.TAG = token;
        this.listMsg = listMsg;
        this.mTvNewMsgTips = mTvNewMsgTips;
        this.mVoiceRoomPageNum = mVoiceRoomPageNum;
        listMsg.setItemAnimator(null);
        this.messageList = list;
        this.messageList.register(this);
        bitmapSparseArray = new SparseArray<>();
    }

    /**
     * Jumps to the last row and clears the unread counter; an exception thrown by the scroll is
     * caught and printed so a message callback never fails here.
     */
    public void toBottom() {
        try {
            // With an empty list this asks for position -1.
            listMsg.scrollToPosition(getItemCount() - 1);
            resetNewMsgTips();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重置新消息提示
     */
    private void resetNewMsgTips() {
        // Without a tips view the counter is left as it is, because nothing would display it.
        if (mTvNewMsgTips != null) {
            mNewMsgNum = 0;
            mTvNewMsgTips.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化新消息提示
     */
    private void initNewMsgTips(SystemMessageItem message) {
        // Example: at page 2 with 99 counted messages, one more makes 100, which is no longer
        // below 100, so the text switches from the number plus the new_message suffix to the fixed
        // 99-plus string.
        if (mTvNewMsgTips != null) {
            if (!TextUtils.isEmpty(message.getExhibitionType())) {//礼物表情消息不计入新消息提示
                return;
            }
            // Only types 1 and 7 are counted; system, score, spy, emotion, action and lottery rows
            // never change the counter.
            if (message.getType() == 1 || message.getType() == 7) {
                mNewMsgNum++;
                mTvNewMsgTips.setText(mNewMsgNum < 100 ? String.valueOf(mNewMsgNum).concat(mContext.getResources().getString(R.string.strip_new_message)) : mContext.getResources().getString(R.string.new_message_nine_nine_plus));
                if (mVoiceRoomPageNum == 2) {
                    mTvNewMsgTips.setVisibility(View.VISIBLE);
                } else if (mVoiceRoomPageNum == 3
                        && VoiceRoomDataSourceManager.getInstance().getRoomConfig() != null
                        && VoiceRoomDataSourceManager.getInstance().getRoomConfig().msg_dis_type == 0) {
                    mTvNewMsgTips.setVisibility(View.VISIBLE);
                } else {
                    mTvNewMsgTips.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onMessageAdded(int pos, SystemMessageItem message) {
        notifyItemInserted(pos);
        Log.i(TAG, "onMessageAdded: " + pos + ":" + message.getMsg());
        if (isScrollToBottom) {
            toBottom();
        } else {
            initNewMsgTips(message);
        }
        // Stays empty when the message has no user, so such a message always sets
        // isScrollToBottomBySelf to false.
        String UserId = "";
        EnterRoomResult.EnterRoomUserItem user = message.getUser();
        if (null != user) {
            UserId = user.id;
        }
        String selfUserId = GlobalUserState.getGlobalState().getUserId();
        if (!TextUtils.isEmpty(selfUserId) && selfUserId.equals(UserId)) {
            isScrollToBottomBySelf = true;
        } else {
            isScrollToBottomBySelf = false;
        }
    }

    @Override
    public void onMessageRemoved(int pos, SystemMessageItem message) {
        Log.i(TAG, "onMessageRemoved: " + pos + ":" + message.getMsg());
        notifyItemRemoved(pos);
    }

    @Override
    public void onMessageRemovedRange(int start, int end) {
        notifyItemRangeRemoved(start, end - start);
        Log.i(TAG, "onMessageRemovedRange: " + start + "," + end);
    }

    @Override
    public void onMessageClear() {
        notifyDataSetChanged();
    }

    @Override
    public void onMessageUpdated(int pos, SystemMessageItem message) {
        notifyItemChanged(pos);
        Log.i(TAG, "onMessageUpdated: " + pos);
    }

    @Override
    public MessageAdapterNew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same item_msg layout and getItemViewType is not overridden, so a
        // recycled holder may last have shown any message type; the cases below set visibility to
        // match.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg, parent, false);
        return new ViewHolder(view);
    }

    public static final String VOICE_MAIN = "VoiceMain";
    public static final String VOICE_ALL = "VoiceAll";
    public static final String VOICE_CHAT = "VoiceChat";
    public static final String VOICE_GIFT = "VoiceGift";
    public static final String VOICE_SYS = "VoiceSys";


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder: " + "position " + position);
        final SystemMessageItem item = messageList.getIndex(position);
        EnterRoomResult.EnterRoomUserItem user = item.getUser();
        switch (item.getType()) {
            // Type 1 is a user text message: avatar, name with VIP info, optional family badge,
            // and the text in a padded bubble whose colour comes from the item.
            case 1:
                holder.llSystemContainer.setVisibility(View.GONE);
                holder.llScoreContainer.setVisibility(View.GONE);
                holder.llSpyMsgContainer.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.VISIBLE);
                holder.llMsgContainer.setVisibility(View.VISIBLE);
                holder.tvMsg.setVisibility(View.VISIBLE);
                holder.tvName.setText(item.getName());
                holder.tvMsg.setText(item.getMsg());
                holder.tvMsg.setPadding(PADDING, PADDING, PADDING, PADDING);
                holder.tvMsg.setBackgroundResource(R.drawable.bg_msg);
                holder.tvMsg.setTextColor(item.getColor());
                PicassoUtils.loadImage(holder.ivPosition.getContext(),
                        item.getUserIcon(),
                        150,
                        150,
                        holder.ivPosition,
                        AppDecorateKt.getDefaultUserHead());
                holder.llImageContainer.setVisibility(View.GONE);
                holder.gifImageView.setVisibility(View.GONE);
                holder.actionMsgView.setVisibility(View.GONE);
                holder.lotteryMsgView.setVisibility(View.GONE);
                // VIP info and the family badge need the sender object; without it the name view
                // and the badge keep their state from the holder's previous bind.
                if (user != null) {
                    holder.tvName.handleVipInfo(user.vipInfo);
                    if (!TextUtils.isEmpty(item.getGroupImage())) {
                        holder.family.setVisibility(View.VISIBLE);
                        PicassoUtils.loadImageByDefault(holder.family.getContext(), item.getGroupImage(), holder.familyIcon, R.mipmap.ico_family_default);
                    } else {
                        holder.family.setVisibility(View.GONE);
                    }
                }
                // A gift or emotion exhibition takes priority: when one is shown, the user's
                // message box decoration is not applied to the bubble.
                boolean show = false;
                if (!TextUtils.isEmpty(item.getExhibitionType())) {
                    holder.ivGift.setVisibility(View.VISIBLE);
                    EffectsManager.FillGiftImageView(item.getExhibitionType(), item.getExhibitionImage(), holder.ivGift);
                    show = true;
                } else {
                    holder.ivGift.setVisibility(View.GONE);
                }
                if (user != null && !show) {
                    if (user.message_box != null) {
                        if (!TextUtils.isEmpty(user.message_box.message_box_type)) {
                            MsgDecorManiFest.MsgDecorManiFestItem decor
                                    = EffectsManager.GetMsgDecorItem(user.message_box.message_box_type);
                            if (decor != null) {
                                // The decoration is set as the bubble background, replacing the
                                // bg_msg background set above for this bind.
                                MsgDecorToolKit.setNinePatchForViewBackGround(holder.tvMsg, holder.tvMsg, decor.animate);
                            }
                        }
                    }
                }
                break;
            // Type 2 is a system line: only the system container and its coloured text are shown,
            // and the member container holding the avatar and name is hidden.
            case 2:
                holder.llMemberContainer.setVisibility(View.GONE);
                holder.llScoreContainer.setVisibility(View.GONE);
                holder.llSpyMsgContainer.setVisibility(View.GONE);
                holder.llSystemContainer.setVisibility(View.VISIBLE);
                holder.tvMsg.setVisibility(View.VISIBLE);
                holder.tvSystemMsg.setText(item.getMsg());
                holder.tvSystemMsg.setTextColor(item.getColor());
                holder.llImageContainer.setVisibility(View.GONE);
                holder.gifImageView.setVisibility(View.GONE);
                holder.actionMsgView.setVisibility(View.GONE);
                holder.llMsgContainer.setVisibility(View.GONE);
                holder.lotteryMsgView.setVisibility(View.GONE);
                break;
            // Type 4 is a game result: member header plus the score container, whose image is
            // chosen by setImageByGameType from the item's game type and score.
            case 4:
                holder.llSystemContainer.setVisibility(View.GONE);
                holder.llMsgContainer.setVisibility(View.GONE);
                holder.llSpyMsgContainer.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.VISIBLE);
                holder.llScoreContainer.setVisibility(View.VISIBLE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.gifImageView.setVisibility(View.GONE);
                holder.tvName.setText(item.getName());
                if (null != user) {
                    holder.tvName.handleVipInfo(user.vipInfo);
                    if (!TextUtils.isEmpty(item.getGroupImage())) {
                        holder.family.setVisibility(View.VISIBLE);
                        PicassoUtils.loadImageByDefault(holder.family.getContext(), item.getGroupImage(), holder.familyIcon, R.mipmap.ico_family_default);
                    } else {
                        holder.family.setVisibility(View.GONE);
                    }
                }
                PicassoUtils.loadImage(holder.ivPosition.getContext(),
                        item.getUserIcon(),
                        150,
                        150,
                        holder.ivPosition,
                        AppDecorateKt.getDefaultUserHead());
                holder.llImageContainer.setVisibility(View.GONE);
                setImageByGameType(position, holder, item);
                holder.actionMsgView.setVisibility(View.GONE);
                holder.lotteryMsgView.setVisibility(View.GONE);
                break;
            // Type 5 shows only the spy section, with the item's name as title and its text
            // aligned by the item's gravity value.
            case 5:
                holder.llMsgContainer.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.GONE);
                holder.llScoreContainer.setVisibility(View.GONE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.gifImageView.setVisibility(View.GONE);
                holder.llSystemContainer.setVisibility(View.GONE);
                holder.llSpyMsgContainer.setVisibility(View.VISIBLE);
                holder.tvSpyMsgTitle.setText(item.getName());
                holder.tvSpyMsg.setText(item.getMsg());
                holder.tvSpyMsg.setGravity(item.getGravity());
                holder.llImageContainer.setVisibility(View.GONE);
                holder.actionMsgView.setVisibility(View.GONE);
                holder.lotteryMsgView.setVisibility(View.GONE);
                break;
            // Type 7 is an image message: member header plus an image box that shows a progress
            // bar while the client upload is running.
            case 7:
                holder.llSystemContainer.setVisibility(View.GONE);
                holder.llScoreContainer.setVisibility(View.GONE);
                holder.llSpyMsgContainer.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.VISIBLE);
                holder.gifImageView.setVisibility(View.GONE);
                holder.llMsgContainer.setVisibility(View.GONE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.tvName.setText(item.getName());
                PicassoUtils.loadImage(holder.ivPosition.getContext(),
                        item.getUserIcon(),
                        150,
                        150,
                        holder.ivPosition,
                        AppDecorateKt.getDefaultUserHead());
                holder.llImageContainer.setVisibility(View.VISIBLE);
                holder.actionMsgView.setVisibility(View.GONE);
                holder.lotteryMsgView.setVisibility(View.GONE);
                if (null != user) {
                    holder.tvName.handleVipInfo(user.vipInfo);
                    if (!TextUtils.isEmpty(item.getGroupImage())) {
                        holder.family.setVisibility(View.VISIBLE);
                        PicassoUtils.loadImageByDefault(holder.family.getContext(), item.getGroupImage(), holder.familyIcon, R.mipmap.ico_family_default);
                    } else {
                        holder.family.setVisibility(View.GONE);
                    }
                }

                if (null != user && user.message_box != null) {
                    if (!TextUtils.isEmpty(user.message_box.message_box_type)) {
                        MsgDecorManiFest.MsgDecorManiFestItem decor
                                = EffectsManager.GetMsgDecorItem(user.message_box.message_box_type);
                        if (decor != null) {
                            MsgDecorToolKit.setNinePatchForViewBackGround(holder.tvMsg, holder.tvMsg, decor.animate);
                        }
                    }
                }
                // With no image object the progress bar and picture keep what the previous bind
                // left in them.
                if (item.image != null) {
                    if (item.image.client_is_uploading) {
                        holder.ivImageProgress.setVisibility(View.VISIBLE);
                        holder.ivImageProgress.setProgress(item.image.client_upload_progress);
                    } else {
                        holder.ivImageProgress.setVisibility(View.GONE);
                    }
                    PicassoUtils.loadImage(holder.ivImage.getContext(), item.image.url, 200, 200, holder.ivImage, R.mipmap.ico_private_room_toolbox_sendimage);
                }
                // Tapping opens the picture browser with a single-element list holding this
                // image's url, starting at index 0.
                holder.ivImageClick.setOnClickListener((v) -> {
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(item.image.url);
                    IntentDataHelper.setImageList(intent, list);
                    IntentDataHelper.setImageCurPosition(intent, 0);
                    mContext.startActivity(intent);
                });
                break;
            // Type 8 is an emotion message: member header plus the animated emotion view filled
            // with item.emotionItem.
            case 8:
                holder.llSystemContainer.setVisibility(View.GONE);
                holder.llScoreContainer.setVisibility(View.GONE);
                holder.llSpyMsgContainer.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.VISIBLE);
                holder.llMsgContainer.setVisibility(View.GONE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.tvName.setText(item.getName());
                PicassoUtils.loadImage(holder.ivPosition.getContext(),
                        item.getUserIcon(),
                        150,
                        150,
                        holder.ivPosition,
                        AppDecorateKt.getDefaultUserHead());
                holder.llImageContainer.setVisibility(View.GONE);
                if (null != user) {
                    holder.tvName.handleVipInfo(user.vipInfo);
                    if (!TextUtils.isEmpty(item.getGroupImage())) {
                        holder.family.setVisibility(View.VISIBLE);
                        PicassoUtils.loadImageByDefault(holder.family.getContext(), item.getGroupImage(), holder.familyIcon, R.mipmap.ico_family_default);
                    } else {
                        holder.family.setVisibility(View.GONE);
                    }
                }
                holder.gifImageView.setVisibility(View.VISIBLE);
                holder.gifImageView.show(item.emotionItem);
                holder.actionMsgView.setVisibility(View.GONE);
                holder.lotteryMsgView.setVisibility(View.GONE);
                break;
            // Type 9 is a fixed invite card whose icon, title, text and background come from
            // resources rather than the item; tapping it opens the invite friend dialog.
            case 9:
                holder.actionMsgView.setVisibility(View.VISIBLE);
                holder.llSystemContainer.setVisibility(View.GONE);
                holder.llScoreContainer.setVisibility(View.GONE);
                holder.llSpyMsgContainer.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.GONE);
                holder.actionIcon.setImageResource(R.mipmap.ic_voice_action_msg_invite);
                holder.actionType.setText(MessageUtils.getString(R.string.title_share));
                holder.actionMsg.setText(MessageUtils.getString(R.string.str_room_invite_comment));
                holder.llBg.setBackgroundResource(R.mipmap.ic_bg_voice_action_msg);
                holder.lotteryMsgView.setVisibility(View.GONE);
                holder.actionMsgView.setOnClickListener((v) -> {
                    new VoiceInviteFriendDialog(mContext).show();
                });
                break;
            // Type 11 is a lottery message: member header plus a lottery card with an icon and a
            // text.
            case 11:
                holder.llSystemContainer.setVisibility(View.GONE);
                holder.llScoreContainer.setVisibility(View.GONE);
                holder.llSpyMsgContainer.setVisibility(View.GONE);
                holder.llMemberContainer.setVisibility(View.VISIBLE);
                holder.llMsgContainer.setVisibility(View.GONE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.tvName.setText(item.getName());
                PicassoUtils.loadImage(holder.ivPosition.getContext(),
                        item.getUserIcon(),
                        150,
                        150,
                        holder.ivPosition,
                        AppDecorateKt.getDefaultUserHead());
                holder.llImageContainer.setVisibility(View.GONE);
                holder.gifImageView.setVisibility(View.GONE);
                holder.actionMsgView.setVisibility(View.GONE);
                holder.lotteryMsgView.setVisibility(View.VISIBLE);
                if (null != user) {
                    holder.tvName.handleVipInfo(user.vipInfo);
                    if (!TextUtils.isEmpty(item.getGroupImage())) {
                        holder.family.setVisibility(View.VISIBLE);
                        PicassoUtils.loadImageByDefault(holder.family.getContext(), item.getGroupImage(), holder.familyIcon, R.mipmap.ico_family_default);
                    } else {
                        holder.family.setVisibility(View.GONE);
                    }
                }
                // A full-width comma after the first character splits the text; the part after the
                // last such comma, up to length() - 1, is made clickable in colour #FFEB1B and
                // posts a LotteryLaunchEvent. Example: a 12-character text with the comma at index
                // 6 gets start 7 and end 11. Without such a comma the text is set plainly.
                if (!TextUtils.isEmpty(item.getMsg()) && item.getMsg().lastIndexOf("，") > 0) {
                    TextToolKit.setTextSpanClick(holder.lotteryMsg,
                            item.getMsg(),
                            "#FFEB1B",
                            item.getMsg().lastIndexOf("，") + 1,
                            item.getMsg().length() - 1,
                            () -> EventBus.getDefault().post(new ActivityEvent.LotteryLaunchEvent()));
                } else {
                    holder.lotteryMsg.setText(item.getMsg());
                }
                PicassoUtils.loadImage(null, item.getIcon(), holder.lotteryIcon, 150, 150);
                break;
        }
        // Set on every bind whatever the type: tapping the name area emits a
        // VoiceRoomMsgClickEvent with the sender's id, and does nothing when the item has no user.
        ClickProtector protector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                EnterRoomResult.EnterRoomUserItem user = item.getUser();
                if (null != user) {
                    RxToolKit.Emit(new VoiceEvent.VoiceRoomMsgClickEvent(user.id));
                }
            }
        };
        // The tap first goes through a ClickTimeIntercept built with 500 before the handler above
        // can run.
        protector.addIntercept(new ClickProtector.ClickTimeIntercept(500));
        holder.llNameContainer.setOnClickListener(protector);

    }

    //判断生成图片
    private void setImageByGameType(int position, ViewHolder holder, SystemMessageItem item) {
        // gameType must be non-null, because a switch on a null String throws
        // NullPointerException; an unknown value matches no case and leaves the image from the
        // previous bind.
        String gameType = item.getGameType();
        // Scale goes back to 1 on every bind because fruit_machine rows enlarge the shared
        // ImageView to 2 and the holder is recycled.
        holder.ivScore.setScaleX(1.0f);
        holder.ivScore.setScaleY(1.0f);
        switch (gameType) {
            case "points":
                // The points, blue egg and pink egg cases map the score straight to a drawable id
                // through GameScoreReflection.
                holder.ivScore.setImageResource(GameScoreReflection.scoreToImageId(item.getScore()));
                break;
            case "gift_egg_blue":
                holder.ivScore.setImageResource(GameScoreReflection.blueEggToImageId(item.getScore()));
                break;
            case "gift_egg_pink":
                holder.ivScore.setImageResource(GameScoreReflection.pinkEggToImageId(item.getScore()));
                break;
            case "extract":
                // The score picks the asset: a score of 3 gives gif/game/extract/extract_3.gif,
                // and the last frame of that GIF is what is shown.
                String extractPath = "gif/game/extract/extract_" + item.getScore() + ".gif";
                Bitmap bitmap = bitmapSparseArray.get(extractPath.hashCode());
                // On a cache miss the bitmap is decoded and stored under the path's hashCode, so
                // later binds with the same score reuse it.
                if (bitmap == null) {
                    bitmap = GameScoreReflection.getLastBitmapByGif(mContext, extractPath);
                    bitmapSparseArray.put(extractPath.hashCode(), bitmap);
                }
                holder.ivScore.setImageBitmap(bitmap);
                break;
            case "fruit_machine":
                // Same path scheme as extract, under gif/game/fruit, and the image is then shown
                // at double size.
                String fruitPath = "gif/game/fruit/fruit_" + item.getScore() + ".gif";
                Bitmap bitmap1 = bitmapSparseArray.get(fruitPath.hashCode());
                if (bitmap1 == null) {
                    bitmap1 = GameScoreReflection.getLastBitmapByGif(mContext, fruitPath);
                }
                holder.ivScore.setImageBitmap(bitmap1);
                holder.ivScore.setScaleX(2.0f);
                holder.ivScore.setScaleY(2.0f);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // No map means an empty list rather than an exception.
        return messageList == null ? 0 : messageList.size();
    }

    /**
     * Releases the handler and unregisters from the map; without this the map keeps calling
     * onMessage* on this adapter after its list is gone.
     */
    public void destroy() {
        mSafeHandler.release();
        if (messageList != null) {
            messageList.unregister(this);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds every section of item_msg, found once per inflated row; onBindViewHolder picks which
     * of them to show for each item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View llMemberContainer;
        View llNameContainer;
        ImageView ivPosition;
        VipNameItemAdapterView tvName;
        View family;
        CircleImageView familyIcon;
        View llMsgContainer;
        TextView tvMsg;
        ImageView ivGift;

        View llImageContainer;
        ImageView ivImage;
        View ivImageClick;
        ProgressBar ivImageProgress;

        View llSystemContainer;
        TextView tvSystemMsg;
        View llScoreContainer;
        ImageView ivScore;
        View llSpyMsgContainer;
        TextView tvSpyMsgTitle;
        TextView tvSpyMsg;
        EmotionGifImageView gifImageView;
        ConstraintLayout actionMsgView;
        ImageView actionIcon;
        TextView actionType;
        TextView actionMsg;
        FrameLayout llBg, lotteryMsgView;
        ImageView lotteryIcon;
        TextView lotteryMsg;

        public ViewHolder(View itemView) {
            super(itemView);
            llMemberContainer = itemView.findViewById(R.id.ll_member_tag);
            llNameContainer = itemView.findViewById(R.id.ll_name_container);
            ivPosition = (ImageView) itemView.findViewById(R.id.iv_item_position);
            tvName = (VipNameItemAdapterView) itemView.findViewById(R.id.tv_item_name);

            family = itemView.findViewById(R.id.family_icon_container);
            familyIcon = (CircleImageView) itemView.findViewById(R.id.family_icon);


            llMsgContainer = itemView.findViewById(R.id.ll_msg_container);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_item_msg);
            ivGift = (ImageView) itemView.findViewById(R.id.iv_item_gift);

            llImageContainer = itemView.findViewById(R.id.ll_image_msg_container);
            ivImage = (ImageView) itemView.findViewById(R.id.picture);
            ivImageClick = itemView.findViewById(R.id.id_click);
            ivImageProgress = (ProgressBar) itemView.findViewById(R.id.upload_progress);

            llSystemContainer = itemView.findViewById(R.id.ll_system_tag);
            tvSystemMsg = (TextView) itemView.findViewById(R.id.tv_item_system_msg);
            llScoreContainer = itemView.findViewById(R.id.ll_score_tag);
            ivScore = (ImageView) itemView.findViewById(R.id.iv_item_score);
            llSpyMsgContainer = itemView.findViewById(R.id.ll_spy_member_tag);
            tvSpyMsgTitle = (TextView) itemView.findViewById(R.id.tv_spy_item_name);
            tvSpyMsg = (TextView) itemView.findViewById(R.id.tv_spy_item_msg);
            gifImageView = itemView.findViewById(R.id.emotion_gif);
            actionMsgView = itemView.findViewById(R.id.action_msg);
            actionIcon = itemView.findViewById(R.id.action_msg_icon);
            actionType = itemView.findViewById(R.id.action_msg_text);
            actionMsg = itemView.findViewById(R.id.action_msg_content);
            llBg = itemView.findViewById(R.id.frameLayout);
            lotteryMsgView = itemView.findViewById(R.id.lottery_msg);
            lotteryIcon = itemView.findViewById(R.id.lottery_icon);
            lotteryMsg = itemView.findViewById(R.id.lottery_msg_text);
            // A long press on the text bubble copies its trimmed text to the clipboard and shows a
            // toast; returning true consumes the long press.
            tvMsg.setOnLongClickListener((v) -> {
                ClipboardManager manager = (ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                // If no clipboard service is returned, nothing is copied and no toast appears.
                if (manager != null) {
                    ClipData text = ClipData.newPlainText(null, tvMsg.getText().toString().trim());
                    manager.setPrimaryClip(text);
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_copy));
                }
                return true;
            });
        }
    }
}
