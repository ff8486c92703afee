/*
 * Opens chat screens, sends room invitations and routes feedback, all through static helpers that
 * share state across the app. Each launch method fills a ConversationLaunch with a right user (the
 * current user, from GlobalUserState or the arguments) and a left user (the peer, or null for
 * group and local feedback chats), then passes it to ConversationActivity. Invitations are queued
 * on GlobalSocketEngine and, once a send succeeds, copied to the RN layer. The static useSobot
 * flag picks between the Sobot customer-service chat and the built-in feedback conversation.
 * HandleReactNativeAppConfig overwrites that flag, so feedback uses its default of true until a
 * config has been applied.
 */
package cybemex.project;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sytarex.service.SytarexApplication;
import cn.sytarex.support.ConstInfo;
import cn.sytarex.support.SharePreStoreUtils;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;
import com.mirezo.action.Action;
import com.mirezo.action.ResultAction;

import java.util.List;

import cybemex.project.chat.ConversationActivity;
import cybemex.project.chat.ConversationHelper;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bean.ConversationUser;
import cybemex.project.chat.callback.ConversationMsgRequestCallBackAdapter;
import cybemex.project.common.activity.HintActivity;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.SocketEngine;
import cybemex.project.common.model.FriendItem;
import cybemex.project.common.model.action.ReactNativeAppConfig;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.flutter.Arguments;
import cybemex.project.flutter.WritableMap;

public class GlobalConversationHelper {

    private final static String TAG = "GlobalConversationHelpe";

    /**
     * Static hook shared by every caller; each call to setAfterInit replaces the earlier value.
     */
    private static Action<Context> afterInit;

    public static void setAfterInit(Action<Context> afterInit) {
        GlobalConversationHelper.afterInit = afterInit;
    }

    private static Action<Context> beforeInit;

    public static void setBeforeInit(Action<Context> beforeInit) {
        GlobalConversationHelper.beforeInit = beforeInit;
    }

    /**
     * Preferences file that saveFeedBackMode writes to; the key names below are used within that
     * file.
     */
    private final static String PREFERENCE_NAME = "CHAT_PREFERENCE_NAME";
    private final static String PREFERENCE_CHAT_MODE = "PREFERENCE_CHAT_MODE";
    private final static String PREFERENCE_FEEDBACK_MODE = "PREFERENCE_FEEDBACK_MODE";
    private static long reTryTime = 5 * 1000;
    private static long reTryMaxTime = 60 * 1000;

    /**
     * Fields are public and filled only through Builder, because the constructor is private.
     */
    public static class SendGiftWrapper {
        public String giftType = "";
        public String giftName = "";
        public String giftImage = "";
        public String toUserId = "";
        public String toUserName = "";
        public String toUserIcon = "";
        public int toUserSex;
        public String giftRebate = "";
        public String giftRebateData = "";

        public int chatType = 0;
        public String teamId = "";
        public String graffiti = "";
        public int sendCount = 0;
        public String mainType = "";

        private SendGiftWrapper(Builder builder) {
            giftType = builder.giftType;
            giftName = builder.giftName;
            giftImage = builder.giftImage;
            toUserId = builder.toUserId;
            toUserName = builder.toUserName;
            toUserIcon = builder.toUserIcon;
            toUserSex = builder.toUserSex;
            giftRebate = builder.giftRebate;
            giftRebateData = builder.giftRebateData;
            // The builder's chatType starts at 1, so a wrapper built without calling chatType()
            // holds 1, not the field's initial value of 0.
            chatType = builder.chatType;
            teamId = builder.teamId;
            graffiti = builder.graffiti;
            sendCount = builder.sendCount;
            mainType = builder.mainType;
        }

        /**
         * Each setter returns this, so calls can be chained before build(); string fields not set
         * stay "" rather than null.
         */
        public static final class Builder {
            private String giftType = "";
            private String giftName = "";
            private String giftImage = "";
            private String toUserId = "";
            private String toUserName = "";
            private String toUserIcon = "";
            private int toUserSex;
            private String giftRebate = "";
            private String giftRebateData = "";
            private int chatType = 1;
            private String teamId = "";
            private String graffiti = "";
            private int sendCount = 0;
            private String mainType = "";

            /**
             * Sets the graffiti field, despite the method name.
             */
            public Builder graffitiType(String graffiti) {
                this.graffiti = graffiti;
                return this;
            }

            public Builder mainType(String mainType) {
                this.mainType = mainType;
                return this;
            }

            /**
             * Sets the sendCount field, despite the method name.
             */
            public Builder sendCountType(int sendCount) {
                this.sendCount = sendCount;
                return this;
            }

            public Builder chatType(int chatType) {
                this.chatType = chatType;
                return this;
            }

            public Builder teamId(String teamId) {
                this.teamId = teamId;
                return this;
            }

            public Builder giftType(String giftType) {
                this.giftType = giftType;
                return this;
            }

            public Builder giftName(String giftName) {
                this.giftName = giftName;
                return this;
            }

            public Builder giftImage(String giftImage) {
                this.giftImage = giftImage;
                return this;
            }

            public Builder toUserId(String toUserId) {
                this.toUserId = toUserId;
                return this;
            }

            public Builder toUserName(String toUserName) {
                this.toUserName = toUserName;
                return this;
            }

            public Builder toUserIcon(String toUserIcon) {
                this.toUserIcon = toUserIcon;
                return this;
            }

            public Builder toUserSex(int toUserSex) {
                this.toUserSex = toUserSex;
                return this;
            }

            public Builder giftRebate(String giftRebate) {
                this.giftRebate = giftRebate;
                return this;
            }

            public Builder giftRebateData(String giftRebateData) {
                this.giftRebateData = giftRebateData;
                return this;
            }

            /**
             * Copies the builder's current values into a new wrapper, so the same builder can go
             * on to build another wrapper with different values.
             */
            public SendGiftWrapper build() {
                return new SendGiftWrapper(this);
            }
        }
    }

    /**
     * Carries the data that getConversationIntent reads to choose and fill a conversation. Unset
     * strings stay null, and unset flags stay false, which leads to the one-to-one branch.
     */
    public static class NotificationIntentWrapper {
        public String conversationId;
        public String userId;
        public String userName;
        public int userSex;
        public String userIvUrl;
        public String message;
        public boolean isGroup;
        public boolean isFeedBack;

        private NotificationIntentWrapper(Builder builder) {
            conversationId = builder.conversationId;
            userId = builder.userId;
            userName = builder.userName;
            userSex = builder.userSex;
            userIvUrl = builder.userIvUrl;
            message = builder.message;
            isGroup = builder.isGroup;
            isFeedBack = builder.isFeedBack;
        }


        /**
         * Setters chain; getConversationIntent checks isFeedBack before isGroup, so setting both
         * gives a feedback intent.
         */
        public static final class Builder {
            private String conversationId;
            private String userId;
            private String userName;
            private int userSex;
            private String userIvUrl;
            private String message;
            private boolean isGroup;
            private boolean isFeedBack;

            public Builder conversationId(String conversationId) {
                this.conversationId = conversationId;
                return this;
            }

            public Builder userId(String userId) {
                this.userId = userId;
                return this;
            }

            public Builder userName(String userName) {
                this.userName = userName;
                return this;
            }

            public Builder userSex(int userSex) {
                this.userSex = userSex;
                return this;
            }

            public Builder userIvUrl(String userIvUrl) {
                this.userIvUrl = userIvUrl;
                return this;
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public Builder isGroup(boolean isGroup) {
                this.isGroup = isGroup;
                return this;
            }

            public Builder isFeedBack(boolean isFeedBack) {
                this.isFeedBack = isFeedBack;
                return this;
            }

            public NotificationIntentWrapper build() {
                return new NotificationIntentWrapper(this);
            }
        }
    }

    public static void Init(Context context) {

    }

    /**
     * Stores the flag in the CHAT_PREFERENCE_NAME preferences under PREFERENCE_FEEDBACK_MODE;
     * HandleReactNativeAppConfig passes the inverse of use_v2_feedback_system here.
     */
    public static void saveFeedBackMode(Context context, boolean mode) {
        SharePreStoreUtils.save(PREFERENCE_NAME, context, PREFERENCE_FEEDBACK_MODE, mode);
    }

    /**
     * Returns at once when both actions are null. Otherwise it calls fail with obj whenever fail
     * is non-null, and success is not called on this path.
     */
    public static <T> void InvokeAction(T obj, Action<T> success, Action<T> fail) {
        if (success == null && fail == null) return;
        if (fail != null) fail.func(obj);
    }

    /**
     * Calls func right away with code 0 and an empty string and creates nothing; a null func
     * throws.
     */
    public static void CreateFamilyConversation(ResultAction<String> func) {
        func.func(0, "");
    }

    public static void SendCoupleSayHi(String id, CoupleInfoResult.CoupleUserInfo from, CoupleInfoResult.CoupleUserInfo to) {

    }

    /**
     * All work is queued on GlobalSocketEngine.INSTANCE, so this returns before any message is
     * sent. A null or empty friendList queues a task that does nothing.
     */
    public static void SendInviteToFriends(String roomId, String roomType, String token, String password, List<FriendItem> friendList) {
        GlobalSocketEngine.INSTANCE.post(() -> {
            if (friendList != null && friendList.size() > 0) {
                for (FriendItem f : friendList) {
                    // One invite message is built and sent for each friend, and each send has its
                    // own callback, so one friend's failure does not stop the others.
                    ConversationMsg conversationMsg = ConversationHelper.createInviteRoomConversationMsg(f.id, roomId, roomType, token, password, false);
                    ConversationHelper.sendConversationMsg("DEFAULT_CLIENT_SENDER", conversationMsg, new ConversationMsgRequestCallBackAdapter<ConversationMsg>() {
                        @Override
                        public void onSuccess(ConversationMsg msg) {
                            // Only successful sends reach the RN layer. The friend's sex is sent
                            // as its decimal string, for example 2 becomes "2".
                            ConversationHelper.sendConversationMsgToRN(conversationMsg, f.id, f.image, Integer.toString(f.sex), f.name, true, 0);
                        }
                    });
                }
            }
        });
    }

    public static void SendInviteToFamily(String tid, String token, String image, String password, String leaderId, String socketEngine) {
        // The engine is read on the calling thread; if no engine exists, nothing is queued and no
        // toast appears.
        SocketEngine engine = MainApplication.getInstance().getSocketEngineHelper().getEngine();
        if (engine != null) {
            GlobalSocketEngine.INSTANCE.post(() -> {
                // Room info is read inside the queued task, so it reflects the engine's state when
                // the task runs; null room info makes the task do nothing.
                SocketEngine.RoomInfo info = engine.getRoomInfo();
                if (info != null) {
                    // Room type and room id come from the live engine, not from the method
                    // arguments; leaderId is the recipient and the final flag is true here, unlike
                    // the friend invites.
                    ConversationMsg conversationMsg = ConversationHelper.createInviteRoomConversationMsg(leaderId, info.getRoomType(), token, info.getRoomId(), password, true);
                    ConversationHelper.sendConversationMsg("DEFAULT_CLIENT_SENDER", conversationMsg, new ConversationMsgRequestCallBackAdapter<ConversationMsg>() {
                        @Override
                        public void onSuccess(ConversationMsg msg) {
                            ConversationHelper.sendConversationMsgToRN(conversationMsg, true, 0);
                            // The toast goes through UIActuator's queue instead of being shown
                            // from the send callback's thread.
                            UIActuator.post(() -> {
                                ToastToolKit.showShort(R.string.sytarex_friend_send);
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * A null context returns with no effect. Otherwise useSobot picks the Sobot chat or the
     * built-in feedback conversation.
     */
    public static void LaunchFeedBack(Context context, String feedBackType) {
        if (context == null) return;
        if (useSobot) {
            try {
                Information information = new Information();
                information.setApp_key(ProjectConfig.SOBOT_KEY);
                // The partner id is the user uid unless that uid is empty or exactly "0". For
                // example, a uid of "0" falls back to the phone's device id, so users without a
                // real uid are still told apart.
                if (!TextUtils.isEmpty(GlobalUserState.getGlobalState().getUserUid()) && !TextUtils.equals(GlobalUserState.getGlobalState().getUserUid(), "0")) {
                    information.setPartnerid(GlobalUserState.getGlobalState().getUserUid());
                } else {
                    information.setPartnerid(ConstInfo.getDeviceIdOnPhone(SytarexApplication.getInstance()));
                }
                information.setUser_name(GlobalUserState.getGlobalState().getUserName());
                information.setUser_nick(GlobalUserState.getGlobalState().getUserName());
                information.setFace(GlobalUserState.getGlobalState().getUserIcon());
                information.setUseRobotVoice(false);
                information.setUseVoice(false);
                information.setHideMenuCamera(true);
                information.setRemark(ProjectConfig.APP_CHANNEL);
                information.setQq("1.0.00036(202302151)");
                // Tourists get service mode 1 and signed-in users get mode 0.
                if (GlobalUserState.getGlobalState().isTourist()) {
                    information.setService_mode(1);
                } else {
                    information.setService_mode(0);
                }
                // If building the Information or opening the chat throws, the catch below skips
                // the RN notice, so RN learns of the feedback chat only after it opened.
                ZCSobotApi.openZCChat(context, information);
                // 通知 RN 层
                WritableMap map = Arguments.createMap();
                map.putString("CONVERSATION_TYPE", "FEEDBACK");
                RoomSocketEngineHelper.sendEventToRn("LEAVE_EVENT_CHAT", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The local feedback chat is one-to-one (type 1) with no left user; only the current
            // user is set, taken from GlobalUserState.INSTANCE.
            ConversationLaunch conversationLaunch = new ConversationLaunch();
            conversationLaunch.conversationType = 1;
            conversationLaunch.isFeedBack = true;
            conversationLaunch.feedBackType = feedBackType;
            ConversationUser rightUser = new ConversationUser();
            rightUser.userName = GlobalUserState.INSTANCE.getUserName();
            rightUser.userSex = GlobalUserState.INSTANCE.getUserSex();
            rightUser.userId = GlobalUserState.INSTANCE.getUserId();
            rightUser.userHead = GlobalUserState.INSTANCE.getUserIcon();
            conversationLaunch.rightUser = rightUser;
            conversationLaunch.leftUser = null;
            conversationLaunch.title = MessageUtils.getString(R.string.avoscloud_feedback_thread_activity_title);

            ConversationActivity.Launch(context, conversationLaunch);
        }
    }

    /**
     * Forwards an incoming Sobot message to RN as an EVENT_CHAT event, stamped with the current
     * time in epoch milliseconds as a string. It does nothing when useSobot is false.
     */
    public static void HandleSobotFeedBack(String chat) {
        if (useSobot) {
            WritableMap map = Arguments.createMap();
            map.putString("MSG_TYPE", "FEEDBACK");
            map.putString("CHAT_MESSAGE", chat);
            map.putString("CHAT_TIME", String.valueOf(System.currentTimeMillis()));
            RoomSocketEngineHelper.sendEventToRn("EVENT_CHAT", map);
        }
    }

    /**
     * Same as the full overload, with an empty string as the initial content.
     */
    public static void LaunchP2PConversation(Context context, String from, String conversationId,
                                             String userName, int userSex, String userIvUrl, String selfId, String selfName, int selfSex, String selfIvUrl) {
        LaunchP2PConversation(context, from, conversationId, userName, userSex, userIvUrl, selfId, selfName, selfSex, selfIvUrl, "");
    }

    /**
     * The peer's id is conversationId, and it also becomes the conversation tid, so a one-to-one
     * chat is keyed by the other user's id. The title is the peer's name, and from and content are
     * passed on as given.
     */
    public static void LaunchP2PConversation(Context context, String from, String conversationId,
                                             String userName, int userSex, String userIvUrl, String selfId, String selfName, int selfSex, String selfIvUrl, final String content) {
        ConversationLaunch conversationLaunch = new ConversationLaunch();
        conversationLaunch.conversationType = 1;
        final ConversationUser rightUser = new ConversationUser();
        rightUser.userHead = selfIvUrl;
        rightUser.userId = selfId;
        rightUser.userName = selfName;
        rightUser.userSex = selfSex;
        final ConversationUser leftUser = new ConversationUser();
        leftUser.userHead = userIvUrl;
        leftUser.userId = conversationId;
        leftUser.userName = userName;
        leftUser.userSex = userSex;
        conversationLaunch.leftUser = leftUser;
        conversationLaunch.rightUser = rightUser;
        conversationLaunch.tid = leftUser.userId;
        conversationLaunch.from = from;
        conversationLaunch.title = conversationLaunch.leftUser.userName;
        conversationLaunch.content = content;
        ConversationActivity.Launch(context, conversationLaunch);
    }

    /**
     * Fills the current user's id, name, sex and icon from GlobalUserState.getGlobalState() before
     * delegating.
     */
    public static void LaunchConversation(Context context, String from, String conversationId,
                                          String userName, int userSex, String userIvUrl) {
        LaunchConversation(context, from, conversationId, userName, userSex, userIvUrl,
                GlobalUserState.getGlobalState().getUserId(),
                GlobalUserState.getGlobalState().getUserName(),
                GlobalUserState.getGlobalState().getUserSex(),
                GlobalUserState.getGlobalState().getUserIcon());
    }

    /**
     * Builds the same one-to-one launch as LaunchP2PConversation, with tid and title taken from
     * the peer, but leaves the launch's from and content fields unset.
     */
    public static void LaunchConversation(Context context, String from, String conversationId,
                                          String userName, int userSex, String userIvUrl, String selfId, String selfName, int selfSex, String selfIvUrl) {

        ConversationLaunch conversationLaunch = new ConversationLaunch();
        conversationLaunch.conversationType = 1;
        final ConversationUser rightUser = new ConversationUser();
        rightUser.userHead = selfIvUrl;
        rightUser.userId = selfId;
        rightUser.userName = selfName;
        rightUser.userSex = selfSex;
        final ConversationUser leftUser = new ConversationUser();
        leftUser.userHead = userIvUrl;
        leftUser.userId = conversationId;
        leftUser.userName = userName;
        leftUser.userSex = userSex;
        conversationLaunch.leftUser = leftUser;
        conversationLaunch.rightUser = rightUser;
        conversationLaunch.tid = leftUser.userId;
        conversationLaunch.title = conversationLaunch.leftUser.userName;
        ConversationActivity.Launch(context, conversationLaunch);
    }

    /**
     * Public and mutable. It starts true, and HandleReactNativeAppConfig sets it on each call, so
     * the last config applied decides how LaunchFeedBack and HandleSobotFeedBack behave.
     */
    public static boolean useSobot = true;

    /**
     * A null config changes nothing, so both useSobot and the stored feedback mode keep their
     * earlier values.
     */
    public static void HandleReactNativeAppConfig(Context context, ReactNativeAppConfig config) {
        if (config == null) {
            return;
        }
        boolean isNewMode = config.use_v2_chat_system;
        boolean isOldFeedBack = !config.use_v2_feedback_system;
        saveFeedBackMode(context, isOldFeedBack);
        // The match is exact and case-sensitive: "sobot" gives true, while "Sobot", any other
        // value or null gives false.
        useSobot = TextUtils.equals(config.feedback_type, "sobot");

        // The hint screen is shown only when the config turns the v2 chat system off.
        if (!isNewMode) {
            HintActivity.showHint(context);
        }
    }

    /**
     * An empty or null type returns early. Otherwise it cancels the notification whose id equals
     * type.hashCode() with no tag, so only notifications posted under that same hash id are
     * removed.
     */
    public static void ClearNotification(Context context, String type) {
        if (TextUtils.isEmpty(type)) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(type.hashCode());
    }

    /**
     * Removes every notification this app has posted; any exception, such as a null context, is
     * caught and printed instead of thrown.
     */
    public static void ClearNotification(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SendGiftToUser(SendGiftWrapper wrapper) {

    }

    /**
     * A group launch is type 2, with the given id as tid, no left user and the fixed family
     * conversation title; the current user comes from GlobalUserState.INSTANCE.
     */
    public static void LaunchGroupConversation(Context context, String conversationId) {
        ConversationLaunch conversationLaunch = new ConversationLaunch();
        conversationLaunch.conversationType = 2;
        conversationLaunch.tid = conversationId;
        final ConversationUser rightUser = new ConversationUser();
        rightUser.userHead = GlobalUserState.INSTANCE.getUserIcon();
        rightUser.userId = GlobalUserState.INSTANCE.getUserId();
        rightUser.userName = GlobalUserState.INSTANCE.getUserName();
        rightUser.userSex = GlobalUserState.INSTANCE.getUserSex();
        conversationLaunch.leftUser = null;
        conversationLaunch.rightUser = rightUser;
        conversationLaunch.title = MessageUtils.getString(R.string.string_family_conversation_title);
        ConversationActivity.Launch(context, conversationLaunch);
    }

    /**
     * Both branches call getConversationIntent, which makes the real choice between feedback,
     * group and one-to-one.
     */
    public static Intent GetIntentForNotification(Context context, NotificationIntentWrapper wrapper) {
        if (wrapper.isFeedBack) {
            return getConversationIntent(context, wrapper);
        } else {
            return getConversationIntent(context, wrapper);
        }
    }

    /**
     * The checks run in order: isFeedBack, then isGroup, then one-to-one. For example, a wrapper
     * with isFeedBack false and isGroup true gets a type-2 intent keyed by conversationId. This
     * builds the same ConversationLaunch as the launch methods but returns an Intent instead of
     * starting the activity.
     */
    private static Intent getConversationIntent(Context context, NotificationIntentWrapper wrapper) {
        ConversationLaunch conversationLaunch = new ConversationLaunch();
        // In a feedback intent the wrapper's user is the left party and tid is that user's id,
        // unlike LaunchFeedBack, which leaves the left user null.
        if (wrapper.isFeedBack) {
            conversationLaunch.conversationType = 1;
            conversationLaunch.isFeedBack = true;
            final ConversationUser leftUser = new ConversationUser();
            leftUser.userHead = wrapper.userIvUrl;
            leftUser.userId = wrapper.userId;
            leftUser.userName = wrapper.userName;
            leftUser.userSex = wrapper.userSex;
            final ConversationUser rightUser = new ConversationUser();
            rightUser.userHead = GlobalUserState.INSTANCE.getUserIcon();
            rightUser.userId = GlobalUserState.INSTANCE.getUserId();
            rightUser.userName = GlobalUserState.INSTANCE.getUserName();
            rightUser.userSex = GlobalUserState.INSTANCE.getUserSex();
            conversationLaunch.rightUser = rightUser;
            conversationLaunch.leftUser = leftUser;
            conversationLaunch.tid = leftUser.userId;
            conversationLaunch.title = MessageUtils.getString(R.string.avoscloud_feedback_thread_activity_title);
        } else if (wrapper.isGroup) {
            conversationLaunch.conversationType = 2;
            // The group intent opens with the wrapper's conversationId as its tid.
            conversationLaunch.tid = wrapper.conversationId;
            final ConversationUser rightUser = new ConversationUser();
            rightUser.userHead = GlobalUserState.INSTANCE.getUserIcon();
            rightUser.userId = GlobalUserState.INSTANCE.getUserId();
            rightUser.userName = GlobalUserState.INSTANCE.getUserName();
            rightUser.userSex = GlobalUserState.INSTANCE.getUserSex();
            conversationLaunch.leftUser = null;
            conversationLaunch.rightUser = rightUser;
            conversationLaunch.title = MessageUtils.getString(R.string.string_family_conversation_title);
        } else {
            // In a one-to-one intent tid is the wrapper's userId, not its conversationId, so
            // notification data must carry the peer's id in userId. The title is the peer's name.
            conversationLaunch.conversationType = 1;
            final ConversationUser rightUser = new ConversationUser();
            rightUser.userHead = GlobalUserState.INSTANCE.getUserIcon();
            rightUser.userId = GlobalUserState.INSTANCE.getUserId();
            rightUser.userName = GlobalUserState.INSTANCE.getUserName();
            rightUser.userSex = GlobalUserState.INSTANCE.getUserSex();
            final ConversationUser leftUser = new ConversationUser();
            leftUser.userHead = wrapper.userIvUrl;
            leftUser.userId = wrapper.userId;
            leftUser.userName = wrapper.userName;
            leftUser.userSex = wrapper.userSex;
            conversationLaunch.leftUser = leftUser;
            conversationLaunch.rightUser = rightUser;
            conversationLaunch.tid = leftUser.userId;
            conversationLaunch.title = conversationLaunch.leftUser.userName;
        }
        // Only returns the intent; the caller decides when to start it, for example by wrapping it
        // for a notification.
        return ConversationActivity.getIntent(context, conversationLaunch);
    }

}
