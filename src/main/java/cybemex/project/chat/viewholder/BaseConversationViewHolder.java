/*
 * Renders one chat message row in a RecyclerView. It inflates a shared layout that has a left
 * side, a right side and a system area, and shows only the part chosen by the type passed at
 * construction. The constructor wires the click handlers and hands the visible container to
 * onViewInit, where a subclass inflates its own content. bindData restores the baseline
 * visibility, then fills in the avatar, sex icon and name, then the time, loading, resend and room
 * badges, and finally calls onBindData. onClick works on the wrapper stored by the last bindData
 * call.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.DateToolKit;
import com.garteria.picture.ImageLoader;
import com.nornedex.GlobalUserState;
import com.nornedex.NameEffect;
import com.nornedex.UserVipInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cybemex.project.AppDecorateKt;
import cybemex.project.ProjectConfig;
import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.ConversationsManager;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.bean.ConversationUser;
import cybemex.project.chat.bean.ConversationVipDecorModel;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.optimize.AppLifecycleDataStore;

public abstract class BaseConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set once by the constructor. 1 selects left, 2 selects right and 0 selects system. Any other
     * value makes every is*Layout check false, so no side is prepared and onViewInit is never
     * called.
     */
    private int mViewHolderLayoutType = -1;

    /**
     * Context given to the constructor, used for conversation lookups and image loading. bindData
     * declares a local of the same name that shadows it.
     */
    protected Context mContext = null;

    private HeadDecorView mLeftHead;
    private ImageView mLeftSex;
    private VipNameView mLeftName;
    private FrameLayout mLeftLayout;
    private ProgressBar mLeftLoading;
    private ImageView mLeftResend;
    private ImageView mLeftError;

    private HeadDecorView mRightHead;
    private ImageView mRightSex;
    private VipNameView mRightName;
    private FrameLayout mRightLayout;
    private ProgressBar mRightLoading;
    private ImageView mRightResend;
    private ImageView mRightError;

    private TextView mMsgTime;
    private FrameLayout mSystemLayout;
    private TextView mSystemText;
    private View mRightRoomInfo;
    private View mLeftRoomInfo;
    private TextView mRightRoomId;
    private TextView mLeftRoomId;

    public BaseConversationViewHolder(ViewGroup parent, Context context, int type) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_conversation_msg_viewholder, parent, false));
        mContext = context;
        mViewHolderLayoutType = type;
        mLeftHead = (HeadDecorView) itemView.findViewById(R.id.conversation_left_head);
        mLeftSex = (ImageView) itemView.findViewById(R.id.conversation_left_sex);
        mLeftName = (VipNameView) itemView.findViewById(R.id.conversation_left_name);
        mLeftLayout = (FrameLayout) itemView.findViewById(R.id.conversation_left_layout);
        mLeftLoading = (ProgressBar) itemView.findViewById(R.id.conversation_left_loading);
        mLeftResend = (ImageView) itemView.findViewById(R.id.conversation_left_resend);
        mLeftError = (ImageView) itemView.findViewById(R.id.conversation_left_error);

        mRightHead = (HeadDecorView) itemView.findViewById(R.id.conversation_right_head);
        mRightSex = (ImageView) itemView.findViewById(R.id.conversation_right_sex);
        mRightName = (VipNameView) itemView.findViewById(R.id.conversation_right_name);
        mRightLayout = (FrameLayout) itemView.findViewById(R.id.conversation_right_layout);
        mRightLoading = (ProgressBar) itemView.findViewById(R.id.conversation_right_loading);
        mRightResend = (ImageView) itemView.findViewById(R.id.conversation_right_resend);
        mRightError = (ImageView) itemView.findViewById(R.id.conversation_right_error);

        mMsgTime = (TextView) itemView.findViewById(R.id.conversation_msg_time);

        mSystemLayout = (FrameLayout) itemView.findViewById(R.id.conversation_system_layout);
        mSystemText = (TextView) itemView.findViewById(R.id.conversation_system_msg);

        mRightRoomInfo = itemView.findViewById(R.id.chat_at_room_right);
        mLeftRoomInfo = itemView.findViewById(R.id.chat_at_room_left);

        mRightRoomId = (TextView) itemView.findViewById(R.id.room_id_right);
        mLeftRoomId = (TextView) itemView.findViewById(R.id.room_id_left);

        // Resend buttons and avatars on both sides share one listener, and onClick tells them
        // apart by view id.
        mLeftResend.setOnClickListener(this);
        mRightResend.setOnClickListener(this);
        mLeftHead.setOnClickListener(this);
        mRightHead.setOnClickListener(this);

        // The side is made visible before onViewInit, so the subclass inflates into the container
        // that will actually show.
        if (isLeftLayout()) {
            turnIntoLeft();
            onViewInit(mLeftLayout);
        } else if (isRightLayout()) {
            turnIntoRight();
            onViewInit(mRightLayout);
        } else if (isSystemLayout()) {
            turnIntoSystem();
            onViewInit(mSystemLayout);
        }
    }

    protected boolean isLeftLayout() {
        return mViewHolderLayoutType == 1;
    }

    protected boolean isRightLayout() {
        return mViewHolderLayoutType == 2;
    }

    protected boolean isSystemLayout() {
        return mViewHolderLayoutType == 0;
    }


    /**
     * Shows the left avatar, sex icon, name and content. The loading, resend and error indicators
     * start hidden until bindData decides, and the whole right side and system area are hidden.
     */
    private void turnIntoLeft() {
        mLeftHead.setVisibility(View.VISIBLE);
        mLeftSex.setVisibility(View.VISIBLE);
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftName.setVisibility(View.VISIBLE);
        mLeftLoading.setVisibility(View.GONE);
        mLeftResend.setVisibility(View.GONE);
        mLeftError.setVisibility(View.GONE);

        mRightLayout.setVisibility(View.GONE);
        mRightHead.setVisibility(View.GONE);
        mRightName.setVisibility(View.GONE);
        mRightSex.setVisibility(View.GONE);
        mRightLoading.setVisibility(View.GONE);
        mRightResend.setVisibility(View.GONE);
        mRightError.setVisibility(View.GONE);

        mSystemLayout.setVisibility(View.GONE);
    }

    private void turnIntoRight() {
        mLeftHead.setVisibility(View.GONE);
        mLeftSex.setVisibility(View.GONE);
        mLeftLayout.setVisibility(View.GONE);
        mLeftName.setVisibility(View.GONE);
        mLeftLoading.setVisibility(View.GONE);
        mLeftResend.setVisibility(View.GONE);
        mLeftError.setVisibility(View.GONE);

        mRightLayout.setVisibility(View.VISIBLE);
        mRightHead.setVisibility(View.VISIBLE);
        mRightName.setVisibility(View.VISIBLE);
        mRightSex.setVisibility(View.VISIBLE);
        mRightLoading.setVisibility(View.GONE);
        mRightResend.setVisibility(View.GONE);
        mRightError.setVisibility(View.GONE);

        mSystemLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike the other two, this leaves the loading, resend and error views as they were. It is
     * protected, so subclasses can call it too.
     */
    protected void turnIntoSystem() {
        mLeftHead.setVisibility(View.GONE);
        mLeftSex.setVisibility(View.GONE);
        mLeftLayout.setVisibility(View.GONE);
        mLeftName.setVisibility(View.GONE);

        mRightLayout.setVisibility(View.GONE);
        mRightHead.setVisibility(View.GONE);
        mRightName.setVisibility(View.GONE);
        mRightSex.setVisibility(View.GONE);

        mSystemLayout.setVisibility(View.VISIBLE);
        mSystemText.setVisibility(View.VISIBLE);
    }

    /**
     * A recycled holder keeps the visibility changes made by its previous bind, so each bind first
     * restores the baseline for its fixed type.
     */
    private void resetUIState() {
        if (isLeftLayout()) {
            turnIntoLeft();
        } else if (isRightLayout()) {
            turnIntoRight();
        } else if (isSystemLayout()) {
            turnIntoSystem();
        }
    }


    /**
     * Returns false when either the context or its launch is missing.
     */
    private boolean isSingle(ConversationContext context) {
        return (context != null && context.getLaunch() != null && context.getLaunch().isSingle());
    }

    /**
     * Stores the wrapper first so that onClick and getMsgWrapper see the current message.
     * onBindData runs last, so a subclass can override any visibility set here.
     */
    public void bindData(ConversationMsgWrapper msgWrapper) {
        mMsgWrapper = msgWrapper;
        resetUIState();
        ConversationContext mContext = ConversationContext.turn(getContext());
        // In single chats names are hidden on both sides. This must come after resetUIState, which
        // made them visible again.
        if (isSingle(mContext)) {
            mLeftName.setVisibility(View.GONE);
            mRightName.setVisibility(View.GONE);
        }
        if (isLeftLayout()) {
            // In a single chat the left side comes entirely from the launch's leftUser, including
            // its own decoration, VIP info and name effect.
            ConversationLaunch launch = mContext.getLaunch();
            if (isSingle(mContext)) {
                decorateUser(mLeftHead, mLeftSex, mLeftName,
                        launch.leftUser.userHead, Integer.toString(launch.leftUser.userSex),
                        launch.leftUser.userName, launch.leftUser.userHeadDecorate, launch.leftUser.userVipInfo, launch.leftUser.name_effect);
            } else {
                // In other chats the sender is looked up by message user id. If the sender is
                // unknown, the icon, sex and name carried by the message are used instead. Either
                // way, decorations come from the VIP cache keyed by user id, falling back to an
                // empty avatar box and fresh UserVipInfo and NameEffect objects.
                ConversationUser user = mContext.getUser(msgWrapper.getRealMsg().getMsgUserId());
                if (user == null) {
                    ConversationVipDecorModel decorModel = ConversationsManager.INSTANCE.getConversationVipCache()
                            .get(msgWrapper.getRealMsg().getMsgUserId());
                    decorateUser(mLeftHead, mLeftSex, mLeftName,
                            msgWrapper.getRealMsg().getMsgUserIcon(),
                            msgWrapper.getRealMsg().getMsgUserSex(),
                            msgWrapper.getRealMsg().getMsgUserName(),
                            decorModel != null ? decorModel.getAvatarBox() : "",
                            decorModel != null ? decorModel.getVipInfo() : new UserVipInfo(),
                            decorModel != null ? decorModel.getNameEffect() : new NameEffect()
                    );
                } else {
                    ConversationVipDecorModel decorModel = ConversationsManager.INSTANCE
                            .getConversationVipCache().get(user.userId);
                    decorateUser(mLeftHead, mLeftSex, mLeftName,
                            user.userHead, Integer.toString(user.userSex),
                            user.userName,
                            decorModel != null ? decorModel.getAvatarBox() : "",
                            decorModel != null ? decorModel.getVipInfo() : new UserVipInfo(),
                            decorModel != null ? decorModel.getNameEffect() : new NameEffect()
                    );
                }
            }
        } else if (isRightLayout()) {
            ConversationLaunch launch = mContext.getLaunch();
            // The right side takes its profile from the launch's rightUser, but its decorations
            // come from GlobalUserState rather than the cache.
            decorateUser(mRightHead, mRightSex, mRightName,
                    launch.rightUser.userHead, Integer.toString(launch.rightUser.userSex),
                    launch.rightUser.userName, GlobalUserState.INSTANCE.getAvatarBox(),
                    GlobalUserState.INSTANCE.getUserVipInfo(),
                    GlobalUserState.INSTANCE.getNameEffect());
        } else if (isSystemLayout()) {
        }
        //Time
        if ((msgWrapper.isSuccess() || msgWrapper.isServer())) {
            // The time appears only for successful or server messages that have a non-empty
            // created_at and getTimeShow true. A parse failure leaves msgTime null, which also
            // hides the time.
            if (!TextUtils.isEmpty(msgWrapper.getRealMsg().created_at) && msgWrapper.getTimeShow()) {
                String msgTime = null;
                try {
                    // created_at is parsed as UTC and then formatted in the device's local time.
                    msgTime = transformConversationTime(DateToolKit.getDateFromUTCTime(msgWrapper.getRealMsg().created_at).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(msgTime)) {
                    mMsgTime.setVisibility(View.VISIBLE);
                    mMsgTime.setText(msgTime);
                    mMsgTime.setBackgroundResource(R.drawable.drawable_common_c1c1c1_5dp);
                } else {
                    mMsgTime.setVisibility(View.GONE);
                }
            } else {
                mMsgTime.setVisibility(View.GONE);
            }
        } else {
            mMsgTime.setVisibility(View.GONE);
        }
        //Loading
        if (msgWrapper.isLoading()) {
            if (isLeftLayout()) {
                mLeftLoading.setVisibility(View.VISIBLE);
                mRightLoading.setVisibility(View.GONE);
            } else {
                mRightLoading.setVisibility(View.VISIBLE);
                mLeftLoading.setVisibility(View.GONE);
            }
        } else {
            mLeftLoading.setVisibility(View.GONE);
            mRightLoading.setVisibility(View.GONE);
        }
        //Resend
        if (msgWrapper.isError()) {
            if (isLeftLayout()) {
                mLeftResend.setVisibility(View.VISIBLE);
                mRightResend.setVisibility(View.GONE);
            } else {
                mRightResend.setVisibility(View.VISIBLE);
                mLeftResend.setVisibility(View.GONE);
            }
        } else {
            mLeftResend.setVisibility(View.GONE);
            mRightResend.setVisibility(View.GONE);
        }


        //roomInfo
        String roomId = msgWrapper.getRealMsg().getRoomId();
        // Both badges are hidden before one is chosen. A system row has a room id but keeps both
        // badges hidden.
        if (!TextUtils.isEmpty(roomId)) {
            mLeftRoomInfo.setVisibility(View.GONE);
            mRightRoomInfo.setVisibility(View.GONE);
            if (isLeftLayout()) {
                mLeftRoomInfo.setVisibility(View.VISIBLE);
                mRightRoomInfo.setVisibility(View.GONE);
                mLeftRoomId.setText(roomId);
            }
            if (isRightLayout()) {
                mLeftRoomInfo.setVisibility(View.GONE);
                mRightRoomInfo.setVisibility(View.VISIBLE);
                mRightRoomId.setText(roomId);
            }
        } else {
            mLeftRoomInfo.setVisibility(View.GONE);
            mRightRoomInfo.setVisibility(View.GONE);
        }

        onBindData(msgWrapper);
    }

    /**
     * The whole body is inside a catch-all, so an exception in any step is printed and the
     * remaining steps are skipped for that bind.
     */
    private void decorateUser(HeadDecorView headView, ImageView sexView, VipNameView nameView, String head, String sex, String name, String headDecorate, UserVipInfo vipInfo, NameEffect effectName) {
        try {
            // Defaults to 2, so an unparsable sex shows the female icon. Only exactly 1 gives
            // male: "1" shows male, while "0" or "abc" shows female.
            int userSex = 2;
            //数据展示
            if (TextUtils.isEmpty(head)) {
                // With no URL the default head is set directly. Otherwise the same default serves
                // as both placeholder and error image.
                headView.setImageResource(AppDecorateKt.getDefaultUserHead());
            } else {
                ImageLoader.load(getContext(), head, headView.getRealHeadImage(),
                        AppDecorateKt.getDefaultUserHead(), AppDecorateKt.getDefaultUserHead());
            }

            if (!TextUtils.isEmpty(headDecorate)) {
                headView.setHeadDecorate(headDecorate);
            } else {
                headView.clearHeadDecorate();
            }
            try {
                userSex = Integer.parseInt(sex);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (userSex != 1) {
                sexView.setImageResource(R.mipmap.ic_female);
            } else {
                sexView.setImageResource(R.mipmap.ic_male);
            }
            AppLifecycleDataStore.INSTANCE.DecorateUserName(nameView, "", name);
            // The colour is resolved through mLeftName's context even when the right side is being
            // decorated.
            nameView.handleVipInfo(vipInfo, ContextCompat.getColor(mLeftName.getContext(), R.color.color_222222));
            nameView.setNameEffect(effectName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feedback conversations and senders listed in ProjectConfig.EXCLUDE_USERID cannot open a
     * profile. Resend clicks ignore that flag. Both avatars open the profile of the bound
     * message's sender.
     */
    @Override
    public void onClick(View v) {
        ConversationContext context = ConversationContext.turn(getContext());

        boolean isFeedBack = (context != null && context.getLaunch().isFeedBack());
        boolean excludeUser = ProjectConfig.EXCLUDE_USERID.contains(mMsgWrapper.getRealMsg().getMsgUserId());
        boolean show = true;

        if (isFeedBack) {
            show = false;
        }

        if (excludeUser) {
            show = false;
        }

        if (v.getId() == R.id.conversation_left_resend) {
            // Resend goes through ConversationContext.invoke with the bound wrapper. The lambda
            // parameter shadows the mContext field.
            ConversationContext.invoke(getContext(), mContext -> {
                mContext.notifyResendMessage(mMsgWrapper);
            });
        } else if (v.getId() == R.id.conversation_right_resend) {
            ConversationContext.invoke(getContext(), mContext -> {
                mContext.notifyResendMessage(mMsgWrapper);
            });
        } else if (v.getId() == R.id.conversation_left_head) {
            if (show) {
                PersonalInfoActivity.Launch(getContext(), mMsgWrapper.getRealMsg().getMsgUserId());
            }
        } else if (v.getId() == R.id.conversation_right_head) {
            if (show) {
                PersonalInfoActivity.Launch(getContext(), mMsgWrapper.getRealMsg().getMsgUserId());
            }
        }
    }

    /**
     * Null until the first bindData call.
     */
    private ConversationMsgWrapper mMsgWrapper;

    protected ConversationMsgWrapper getMsgWrapper() {
        return mMsgWrapper;
    }

    public abstract void onRecycled();

    public abstract void onAttached();

    public abstract void onDetached();

    /**
     * Called from the base constructor before subclass field initializers run. Any subclass field
     * assigned here must have no initializer of its own, or it is overwritten afterwards.
     */
    protected abstract void onViewInit(ViewGroup container);

    /**
     * Called at the end of bindData, after all base views are set.
     */
    protected abstract void onBindData(ConversationMsgWrapper msgWrapper);

    protected TextView getSystemMsg() {
        return mSystemText;
    }

    /**
     * Picks a coarser format the older the time is. Today gives "HH:mm", e.g. "09:05". Yesterday
     * gives the localized yesterday string plus the time. The same week number in the same year,
     * and less than 8 days away, gives weekday plus time. Elsewhere in the same year gives
     * month-day plus time, and other years also prefix the year.
     */
    public String transformConversationTime(long millseconds) {
        if (DateUtils.isToday(millseconds)) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return formatter.format(new Date(millseconds));
        }
        if (isYestoday(new Date(millseconds))) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return String.format("%s %s", MessageUtils.getString(R.string.string_conversation_yesterday), formatter.format(new Date(millseconds)));
        }
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));

        Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.setTime(new Date(millseconds));

        if (otherCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            SimpleDateFormat formatter = null;
            // Both tests must hold. A time in the same year that fails either one falls back to
            // the month-day format.
            if (otherCalendar.get(Calendar.WEEK_OF_YEAR) == nowCalendar.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(nowCalendar.getTimeInMillis() - millseconds) < 8L * 24 * 60 * 60 * 1000) {
                formatter = new SimpleDateFormat("E HH:mm", Locale.getDefault());
            } else {
                formatter = new SimpleDateFormat("M-d HH:mm", Locale.getDefault());
            }

            return formatter.format(new Date(millseconds));
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.getDefault());
            return formatter.format(new Date(millseconds));
        }
    }


    private boolean isYestoday(Date old) {
        // Adds 24 hours and asks whether the result falls today. For example, 23:00 yesterday plus
        // 24 h is 23:00 today, so this returns true. The 86,400,000 ms product fits in an int
        // before it is added to the long.
        return DateUtils.isToday(old.getTime() + 24 * 60 * 60 * 1000);
    }

    /**
     * Returns the constructor context, not itemView's context.
     */
    protected Context getContext() {
        return mContext;
    }
}
