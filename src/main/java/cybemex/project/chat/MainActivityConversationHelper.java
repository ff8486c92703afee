/*
 * Keeps the RN conversation list and system notifications in step with incoming chat messages. It
 * registers with ConversationsManager when built and unregisters on destroy. Each message is
 * handled on mSafeHandler. There, whether a chat is open, whether the chat with this sender is
 * open, and whether the message is addressed to the user decide if a notification is shown and if
 * the RN entry jumps to the top.
 */
package cybemex.project.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.R;
import com.garteria.Environment;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Destroyable;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.ProjectConfig;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bean.ConversationUser;
import cybemex.project.common.config.GlobalConfig;
import cybemex.project.common.effect.ApkResourceManager;
import cybemex.project.common.family.FamilyTools;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;

/**
 *  处理MainActivity中关于conversation的内容
 *  收到新消息时同步到RN会话列表，推送通知
 */
public class MainActivityConversationHelper implements Destroyable, ConversationListener {

    /**
     * The manager adds this listener in a task posted to the socket engine, not during this
     * constructor.
     */
    public MainActivityConversationHelper(Context context){
        mContext = context;
        ConversationsManager.INSTANCE.register(this);
    }

    private final Context mContext;

    private final SafeHandler mSafeHandler = new SafeHandler();

    /**
     * Without this call the manager keeps this helper in its listener list and keeps calling it.
     */
    @Override
    public void destroy() {
        ConversationsManager.INSTANCE.unregister(this);
    }


    @Override
    public void onConversationOpen() {

    }

    @Override
    public void onConversationClose() {

    }

    @Override
    public void onReceiveConversationMsg(ConversationMsg conversationMsg) {
        //更新会话列表
        mSafeHandler.post(()->{
            try {
                // chatInThisUser holds when the sender's one-to-one chat (no gid) is open, the
                // group gid is open, or the message is addressed to the user and the chat with its
                // to-user is open.
                boolean inConversation = ConversationsManager.INSTANCE.isInConversation();
                //消息是否是发送给你的
                boolean sendToMe = conversationMsg.hasToUserInfo() && GlobalUserState.INSTANCE.isSelf(conversationMsg.getMsgUserId());
                //你是否在与此用户的聊天页中
                boolean chatInThisUser = (
                        (
                                ConversationsManager.INSTANCE.hasConversation(conversationMsg.from_id)
                                        && TextUtils.isEmpty(conversationMsg.gid)
                        ) ||
                                (ConversationsManager.INSTANCE.hasConversation(conversationMsg.gid)
                                )
                                || (sendToMe && ConversationsManager.INSTANCE.hasConversation(conversationMsg.getToUserInfoUserId()))
                );
                // Only a family message with group notices disabled turns notification off here;
                // sendNotification checks again for group messages.
                boolean needNotification = true;
                if(FamilyTools.IsFamilyMsg(conversationMsg.getMsgTypeFromAttrs())){
                    //是否屏蔽家族群聊
                    boolean groupNoticeDisable = GlobalConfig.GetGroupNoticeDisable(Environment.GetAppContext());
                    needNotification = !groupNoticeDisable;
                }
                // The four branches cover every case, so every message updates RN. jumpTop is true
                // only when no notification can be shown.
                if(inConversation && chatInThisUser){  //你在当前用户聊天页中
                    postRnConversationMsg(conversationMsg,true);  //更新RN会话列表。
                }else if(inConversation && !chatInThisUser){  //你在其他聊天页中
                    if(needNotification) {
                        sendNotification(conversationMsg);
                    }
                    postRnConversationMsg(conversationMsg,false);//更新RN会话列表。
                }else if(!inConversation && sendToMe){   //你在对话列表中，并且是给你的消息。
                    postRnConversationMsg(conversationMsg,true);//更新RN会话列表。
                }else if(!inConversation){ //你在对话列表中，并且不是给你的消息
                    if(needNotification) {
                        sendNotification(conversationMsg);
                    }
                    postRnConversationMsg(conversationMsg,false); //更新RN会话列表。
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        });


    }

    private void postRnConversationMsg(ConversationMsg conversationMsg,boolean jumpTop){
        postRnConversationMsg(conversationMsg,jumpTop,0);
    }

    /**
     * Only the two-argument overload calls this, always with action 0.
     */
    private void postRnConversationMsg(ConversationMsg conversationMsg,boolean jumpTop,int action){
        ConversationHelper.sendConversationMsgToRN(conversationMsg,jumpTop,action);
    }

    /**
     * Skips the user's own messages, and group messages while group notices are disabled. The
     * sender id's hash is both the request code and the notification id, so a new message from the
     * same sender replaces the earlier notification. Any failure, including a null from_id, is
     * caught and dropped.
     */
    private void sendNotification(ConversationMsg msg){
        if (msg == null) {
            return;
        }
        try {
            if (TextUtils.equals(msg.getMsgUserId(), GlobalUserState.INSTANCE.getUserId())) {
                return;
            }
            if(msg.isGroup()){
                boolean groupNoticeDisable = GlobalConfig.GetGroupNoticeDisable(mContext);
                if(groupNoticeDisable){
                    return;
                }
            }

            ConversationUser user = msg.forkUser();
            Intent intent = GlobalConversationHelper.GetIntentForNotification(mContext, new GlobalConversationHelper.NotificationIntentWrapper.Builder().conversationId("").isGroup(msg.isGroup()).message(msg.getMsgText()).userId(user.userId).userIvUrl(user.userHead).userName(user.userName).isFeedBack(msg.isFeedBack()).userSex(user.userSex).build());
            int requestCode = msg.from_id.hashCode();
            // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // combined with FLAG_UPDATE_CURRENT. Older versions use FLAG_CANCEL_CURRENT to replace
            // any earlier intent with the same request code.
            PendingIntent contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
                    : PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;
            // From Android 8 notifications need a channel. One named after the package is created
            // on first use, with low importance and no badge, and is reused afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = mContext.getPackageName();
                NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
                if (channel == null) {
                    channel = new NotificationChannel(channelId, channelId,
                            NotificationManager.IMPORTANCE_LOW);
                    channel.setDescription(channelId);
                    channel.setShowBadge(false);
                    mNotificationManager.createNotificationChannel(channel);
                }
                mBuilder = new NotificationCompat.Builder(mContext, channelId);
            } else {
                mBuilder = new NotificationCompat.Builder(mContext);
            }
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), ApkResourceManager.GetApkMipMapResource("ic_launcher")));
            mBuilder.setSmallIcon(R.drawable.notification_small_icon);
            mBuilder.setContentTitle(ProjectConfig.APP_NAME);
            // Group messages use the family conversation title as the prefix; others use the
            // sender's name.
            if(msg.isGroup()){
                mBuilder.setContentText(MessageUtils.getString(R.string.string_family_conversation_title)+":"+msg.getMsgText());
            }else{
                mBuilder.setContentText(user.userName + ":" + msg.getMsgText());
            }
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setWhen(System.currentTimeMillis());
            Notification notification = mBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(requestCode, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
