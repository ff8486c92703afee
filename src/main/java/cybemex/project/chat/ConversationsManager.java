/*
 * Routes chat conversation traffic between client screens and the shared socket engine, as an enum
 * singleton that registers itself as a socket handler when constructed. Outgoing requests (enter,
 * leave, chat messages) are posted onto the engine, sent under a message id and stored as task
 * records holding the expected reply type, the callbacks and a 30-second timeout. Incoming events
 * arrive through onInterceptServerMessageEvent: chat messages are checked, saved to the local
 * database and passed to registered listeners, while events carrying an r_id are matched to a task
 * record by id and type. Leaving a conversation moves that client's pending records to a garbage
 * map without callbacks, so a late reply can still be replayed to the RN side through the recorded
 * launch.
 */
package cybemex.project.chat;

import android.text.TextUtils;

import com.garteria.PLog;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cybemex.project.MainApplication;
import cybemex.project.UserMonitor;
import cybemex.project.chat.bean.ConversationBasePayload;
import cybemex.project.chat.bean.ConversationEnterRequest;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.chat.bean.ConversationLeaveRequest;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bean.ConversationMsgReceive;
import cybemex.project.chat.bean.ConversationMsgRequest;
import cybemex.project.chat.bean.ConversationVipDecorModel;
import cybemex.project.chat.db.ConversationMsgDBHelper;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.GlobalSocketHandler;
import cybemex.project.common.engine.task.SocketCallBack;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话转发管理，拦截了SocketEngine中新消息
 */
public enum  ConversationsManager implements GlobalSocketHandler{

    INSTANCE;

    /**
     * Registers this instance with the engine when INSTANCE is first used, so it receives the
     * GlobalSocketHandler callbacks.
     */
    ConversationsManager(){
        GlobalSocketEngine.INSTANCE.addHandler(this);
    }

    private static final String TAG = "ConversationsManager";

    /**
     * Returned as-is by getConversationVipCache, so callers share and change this same instance;
     * this class never fills it.
     */
    private HashMap<String,ConversationVipDecorModel>conversationVipMap =new HashMap<>();

    /**
     * Stores the launch for rnClient, marks c_id as open, then sends a cs_ain request whose reply
     * is expected as cs_ain_sr. The launch is posted first because tryToReportMsgToRn later looks
     * launches up by rnClient.
     */
    public void enterConversation(String rnClient,ConversationLaunch launch,int c_type,String c_id,SocketCallBack back, SocketCallBack failed){
        GlobalSocketEngine.INSTANCE.post(()->{
            mLaunchRecordMap.put(rnClient,launch);
            PLog.i(TAG,"record launch[" + rnClient + "]:" + launch);
        });
        GlobalSocketEngine.INSTANCE.post(()->{
            mConversationIds.add(c_id);
            ConversationEnterRequest request = new ConversationEnterRequest();
            request.cType = c_type;
            request.tid = c_id;
            // A feedback launch sends its feedBackType; any other launch sends an empty string
            // instead of null.
            if(launch.isFeedBack()){
                request.feed_back_from = launch.feedBackType;
            }else{
                request.feed_back_from = "";
            }
            sendConversationMessage(rnClient, UUID.randomUUID().toString(),"cs_ain","cs_ain_sr",GsonTurnToolKit.turnToJsonObject(request),back,failed);
        });
    }

    /**
     * Sends the same cs_ain request as enterConversation but leaves mLaunchRecordMap and
     * mConversationIds untouched, so the set of open conversations does not change.
     */
    public void syncLastReadAtConversation(String rnClient,ConversationLaunch launch,int c_type,String c_id,SocketCallBack back, SocketCallBack failed){
        GlobalSocketEngine.INSTANCE.post(()->{
            ConversationEnterRequest request = new ConversationEnterRequest();
            request.cType = c_type;
            request.tid = c_id;
            if(launch.isFeedBack()){
                request.feed_back_from = launch.feedBackType;
            }else{
                request.feed_back_from = "";
            }
            sendConversationMessage(rnClient, UUID.randomUUID().toString(),"cs_ain","cs_ain_sr",GsonTurnToolKit.turnToJsonObject(request),back,failed);
        });
    }

    /**
     * clearTaskRecord runs at once on the calling thread, before the leave request is posted, so
     * this client's pending tasks lose their callbacks. The leave request gets a new id and record
     * afterwards, so its own callbacks stay live.
     */
    public void leaveConversation(String rnClient,ConversationLaunch launch,int c_type,String c_id,SocketCallBack back, SocketCallBack failed){
        clearTaskRecord(rnClient);
        GlobalSocketEngine.INSTANCE.post(()->{
            // Removes one occurrence only; an id added twice stays open until a second leave.
            mConversationIds.remove(c_id);
            ConversationLeaveRequest request = new ConversationLeaveRequest();
            request.cType = c_type;
            request.tid = c_id;
            sendConversationMessage(rnClient, UUID.randomUUID().toString(),"cs_alv","cs_alv_sr",GsonTurnToolKit.turnToJsonObject(request),back,failed);
        });
    }


    /**
     * Ids of open conversations; enterConversation adds without checking, so duplicates can occur.
     */
    private List<String> mConversationIds = new ArrayList<>();

    public boolean isInConversation(){
        return !mConversationIds.isEmpty();
    }

    /**
     * A null or empty tid reports false.
     */
    public boolean hasConversation(String tid){
        if(TextUtils.isEmpty(tid)){
            return false;
        }
        return mConversationIds.contains(tid);
    }

    public void setUp(){

    }

    /**
     * One pending request. A reply must carry serverType as its event type to trigger a callback;
     * clientSender ties the record to its client for clearTaskRecord and the launch lookup.
     */
    private static class ConversationTaskRecord{

        public ConversationTaskRecord(String rnClient,String msgId,String clientType,String serverType,SocketCallBack ok,SocketCallBack failed){
            this.clientSender = rnClient;
            this.msg_id = msgId;
            this.clientType = clientType;
            this.serverType = serverType;
            this.success = ok;
            this.failed = failed;
        }

        private String clientSender;
        private String msg_id;
        private String clientType;
        private String serverType;
        private SocketCallBack success;
        private SocketCallBack failed;

        public String getClientSender() {
            return clientSender;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public String getClientType() {
            return clientType;
        }

        public String getServerType() {
            return serverType;
        }

        public SocketCallBack getSuccess() {
            return success;
        }

        public SocketCallBack getFailed() {
            return failed;
        }
    }


    /**
     * Targets gid when cType is 2 and to_id otherwise. cd is the same object as msg.cov_data, so
     * the CHAT_TIME stamp also lands on msg; if the attrs path is missing, the stamp is skipped
     * and sending goes on.
     */
    public void sendConversationMessage(String rnClient,String msg_id,String clientType,String serverType,ConversationMsg msg,SocketCallBack back, SocketCallBack failed){
        GlobalSocketEngine.INSTANCE.post(()->{
            String msgId = TextUtils.isEmpty(msg_id) ? UUID.randomUUID().toString() : msg_id;
            ConversationMsgRequest conversationMsgRequest = new ConversationMsgRequest();
            conversationMsgRequest.tid = msg.cType == 2 ? msg.gid : msg.to_id;
            conversationMsgRequest.cd = msg.cov_data;
            try {
                conversationMsgRequest.cd.data.attrs.put("CHAT_TIME",Long.toString(GlobalSocketEngine.INSTANCE.getServerCurTime()));
            }catch (Exception e){
                e.printStackTrace();
            }

            // Kept under the same id as the task record so a late reply can replay this message to
            // RN; removeTaskRecord drops it again.
            mConversationMsgRecordMap.put(msgId,msg);

            sendConversationMessage(rnClient,msgId,clientType,serverType,GsonTurnToolKit.turnToJsonObject(conversationMsgRequest),back,failed);
        });
    }

    /**
     * On a socket error nothing is sent and failed gets a network error at once. Otherwise the
     * message goes out, a task record is stored under msgId and a timeout is scheduled.
     */
    public void sendConversationMessage(String rnClient,String msg_id,String clientType,String serverType,JSONObject jsonObject,SocketCallBack back, SocketCallBack failed){
        GlobalSocketEngine.INSTANCE.post(()->{
            String msgId = TextUtils.isEmpty(msg_id) ? UUID.randomUUID().toString() : msg_id;
            if (GlobalSocketEngine.INSTANCE.isSocketError()) {
                // No task record will exist for this id, so the stored chat message must be
                // dropped here.
                mConversationMsgRecordMap.remove(msgId);
                if (failed != null) {
                    failed.invoke(SocketCallBack.DEFAULT_ERROR, new NetWorkException().getMessage());
                }
                return;
            }
            GlobalSocketEngine.INSTANCE.sendMessage(clientType, jsonObject,null,null, msgId);
            PLog.i(TAG,"sender:"+rnClient+" clientType:"+clientType+" sendMessage:"+jsonObject);
            // A reply is matched to this record by comparing its r_id with msgId.
            addTaskRecord(msgId,new ConversationTaskRecord(rnClient,msgId,clientType,serverType,back,failed));
            PLog.i(TAG,"record task [" + msgId + "],sender:" + rnClient);
            // If a reply already removed the record, nothing happens; otherwise failed receives
            // CLIENT_MSG_TIME_OUT. For a client that left, only the garbage entry and stored
            // message are cleared.
            GlobalSocketEngine.INSTANCE.postDelay(()->{
                ConversationTaskRecord task = removeTaskRecord(msgId);
                if(task == null){
                    return;
                }
                if(task.failed != null){
                    task.failed.invoke(SocketCallBack.DEFAULT_ERROR,"CLIENT_MSG_TIME_OUT");
                }
            },mConversationMsgTimeOut);

        });
    }


    @Override
    public void onServerResponseEvent(ServerResponseEvent event) {

    }

    @Override
    public boolean onInterceptServerResponseEvent(ServerResponseEvent event) {
        return false;
    }

    @Override
    public void onServerMessageEvent(ServerMessageEvent event) {

    }

    /**
     * Returns true only for a null event; every other path returns false. Exceptions are logged
     * and swallowed.
     */
    @Override
    public boolean onInterceptServerMessageEvent(ServerMessageEvent event) {
        if(event == null){
            return true;
        }
        try{
            if(TextUtils.equals(event.type,"cs_cgrp_s") || TextUtils.equals(event.type,"cs_cp2p_s") || TextUtils.equals(event.type,"cs_cfb_s")){
                ConversationMsgReceive msg = GsonTurnToolKit.turn(event.payload.toString(), ConversationMsgReceive.class);
                // Incomplete messages are neither saved nor passed to listeners.
                if(!msgIsComplete(msg)){
                    return false;
                }
                ConversationMsgDBHelper.invoke(helper->helper.insert(msg));
                PLog.i("ConversationViewManager","接收到一条消息："+msg.created_at);
                // Only cs_cfb_s marks the message as feedback.
                if(TextUtils.equals(event.type,"cs_cfb_s")){
                    msg.setFeedBack(true);
                }
                postConversationMsg(msg);
                /**
                 * 好友直接消息需要以直接消息的形式发送在聊天室中。cs_cp2p_s为好友直接消息。
                 */
                if(TextUtils.equals(event.type,"cs_cp2p_s") && TextUtils.isEmpty(msg.cov_data.data.attrs.get("CHAT_AT_ROOM_ID"))){
                    // Only a cs_cp2p_s message without CHAT_AT_ROOM_ID is injected into the
                    // current room.
                    sendTemporaryMsg(ConversationHelper.wrapperConversationMsgForRoomTempMsg(msg));
                }
            }else {
                // With err set, failed fires only if the record's serverType equals this event
                // type; without err, success gets the raw payload under the same check. Either way
                // the record is removed afterwards. Example: a request sent as "abc" expecting
                // cs_ain_sr gets success on a cs_ain_sr event with r_id "abc"; the same r_id on
                // another type ends the task silently.
                if (event.payload.has("r_id")) {
                    String r_id = event.payload.optString("r_id");
                    if (!TextUtils.isEmpty(r_id)) {
                        String payloadString = event.payload.toString();
                        ConversationBasePayload conversationBasePayload = GsonTurnToolKit.turn(payloadString, ConversationBasePayload.class);
                        if (conversationBasePayload != null) {
                            if (conversationBasePayload.err != null) {
                                ConversationTaskRecord taskRecord = getTaskRecord(r_id);
                                if (taskRecord != null && TextUtils.equals(taskRecord.getServerType(), event.type)&& taskRecord.failed != null) {
                                    taskRecord.failed.invoke(SocketCallBack.DEFAULT_ERROR, conversationBasePayload.err.msg);
                                }
                            } else {
                                ConversationTaskRecord taskRecord = getTaskRecord(r_id);
                                if (taskRecord != null) {
                                    if (TextUtils.equals(taskRecord.getServerType(), event.type) && taskRecord.success != null) {
                                        taskRecord.success.invoke(SocketCallBack.DEFAULT_SUCCESS, payloadString);
                                    }
                                    PLog.i(TAG, "finish task [" + r_id + "],sender:" + taskRecord.getClientSender());
                                } else {//没有record说明消息是过期消息。则将此消息重新同步到rn端。
                                    // Must run before removeTaskRecord below, which deletes the
                                    // garbage entry and stored message this lookup needs.
                                    tryToReportMsgToRn(r_id);
                                }
                            }
                        }
                        // Also clears the garbage entry and stored message, so a replay happens at
                        // most once per id.
                        if (removeTaskRecord(r_id) != null) {
                            PLog.i(TAG, "remove task [" + r_id + "]");
                        }
                    }
                }
            }

        }catch (Exception e){
            PLog.v("ConversationBirthdayMsgViewHolder","聊天页接收新消息"+e.toString());
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Requires cov_data, data and a non-empty attrs holding the keys USER_ID, USER_SEX and
     * USER_NAME; only the keys are checked, not their values.
     */
    private boolean msgIsComplete(ConversationMsgReceive msg){
        if(msg == null){
            return false;
        }
        if(msg.cov_data == null){
            return false;
        }
        if(msg.cov_data.data == null){
            return false;
        }
        if(msg.cov_data.data.attrs == null || msg.cov_data.data.attrs.isEmpty()){
            return false;
        }
        if(!msg.cov_data.data.attrs.containsKey("USER_ID")){
            return false;
        }
        if(!msg.cov_data.data.attrs.containsKey("USER_SEX")){
            return false;
        }
        if(!msg.cov_data.data.attrs.containsKey("USER_NAME")){
            return false;
        }
        return true;
    }

    public void postConversationMsg(ConversationMsg msg){
        // Runs on the calling thread, in registration order.
        for(ConversationListener listener : mListeners){
            listener.onReceiveConversationMsg(msg);
        }
    }

    /**
     * Wraps the content as a ServerMessageEvent typed for the room the user is in and hands it to
     * the engine's handleServerMessageDirect. The first matching room wins, checked as voice, FM,
     * flight game, fire fox game, fire fox rank; a voice room needs both UserMonitor and the voice
     * room data source to agree. In no room, or with invalid JSON, nothing is sent.
     */
    private void sendTemporaryMsg(String content){
        if(TextUtils.isEmpty(content)){
            return;
        }
        PLog.i(TAG,"sendTemporaryMsg " + content);
        try {
            if (UserMonitor.INSTANCE.isInVoiceRoom() && VoiceRoomDataSourceManager.getInstance().isVoiceRoom()) {
                ServerMessageEvent event = new ServerMessageEvent("audio", new JSONObject(content));
                MainApplication.getInstance().getSocketEngineHelper().getEngine().handleServerMessageDirect(event);
            } else if(UserMonitor.INSTANCE.isInFMRoom()){
                ServerMessageEvent event = new ServerMessageEvent("fm", new JSONObject(content));
                MainApplication.getInstance().getSocketEngineHelper().getEngine().handleServerMessageDirect(event);
            } else if(UserMonitor.INSTANCE.isInFlightGameRoom()){
                ServerMessageEvent event = new ServerMessageEvent("hig_ludo", new JSONObject(content));
                MainApplication.getInstance().getSocketEngineHelper().getEngine().handleServerMessageDirect(event);
            }else if(UserMonitor.INSTANCE.isInFireFoxGameRoom()){
                ServerMessageEvent event = new ServerMessageEvent("hig_rocket", new JSONObject(content));
                MainApplication.getInstance().getSocketEngineHelper().getEngine().handleServerMessageDirect(event);
            }else if(UserMonitor.INSTANCE.isInFireFoxGameRankRoom()){
                ServerMessageEvent event = new ServerMessageEvent("hig_match_rocket", new JSONObject(content));
                MainApplication.getInstance().getSocketEngineHelper().getEngine().handleServerMessageDirect(event);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Pending requests by message id; its monitor also guards the garbage map in every helper that
     * reads or writes them.
     */
    private final Map<String,ConversationTaskRecord>mConversationTaskRecordMap = new HashMap<>();

    /**
     * Records of tasks whose client left, rebuilt with null callbacks.
     */
    private final Map<String,ConversationTaskRecord>mConversationTaskRecordGarbageMap = new HashMap<>();

    private final Map<String,ConversationLaunch>mLaunchRecordMap = new HashMap<>();

    private final Map<String,ConversationMsg>mConversationMsgRecordMap = new HashMap<>();

    /**
     * 30 * 1000 = 30000, the delay passed to postDelay before an unanswered task fails.
     */
    private final long mConversationMsgTimeOut = 30 * 1000;

    private void addTaskRecord(String msgId,ConversationTaskRecord task){
        synchronized (mConversationTaskRecordMap){
            mConversationTaskRecordMap.put(msgId,task);
        }
    }

    private ConversationTaskRecord getTaskRecord(String msgId){
        synchronized (mConversationTaskRecordMap){
            return mConversationTaskRecordMap.get(msgId);
        }
    }

    private ConversationTaskRecord getTaskRecordFromGarbage(String msgId){
        synchronized (mConversationTaskRecordMap){
            return mConversationTaskRecordGarbageMap.get(msgId);
        }
    }

    /**
     * Clears all three maps for the id but returns only the live record, so it is null for a task
     * already answered, timed out or moved to garbage.
     */
    private ConversationTaskRecord removeTaskRecord(String msgId){
        synchronized (mConversationTaskRecordMap){
            if(mConversationTaskRecordGarbageMap.remove(msgId) != null){
                PLog.i(TAG,"remove dirtyTask [" + msgId + "]");
            }
            mConversationMsgRecordMap.remove(msgId);
            return mConversationTaskRecordMap.remove(msgId);
        }

    }
    public HashMap<String,ConversationVipDecorModel> getConversationVipCache(){
       return conversationVipMap;
    }

    /**
     * Collects matching keys first and removes them in a second pass, so the map is not changed
     * while it is walked. Example: client A with ids 1 and 2, client B with 3 — ids 1 and 2 move
     * to garbage, 3 stays.
     */
    private void clearTaskRecord(String rnName){
        synchronized (mConversationTaskRecordMap){
            List<String>removeKeys = new LinkedList<>();
            ToolKit.travelMap(mConversationTaskRecordMap, (s, conversationTaskRecord) -> {
                if(TextUtils.equals(conversationTaskRecord.getClientSender(),rnName)){
                    removeKeys.add(s);
                }
            });
            ToolKit.travelCollection(removeKeys, s -> {
                ConversationTaskRecord record = mConversationTaskRecordMap.remove(s);
                if(record != null){
                    mConversationTaskRecordGarbageMap.put(s,new ConversationTaskRecord(record.clientSender,record.msg_id,record.clientType,record.serverType,null,null));
                }
            });
            PLog.i(TAG,"add :" + removeKeys.size() + " dirty task record");
        }

    }

    /**
     * Needs the garbage record, the stored message and a launch for that client; if any is
     * missing, nothing is replayed.
     */
    private void tryToReportMsgToRn(String msgId){
        ConversationTaskRecord record = getTaskRecordFromGarbage(msgId);
        ConversationMsg conversationMsg = mConversationMsgRecordMap.get(msgId);
        if(conversationMsg != null && record != null){
            ConversationLaunch launch = mLaunchRecordMap.get(record.clientSender);
            if(launch != null){
                sendConversationMsgToRN(launch,conversationMsg);
            }
        }
    }

    /**
     * Feedback launches are skipped. A group launch sets gid to its tid and sends the current
     * user's profile; otherwise the launch's leftUser profile is used.
     */
    private void sendConversationMsgToRN(ConversationLaunch launch,ConversationMsg msg){
        if(launch != null && !launch.isFeedBack()){
            if(launch.isGroup()){
                msg.gid = launch.tid;
                ConversationHelper.sendConversationMsgToRN(msg, GlobalUserState.INSTANCE.getUserId(),GlobalUserState.INSTANCE.getUserIcon(),Integer.toString(GlobalUserState.INSTANCE.getUserSex()),GlobalUserState.INSTANCE.getUserName(),true,0);
            }else{
                ConversationHelper.sendConversationMsgToRN(msg, launch.leftUser.userId,launch.leftUser.userHead,Integer.toString(launch.leftUser.userSex),launch.leftUser.userName,true,0);
            }
        }
    }

    @Override
    public void onSocketClose() {
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_GLOBAL_SOCKET_DISCONNECT");
        for(ConversationListener listener : mListeners){
            listener.onConversationClose();
        }
    }

    @Override
    public void onSocketOpen() {
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_GLOBAL_SOCKET_CONNECTION");
        for(ConversationListener listener : mListeners){
            listener.onConversationOpen();
        }
    }

    public void register(ConversationListener conversationListener){
        GlobalSocketEngine.INSTANCE.post(()->{
            mListeners.add(conversationListener);
        });
    }

    public void unregister(ConversationListener conversationListener){
        GlobalSocketEngine.INSTANCE.post(()->{
            mListeners.remove(conversationListener);
        });
    }

    private List<ConversationListener>mListeners = new ArrayList<>();
}
