/*
 * Builds outgoing chat messages, sends them and message-history requests through
 * ConversationsManager, and turns socket results into ConversationMsgRequestCallBack and
 * ConversationMsgListRequestCallBack events. The create* builders fill a ConversationMsg: ids,
 * timestamps, an mType code and an attrs map stamped by the decorate* helpers with the current
 * GlobalUserState user and a SINGLE or FAMILY MSG_TYPE. The send* methods post that work onto
 * GlobalSocketEngine and route it through sendConversationMsg, which maps the ack and exception
 * lambdas to onSuccess, onParseError, onTimeOut or onError. Other helpers wrap messages and DB
 * rows into ConversationMsgWrapper, check that received messages are complete, push chat summaries
 * to the RN side as "EVENT_CHAT", and build a JSON string for room temporary messages.
 */
package cybemex.project.chat;

import android.content.Context;
import android.text.TextUtils;

import com.R;
import com.garteria.DateToolKit;
import com.garteria.Environment;
import com.garteria.StorageToolKit;
import com.nornedex.GlobalUserState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bean.ConversationMsgListRequest;
import cybemex.project.chat.bean.ConversationMsgListResponse;
import cybemex.project.chat.bean.ConversationMsgRequest;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.bean.ConversationUser;
import cybemex.project.chat.callback.ConversationMsgListRequestCallBack;
import cybemex.project.chat.callback.ConversationMsgRequestCallBack;
import cybemex.project.chat.db.ConversationMsgDBEntity;
import cybemex.project.common.config.GlobalConfig;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.task.SocketCallBack;
import cybemex.project.common.family.FamilyTools;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.flutter.Arguments;
import cybemex.project.flutter.WritableMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state; every member is static, and the current user is read from
 * GlobalUserState whenever a message is built.
 */
public class ConversationHelper {
    private static final String TAG = "ConversationHelper";
      /*
    对话框进来
     */

    public static void enterConversation(String conversationId,
                                         ConversationLaunch conversationLaunch,
                                         int gMemberCount,
                                         String teamId,
                                         SocketCallBack onAck,
                                         SocketCallBack onException) {
        // Passes every argument unchanged to the singleton manager; no checks are made here, so
        // the ack and exception callbacks fire on whatever terms the manager sets.
        ConversationsManager.INSTANCE.enterConversation(conversationId,
                conversationLaunch,
                gMemberCount,
                teamId,
                onAck,
                onException
        );
    }
     /*
    对话框出去
     */

    public static void leaveConversation(String conversationId,
                                         ConversationLaunch conversationLaunch,
                                         int gMemberCount,
                                         String teamId,
                                         SocketCallBack onAck,
                                         SocketCallBack onException) {
        // Mirrors enterConversation: the same argument list is passed through unchanged to the
        // manager's leave call.
        ConversationsManager.INSTANCE.leaveConversation(conversationId,
                conversationLaunch,
                gMemberCount,
                teamId,
                onAck,
                onException
        );
    }

    /*
    对话框阅读
     */


    public static void syncLastReadAtConversation(String conversationId,
                                                  ConversationLaunch conversationLaunch,
                                                  int gMemberCount,
                                                  String teamId,
                                                  SocketCallBack onAck,
                                                  SocketCallBack onException) {
        // Same pass-through shape as enter and leave; the manager alone decides what read position
        // is reported and when onAck or onException runs.
        ConversationsManager.INSTANCE.syncLastReadAtConversation(
                conversationId,
                conversationLaunch,
                gMemberCount,
                teamId,
                onAck,
                onException
        );
    }

    /*
    对话框内消息发送
     */
    public static void sendConversationMsgWrapper(String conversationId,
                                                  ConversationMsgWrapper wrapper,
                                                  ConversationMsgRequestCallBack<ConversationMsgWrapper> conversationSendMsgCallBack) {
        ConversationMsgRequest request = new ConversationMsgRequest();
        request.tid = wrapper.getRealMsg().to_id;
        request.cd = wrapper.getRealMsg().cov_data;

        // The wrapper's onStart is reported here, before the inner send; the inner callback's
        // onStart below is empty, so the outer listener sees onStart once and not twice.
        if (conversationSendMsgCallBack != null) {
            conversationSendMsgCallBack.onStart(wrapper);
        }


        // Adapter that maps each outcome for the raw message to the same outcome for the wrapper.
        // getRealMsg() is the object that sendConversationMsg updates, so the _id and cMsgId it
        // sets on success can be read through the wrapper.
        sendConversationMsg(conversationId, wrapper.getRealMsg(), new ConversationMsgRequestCallBack<ConversationMsg>() {

            @Override
            public void onStart(ConversationMsg request) {
                // onStart for the wrapper has already been reported above.
            }

            @Override
            public void onSuccess(ConversationMsg request) {
                if (conversationSendMsgCallBack != null) {
                    conversationSendMsgCallBack.onSuccess(wrapper);
                }
            }

            @Override
            public void onError(ConversationMsg request, String error) {
                if (conversationSendMsgCallBack != null) {
                    conversationSendMsgCallBack.onError(wrapper, error);
                }
            }

            @Override
            public void onParseError(ConversationMsg request) {
                if (conversationSendMsgCallBack != null) {
                    conversationSendMsgCallBack.onParseError(wrapper);
                }
            }

            @Override
            public void onTimeOut(ConversationMsg request) {
                if (conversationSendMsgCallBack != null) {
                    conversationSendMsgCallBack.onTimeOut(wrapper);
                }
            }
        });

    }

    public static void sendConversationMsg(String conversationId,
                                           ConversationMsg conversationMsg,
                                           ConversationMsgRequestCallBack<ConversationMsg> conversationSendMsgCallBack) {
        // onStart runs synchronously on the calling thread, before the socket request is handed to
        // the manager.
        if (conversationSendMsgCallBack != null) {
            conversationSendMsgCallBack.onStart(conversationMsg);
        }

        // client_msg_id serves as the request id, and the message's own client and server type
        // strings are the command pair. The two lambdas that follow handle the ack and the
        // exception.
        ConversationsManager.INSTANCE.sendConversationMessage(
                conversationId,
                conversationMsg.client_msg_id,
                conversationMsg.getClientType(),
                conversationMsg.getServerType(),
                conversationMsg,
                (responseCode, json) -> {

                    try {
                        // The ack body is parsed as JSON. doc_id becomes the server-side _id;
                        // optString yields an empty string when doc_id is absent, so a missing id
                        // still counts as success.
                        JSONObject jsonObject = new JSONObject(json);
                        conversationMsg._id = jsonObject.optString("doc_id");
                        // Copies the client id into cov_data so sent messages carry cMsgId. This
                        // relies on cov_data being non-null, which every builder in this class
                        // ensures.
                        conversationMsg.cov_data.cMsgId = conversationMsg.client_msg_id;
                        if (conversationSendMsgCallBack != null) {
                            conversationSendMsgCallBack.onSuccess(conversationMsg);
                        }
                    } catch (JSONException e) {
                        // Only a malformed ack ends up here, and it is reported as onParseError
                        // rather than onError; the message has already gone out at this point.
                        e.printStackTrace();
                        if (conversationSendMsgCallBack != null) {
                            conversationSendMsgCallBack.onParseError(conversationMsg);
                        }
                    }

                },
                (responseCode, error) -> {
                    // A timeout is recognised only by the exact string CLIENT_MSG_TIME_OUT. Any
                    // other error text, including null, goes to onError with the raw string.
                    if (TextUtils.equals(error, "CLIENT_MSG_TIME_OUT")) {
                        if (conversationSendMsgCallBack != null) {
                            conversationSendMsgCallBack.onTimeOut(conversationMsg);
                        }
                    } else {
                        if (conversationSendMsgCallBack != null) {
                            conversationSendMsgCallBack.onError(conversationMsg, error);
                        }
                    }
                });

    }

    public static void sendTextForSingle(String conversationId,
                                         String to_id,
                                         String text,
                                         boolean isFeedBack,
                                         ConversationUser other,
                                         ConversationUser mine,
                                         ConversationMsgRequestCallBack<ConversationMsg> callBack) {
        // Building and sending run inside the posted runnable, so the callbacks (onStart included)
        // are invoked from the socket engine's execution context, not the caller's.
        GlobalSocketEngine.INSTANCE.post(() -> {
            ConversationMsg conversationMsg = new ConversationMsg();
            // cType 1 pairs with the SINGLE attrs below; createConversationId treats 1 as a
            // two-party chat and builds its id from both user ids.
            conversationMsg.cType = 1;
            conversationMsg.setFeedBack(isFeedBack);

            // from_id comes from the mine argument, while the USER_* attrs added later come from
            // GlobalUserState, so the two can differ if the caller passes another user.
            conversationMsg.from_id = mine.userId;
            conversationMsg.to_id = to_id;
            conversationMsg.created_at = DateToolKit.getCurrentISOTime();

            ConversationMsg.ConversationMsgData covData = new ConversationMsg.ConversationMsgData();
            conversationMsg.cov_data = covData;
            // mType -1 is the plain-text code; wrapperConversationMsgForRoomTempMsg reads
            // data.text for it.
            covData.mType = -1;

            ConversationMsg.Data data = new ConversationMsg.Data();
            covData.data = data;

            data.text = text;

            data.attrs = new HashMap<>();
            // User attrs go in first, then MSG_TYPE; the keys do not overlap, so the order does
            // not change the result.
            decorateUserAttrs(data.attrs);
            decorateSingleMsgAttrs(data.attrs);

            // cov_data.cMsgId is not set here; sendConversationMsg fills it from client_msg_id
            // only after a successful ack.
            sendConversationMsg(conversationId, conversationMsg, callBack);
        });
    }

    public static void sendTextForGroup(String conversationId,
                                        String to_id,
                                        String text,
                                        ConversationMsgRequestCallBack<ConversationMsg> callBack) {
        GlobalSocketEngine.INSTANCE.post(() -> {
            ConversationMsg conversationMsg = new ConversationMsg();
            // Group variant: cType 2 and FAMILY attrs. The target goes into gid, to_id stays
            // unset, and from_id is taken from GlobalUserState rather than a parameter.
            conversationMsg.cType = 2;

            conversationMsg.from_id = GlobalUserState.INSTANCE.getUserId();
            conversationMsg.gid = to_id;
            conversationMsg.created_at = DateToolKit.getCurrentISOTime();

            ConversationMsg.ConversationMsgData covData = new ConversationMsg.ConversationMsgData();
            conversationMsg.cov_data = covData;
            covData.mType = -1;

            ConversationMsg.Data data = new ConversationMsg.Data();
            covData.data = data;

            data.text = text;

            data.attrs = new HashMap<>();
            decorateUserAttrs(data.attrs);
            decorateGroupMsgAttrs(data.attrs);

            sendConversationMsg(conversationId, conversationMsg, callBack);
        });
    }

    public static void requestConversationMsgList(String conversationId,
                                                  ConversationMsgListRequest request,
                                                  ConversationMsgListRequestCallBack callBack) {
        GlobalSocketEngine.INSTANCE.post(() -> {
            // A null request returns inside the runnable without calling any callback, so the
            // caller gets no onStart and no result.
            if (request == null) {
                return;
            }

            if (callBack != null) {
                callBack.onStart(request);
            }

            // History paging uses the fixed command pair "cs_gcds" and "cs_gcds_sr". The request
            // object is turned into a JSON object as the payload, and request.msg_id is the
            // correlation id.
            ConversationsManager.INSTANCE.sendConversationMessage(
                    conversationId,
                    request.msg_id,
                    "cs_gcds",
                    "cs_gcds_sr",
                    GsonTurnToolKit.turnToJsonObject(request),
                    (responseCode, json) -> {
                        ConversationMsgListResponse response = GsonTurnToolKit.turn(json, ConversationMsgListResponse.class);
                        // A null callback ends here silently. A response that does not parse is
                        // reported through onError.
                        if (callBack == null) {
                            return;
                        }
                        if (response == null) {
                            callBack.onError(request, "parse error");
                            return;
                        }

                        // When the response carries a non-empty to, it is written back into the
                        // caller's request.from. The same request object is passed to onSuccess.
                        // An empty to leaves from unchanged.
                        if (!TextUtils.isEmpty(response.to)) {
                            request.from = response.to;
                        }

                        if (response.datas != null && response.datas.size() != 0) {
                            try {
                                // Reverses the list in place, so [m3, m2, m1] becomes [m1, m2,
                                // m3]. If the list cannot be modified, the exception is caught and
                                // the original order is kept.
                                Collections.reverse(response.datas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Each received message gets the chat type of the request, because the
                            // filter and later consumers branch on cType.
                            for (ConversationMsg msg : response.datas) {
                                msg.cType = request.cType;
                            }


                            // A new list replaces datas instead of removing items during
                            // iteration. For example, 3 received messages where one lacks USER_SEX
                            // leave 2 for the caller.
                            List<ConversationMsg> filterList = new ArrayList<>();
                            for (ConversationMsg msg : response.datas) {
                                if (checkConversationMsgIsAvailable(msg)) {
                                    filterList.add(msg);
                                }
                            }
                            response.datas = filterList;
                        }

                        // onSuccess runs even when datas is null or empty, so callers must handle
                        // an empty page.
                        callBack.onSuccess(request, response);
                    },
                    (responseCode, error) -> {
                        // Same timeout and error split as in sendConversationMsg.
                        if (TextUtils.equals(error, "CLIENT_MSG_TIME_OUT")) {
                            if (callBack != null) {
                                callBack.onTimeOut(request);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onError(request, error);
                            }
                        }
                    });

        });
    }

    public static void sendMiniGameConversationMsg(String conversationId,
                                                   String mine,
                                                   String other,
                                                   String miniGameType,
                                                   String miniGameIcon,
                                                   String miniGameName,
                                                   ConversationMsgRequestCallBack<ConversationMsg> callBack) {
        GlobalSocketEngine.INSTANCE.post(() ->
        {
            // mine becomes from_id and other becomes to_id. The builder fixes cType 1 and a
            // 30-second countdown attr.
            ConversationMsg msg = createMiniGameConversationMsg(mine, other, miniGameType, miniGameIcon, miniGameName);
            sendConversationMsg(conversationId, msg, callBack);
        });
    }

    public static void sendPrivacyRoomInviteConversationMsg(String conversationId,
                                                            String mine,
                                                            String other,
                                                            ConversationMsgRequestCallBack<ConversationMsg> callBack) {
        GlobalSocketEngine.INSTANCE.post(() ->
        {
            // Runs on the socket engine like the other send* methods; the builder fixes cType 1,
            // mType 104 and a 30-second countdown.
            ConversationMsg msg = createPrivacyRoomInviteConversationMsg(mine, other);
            sendConversationMsg(conversationId, msg, callBack);
        });
    }

    public static ConversationMsg createInviteRoomConversationMsg(String to_id,
                                                                  String gameType,
                                                                  String childType,
                                                                  String roomId,
                                                                  String roomPassword,
                                                                  boolean isGroup) {
        // Only builds the message. Nothing is sent, and the caller passes it to a send method.
        ConversationMsg conversationMsg = new ConversationMsg();

        conversationMsg.from_id = GlobalUserState.INSTANCE.getUserId();
        conversationMsg.to_id = to_id;
        conversationMsg.created_at = DateToolKit.getCurrentISOTime();

        ConversationMsg.ConversationMsgData covData = new ConversationMsg.ConversationMsgData();
        // mType 100; wrapperConversationMsgForRoomTempMsg treats 100 like text and forwards
        // data.text.
        covData.mType = 100;
        conversationMsg.cov_data = covData;
        // cMsgId copies whatever client_msg_id the new ConversationMsg already holds, so it must
        // be read after construction; the builders here do this before anything else can change
        // that id.
        covData.cMsgId = conversationMsg.client_msg_id;

        ConversationMsg.Data data = new ConversationMsg.Data();
        data.text = MessageUtils.getString(R.string.conversation_room_invite, roomId);

        data.attrs = new HashMap<>();
        // Invite attrs, then user attrs, then MSG_TYPE. None of the keys collide, so each value
        // stays as written.
        decorateInviteAttrs(data.attrs, gameType, roomId, roomPassword, childType);
        decorateUserAttrs(data.attrs);
        // A group invite keeps to_id and also sets gid to the same value. The flag alone chooses
        // cType 2 with FAMILY or cType 1 with SINGLE.
        if (isGroup) {
            conversationMsg.gid = to_id;
            decorateGroupMsgAttrs(data.attrs);
            conversationMsg.cType = 2;
        } else {
            decorateSingleMsgAttrs(data.attrs);
            conversationMsg.cType = 1;
        }

        // data is attached only at the end, so cov_data.data stays null while the attrs are built.
        conversationMsg.cov_data.data = data;

        return conversationMsg;
    }

    public static ConversationMsg createImageConversationMsgBeforeUpLoad(int cType,
                                                                         String from_id,
                                                                         String to_id,
                                                                         String localFilePath,
                                                                         int width,
                                                                         int height,
                                                                         long size) {
        // Placeholder for an image that has not been uploaded yet: url and oId start empty, and
        // path points at the local file.
        ConversationMsg conversationMsg = new ConversationMsg();
        conversationMsg.cType = cType;

        conversationMsg.from_id = from_id;
        conversationMsg.to_id = to_id;
        // to_id and gid both receive the target for either chat type; createConversationId decides
        // which one forms the conversation key.
        conversationMsg.gid = to_id;
        conversationMsg.client_conversationId = ConversationHelper.createConversationId(cType, from_id, to_id);
        conversationMsg.created_at = DateToolKit.getCurrentISOTime();
        // readed_at starts equal to created_at for this locally created message.
        conversationMsg.readed_at = conversationMsg.created_at;

        ConversationMsg.ConversationMsgData covData = new ConversationMsg.ConversationMsgData();
        // mType -2 is the image code; checkConversationMsgIsAvailable rejects a -2 message whose
        // data.file is null.
        covData.mType = -2;
        conversationMsg.cov_data = covData;
        covData.cMsgId = conversationMsg.client_msg_id;

        ConversationMsg.Data data = new ConversationMsg.Data();
        data.attrs = new HashMap<>();
        data.text = MessageUtils.getString(R.string.lcim_message_shorthand_image);

        decorateUserAttrs(data.attrs);
        // A cType other than 1 or 2 gets no MSG_TYPE attr, and checkConversationMsgIsAvailable
        // would then reject the message.
        if (cType == 1) {
            decorateSingleMsgAttrs(data.attrs);
        } else if (cType == 2) {
            decorateGroupMsgAttrs(data.attrs);
        }

        conversationMsg.cov_data.data = data;

        ConversationMsg.File file = new ConversationMsg.File();
        file.url = "";
        file.oId = "";
        file.path = localFilePath;

        conversationMsg.cov_data.data.file = file;

        ConversationMsg.File.Meta meta = new ConversationMsg.File.Meta();
        meta.size = size;
        // The MIME type is derived from the local path, so the format is fixed before any upload
        // happens.
        meta.format = ConversationStorageHelper.getMimeType(localFilePath);
        meta.width = width;
        meta.height = height;

        file.meta = meta;

        return conversationMsg;

    }


    public static ConversationMsg createAudioConversationMsg(int cType,
                                                             String msg_id,
                                                             String from_id,
                                                             String to_id,
                                                             String localFilePath,
                                                             long size,
                                                             long length) {
        ConversationMsg conversationMsg = new ConversationMsg();
        // Unlike the image builder, the caller supplies client_msg_id. It is set before cMsgId is
        // copied at the covData step, so both carry msg_id.
        conversationMsg.client_msg_id = msg_id;
        conversationMsg.cType = cType;

        conversationMsg.from_id = from_id;
        conversationMsg.to_id = to_id;
        conversationMsg.gid = to_id;
        conversationMsg.client_conversationId = ConversationHelper.createConversationId(cType, from_id, to_id);
        conversationMsg.created_at = DateToolKit.getCurrentISOTime();
        conversationMsg.readed_at = conversationMsg.created_at;

        ConversationMsg.ConversationMsgData covData = new ConversationMsg.ConversationMsgData();
        // mType -3 is the audio code, which also requires data.file to pass
        // checkConversationMsgIsAvailable.
        covData.mType = -3;
        conversationMsg.cov_data = covData;
        covData.cMsgId = conversationMsg.client_msg_id;

        ConversationMsg.Data data = new ConversationMsg.Data();
        data.attrs = new HashMap<>();
        data.text = MessageUtils.getString(R.string.lcim_message_shorthand_audio);

        decorateUserAttrs(data.attrs);
        if (cType == 1) {
            decorateSingleMsgAttrs(data.attrs);
        } else if (cType == 2) {
            decorateGroupMsgAttrs(data.attrs);
        }

        conversationMsg.cov_data.data = data;

        ConversationMsg.File file = new ConversationMsg.File();
        file.url = "";
        file.oId = "";
        file.path = localFilePath;

        conversationMsg.cov_data.data.file = file;

        ConversationMsg.File.Meta meta = new ConversationMsg.File.Meta();
        meta.size = size;
        meta.format = ConversationStorageHelper.getMimeType(localFilePath);
        // Audio meta records a length instead of width and height; size and format are filled the
        // same way as for images.
        meta.length = length;

        file.meta = meta;

        return conversationMsg;

    }


    public static ConversationMsg createGiftConversationMsg(GlobalConversationHelper.SendGiftWrapper giftWrapper) {
        ConversationMsg conversationMsg = new ConversationMsg();
        // chatType is copied to cType directly, and gid takes teamId whatever the chat type.
        conversationMsg.cType = giftWrapper.chatType;
        conversationMsg.from_id = GlobalUserState.INSTANCE.getUserId();
        conversationMsg.to_id = giftWrapper.toUserId;
        conversationMsg.created_at = DateToolKit.getCurrentISOTime();
        conversationMsg.gid = giftWrapper.teamId;

        ConversationMsg.ConversationMsgData covData = new ConversationMsg.ConversationMsgData();
        // 101 is the default gift code; a non-empty graffiti switches it to 107 in the branch
        // below.
        covData.mType = 101;
        conversationMsg.cov_data = covData;
        covData.cMsgId = conversationMsg.client_msg_id;

        ConversationMsg.Data data = new ConversationMsg.Data();
        // The display name is resolved from giftType and giftName. It drives both the text
        // template and whether GIFT_NAME is added.
        String giftName = EffectsManager.GetSupportTypeName(giftWrapper.giftType, giftWrapper.giftName);
        if (TextUtils.isEmpty(giftWrapper.graffiti)) {
            data.text = MessageUtils.getString(R.string.present_gift, giftName);
        } else {
            data.text = MessageUtils.getString(R.string.present_graffiti_gift, giftName);
            covData.mType = 107;
        }

        data.attrs = new HashMap<>();
        decorateUserAttrs(data.attrs);
        // GIFT_TYPE is put even when it is null, while the optional fields below are added only
        // when non-empty.
        data.attrs.put("GIFT_TYPE", giftWrapper.giftType);

        if (!TextUtils.isEmpty(giftName)) {
            // Every chat type gets GIFT_NAME. Any chatType other than 1 also gets the receiving
            // user's id and name.
            if (giftWrapper.chatType == 1) {
                data.attrs.put("GIFT_NAME", giftName);
            } else {
                data.attrs.put("GIFT_NAME", giftName);
                data.attrs.put("RECEIVED_USER_ID", giftWrapper.toUserId);
                data.attrs.put("RECEIVED_USER_NAME", giftWrapper.toUserName);
            }
        }

        if (!TextUtils.isEmpty(giftWrapper.giftImage)) {
            data.attrs.put("GIFT_IMAGE",  giftWrapper.giftImage);
        }

        if (!TextUtils.isEmpty(giftWrapper.giftRebate)) {
            data.attrs.put("GIFT_REBATE", giftWrapper.giftRebate);
        }

        if (!TextUtils.isEmpty(giftWrapper.giftRebateData)) {
            data.attrs.put("GIFT_REBATE_DATA", giftWrapper.giftRebateData);
        }

        if (!TextUtils.isEmpty(giftWrapper.graffiti)) {
            data.attrs.put("graffiti", giftWrapper.graffiti);
            // send_count is stored as a decimal string, for example 3 becomes "3", because attrs
            // holds only strings.
            data.attrs.put("send_count", "" + giftWrapper.sendCount);
        }

        data.attrs.put("main_type", giftWrapper.mainType);

        decorateUserAttrs(data.attrs);

        // Only chatType 1 is SINGLE; every other value, including 2, is tagged FAMILY.
        if (giftWrapper.chatType == 1) {
            decorateSingleMsgAttrs(data.attrs);
        } else {
            decorateGroupMsgAttrs(data.attrs);
        }

        conversationMsg.cov_data.data = data;

        return conversationMsg;
    }

    public static ConversationMsg createPrivacyRoomInviteConversationMsg(
            String from_id,
            String to_id
    ) {
        ConversationMsg conversationMsg = new ConversationMsg();
        conversationMsg.cType = 1;

        conversationMsg.from_id = from_id;
        conversationMsg.to_id = to_id;
        conversationMsg.created_at = DateToolKit.getCurrentISOTime();

        ConversationMsg.ConversationMsgData covData = new ConversationMsg.ConversationMsgData();
        conversationMsg.cov_data = covData;
        // cMsgId is taken from the new message's client_msg_id. data is attached to covData right
        // away, before the attrs are filled.
        covData.cMsgId = conversationMsg.client_msg_id;
        covData.mType = 104;

        ConversationMsg.Data data = new ConversationMsg.Data();
        covData.data = data;

        data.text = MessageUtils.getString(R.string.str_private_room_chat_sytarex);

        data.attrs = new HashMap<>();

        decorateUserAttrs(data.attrs);
        decorateSingleMsgAttrs(data.attrs);
        // Added last; it shares no key with the user or SINGLE attrs, so nothing is overwritten.
        decoratePrivacyRoomAttrs(data.attrs);


        return conversationMsg;
    }

    public static ConversationMsg createMiniGameConversationMsg(
            String from_id,
            String to_id,
            String miniGameType,
            String miniGameIcon,
            String miniGameName) {
        ConversationMsg conversationMsg = new ConversationMsg();
        conversationMsg.cType = 1;

        conversationMsg.from_id = from_id;
        conversationMsg.to_id = to_id;
        conversationMsg.created_at = DateToolKit.getCurrentISOTime();

        ConversationMsg.ConversationMsgData covData = new ConversationMsg.ConversationMsgData();
        conversationMsg.cov_data = covData;
        covData.cMsgId = conversationMsg.client_msg_id;
        // mType 103; the countdown of 30 passed below is stored as the string "30".
        covData.mType = 103;

        ConversationMsg.Data data = new ConversationMsg.Data();
        covData.data = data;

        data.text = MessageUtils.getString(R.string.mini_game_sytarex);

        data.attrs = new HashMap<>();

        decorateUserAttrs(data.attrs);
        decorateSingleMsgAttrs(data.attrs);
        decorateMiniGameAttrs(data.attrs, miniGameType, miniGameIcon, miniGameName, 30);

        return conversationMsg;
    }

    /**
     * For cType 1 both ids are joined with the lexicographically smaller one first. Both sides
     * therefore get the same key: from "b7" to "a3" gives "a3b7", and from "a3" to "b7" also gives
     * "a3b7". Any other cType just returns to_id. For cType 1, both ids must be non-null, or
     * compareTo throws.
     */
    public static String createConversationId(int cType, String from_id, String to_id) {
        String result = "";
        if (cType != 1) {
            result = to_id;
        } else {
            if (from_id.compareTo(to_id) > 0) {
                result = (to_id + from_id);
            } else {
                result = (from_id + to_id);
            }
        }
        return result;
    }

    public static void sendConversationMsgToRN(ConversationMsg conversationMsg,
                                               boolean readed,
                                               int unReadCount) {
        // Fills the user fields from the message's own getters and then takes the full path below.
        sendConversationMsgToRN(conversationMsg,
                conversationMsg.getMsgUserId(),
                conversationMsg.getMsgUserIcon(),
                conversationMsg.getMsgUserSex(),
                conversationMsg.getMsgUserName(),
                readed, unReadCount);
    }

    public static void sendConversationMsgToRN(ConversationMsg conversationMsg,
                                               String userId,
                                               String userIcon,
                                               String userSex,
                                               String userName,
                                               boolean readed,
                                               int unReadCount) {
        try {
            // For the current user's own outgoing message that carries to_info, the recipient's
            // id, name, sex and icon replace the sender's. The RN side then shows the other party.
            if (conversationMsg.hasToUserInfo() && GlobalUserState.INSTANCE.isSelf(conversationMsg.getMsgUserId())) {
                userId = conversationMsg.cov_data.data.to_info.get("USER_ID");
                userName = conversationMsg.cov_data.data.to_info.get("USER_NAME");
                userSex = conversationMsg.cov_data.data.to_info.get("USER_SEX");
                userIcon = conversationMsg.cov_data.data.to_info.get("USER_ICON");
            }

            WritableMap writableMap = Arguments.createMap();
            // Feedback messages override the attr-based MSG_TYPE with the fixed value FEEDBACK.
            if (!conversationMsg.isFeedBack()) {
                writableMap.putString("MSG_TYPE", conversationMsg.getMsgTypeFromAttrs());
            } else {
                writableMap.putString("MSG_TYPE", "FEEDBACK");
            }


            // For mType -7 the title is used first, then the text, and finally the image shorthand
            // string when both are empty.
            if (conversationMsg.cov_data.mType == -7) {
                if (!TextUtils.isEmpty(conversationMsg.getMsgTitle())) {
                    writableMap.putString("CHAT_MESSAGE", conversationMsg.getMsgTitle());
                } else if (!TextUtils.isEmpty(conversationMsg.getMsgText())) {
                    writableMap.putString("CHAT_MESSAGE", conversationMsg.getMsgText());
                } else {
                    writableMap.putString("CHAT_MESSAGE", MessageUtils.getString(R.string.lcim_message_shorthand_image));
                }
            } else if (conversationMsg.cov_data.mType == -8) {
                // mType -8 maps the events birthday_bless and birthday_discount to fixed strings;
                // any other event falls back to the message text.
                if (TextUtils.equals(conversationMsg.cov_data.data.event, "birthday_bless")) {
                    writableMap.putString("CHAT_MESSAGE", MessageUtils.getString(R.string.str_birthday_wishes));
                } else if (TextUtils.equals(conversationMsg.cov_data.data.event, "birthday_discount")) {
                    writableMap.putString("CHAT_MESSAGE", MessageUtils.getString(R.string.str_birthday_package));
                } else {
                    writableMap.putString("CHAT_MESSAGE", conversationMsg.getMsgText());
                }
            } else {
                writableMap.putString("CHAT_MESSAGE", conversationMsg.getMsgText());
            }

            writableMap.putString("MESSAGE_TYPE", "MESSAGE_TYPE_CHAT");

            writableMap.putString("USER_ID", userId);
            writableMap.putString("USER_NAME", userName);
            writableMap.putString("USER_SEX", userSex);
            writableMap.putString("GIFT_TYPE", conversationMsg.fromAttrs("GIFT_TYPE"));

            // A null icon is sent as an empty string, while null id, name or sex are passed
            // through as they are.
            if (userIcon == null) {
                writableMap.putString("USER_ICON", "");
            } else {
                writableMap.putString("USER_ICON", userIcon);
            }

            // The message time goes out as a decimal string of the long returned by
            // getMsgTimeLong.
            writableMap.putString("CHAT_TIME", String.valueOf(conversationMsg.getMsgTimeLong()));

            if (!TextUtils.isEmpty(conversationMsg.gid)) {
                writableMap.putString("GID", conversationMsg.gid);
            }

            // The unread count is added only when positive; 0 or a negative value leaves the key
            // out.
            if (unReadCount > 0) {
                writableMap.putInt("UNREAD_COUNT", unReadCount);
            }

            // Family messages are forced to READ when the group-notice disable setting is on,
            // whatever value the caller passed.
            if (FamilyTools.IsFamilyMsg(conversationMsg.getMsgTypeFromAttrs())) {
                boolean disableFamilyNotice = GlobalConfig.GetGroupNoticeDisable(Environment.GetAppContext());
                if (disableFamilyNotice) {
                    readed = true;
                }
            }

            // Any non-empty CHAT_AT_ROOM_ID also forces READ. If attrs is null this line throws,
            // and the catch below drops the event.
            String room_id = conversationMsg.cov_data.data.attrs.get("CHAT_AT_ROOM_ID");
            if (!TextUtils.isEmpty(room_id)) {
                readed = true;
            }
            writableMap.putBoolean("READ", readed);
            writableMap.putInt("mType", conversationMsg.cov_data.mType);

            String sendType = conversationMsg.cov_data.data.attrs.get("SEND_TYPE");
            if (!TextUtils.isEmpty(sendType)) {
                writableMap.putString("SEND_TYPE", sendType);
            }
            // The map is posted only after every field is set; an exception at any earlier step
            // skips the post.
            RoomSocketEngineHelper.sendEventToRn("EVENT_CHAT", writableMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ConversationMsgWrapper wrapperConversationMsgForClient(ConversationMsg conversationMsg) {
        // Client-side wrapper: markServer is not called, unlike the server variant below.
        return new ConversationMsgWrapper(conversationMsg);
    }

    public static ConversationMsgWrapper wrapperConversationMsgForServer(ConversationMsg conversationMsg) {
        ConversationMsgWrapper wrapper = new ConversationMsgWrapper(conversationMsg);
        wrapper.markServer();
        return wrapper;
    }

    public static ConversationMsgWrapper wrapperConversationMsgDBEntity(ConversationMsgDBEntity conversationMsgDBEntity) {
        // The stored content JSON is turned back into a message. The entity supplies the
        // conversation id, local id, local file path and state, which the content JSON does not
        // provide here.
        ConversationMsg conversationMsg = GsonTurnToolKit.turn(conversationMsgDBEntity.getContent(), ConversationMsg.class);
        ConversationMsgWrapper wrapper = new ConversationMsgWrapper(conversationMsg);
        wrapper.getRealMsg().client_conversationId = conversationMsgDBEntity.getConversationId();
        wrapper.markServer();

        wrapper.getRealMsg().setLocalId(conversationMsgDBEntity.getMsgId());
        wrapper.getRealMsg().setLocalFilePath(conversationMsgDBEntity.getLocalFilePath());

        wrapper.setState(conversationMsgDBEntity.getMsgState());
        return wrapper;
    }

    /**
     * For failed rows created_at is refreshed and the wrapper is marked client, where the plain DB
     * variant marks it server; the state still comes from the entity.
     */
    public static ConversationMsgWrapper wrapperFailedConversationMsgDBEntity(ConversationMsgDBEntity conversationMsgDBEntity) {
        ConversationMsg conversationMsg = GsonTurnToolKit.turn(conversationMsgDBEntity.getContent(), ConversationMsg.class);
        ConversationMsgWrapper wrapper = new ConversationMsgWrapper(conversationMsg);
        wrapper.getRealMsg().refreshCreateAt();
        wrapper.getRealMsg().client_conversationId = conversationMsgDBEntity.getConversationId();
        wrapper.getRealMsg().setLocalId(conversationMsgDBEntity.getMsgId());
        wrapper.getRealMsg().setLocalFilePath(conversationMsgDBEntity.getLocalFilePath());

        wrapper.setState(conversationMsgDBEntity.getMsgState());
        wrapper.markClient();
        return wrapper;
    }

    /**
     * A null input yields an empty list, never null, and each element is marked as a server
     * message.
     */
    public static List<ConversationMsgWrapper> wrapperServerConversationMsgList(List<ConversationMsg> conversationMsgList) {
        List<ConversationMsgWrapper> wrapperList = new ArrayList<>();
        if (conversationMsgList != null) {
            for (ConversationMsg msg : conversationMsgList) {
                wrapperList.add(wrapperConversationMsgForServer(msg));
            }
        }

        return wrapperList;
    }

    /**
     * Uses the current user from GlobalUserState; every builder in this class calls this version.
     */
    public static void decorateUserAttrs(Map<String, String> attrs) {
        decorateUserAttrs(attrs,
                GlobalUserState.INSTANCE.getUserIcon(),
                GlobalUserState.INSTANCE.getUserId(),
                GlobalUserState.INSTANCE.getUserSex(),
                GlobalUserState.INSTANCE.getUserName());
    }

    public static void decorateUserAttrs(Map<String, String> attrs,
                                         String userIcon,
                                         String userId,
                                         int userSex,
                                         String userName) {
        attrs.put("USER_ICON", userIcon);
        attrs.put("USER_ID", userId);
        // Sex is stored as a decimal string, for example 2 becomes "2". put overwrites, so a
        // second call replaces all four values.
        attrs.put("USER_SEX", Integer.toString(userSex));
        attrs.put("USER_NAME", userName);
    }

    public static void decorateSingleMsgAttrs(Map<String, String> attrs) {
        // SINGLE and FAMILY share the MSG_TYPE key, so whichever decorator runs last wins.
        attrs.put("MSG_TYPE", "SINGLE");
    }

    public static void decorateGroupMsgAttrs(Map<String, String> attrs) {
        attrs.put("MSG_TYPE", "FAMILY");
    }

    public static void decoratePrivacyRoomAttrs(Map<String, String> attrs) {
        // The countdown is fixed at the string "30", matching the 30 the mini-game builder passes.
        attrs.put("PRIVACY_COUNTDOWN_TIME", "30");
    }

    public static void decorateMiniGameAttrs(Map<String, String> attrs,
                                             String miniGameType,
                                             String miniGameIcon,
                                             String miniGameName,
                                             int miniGameCountDownTime) {
        attrs.put("MINI_GAME_TYPE", miniGameType);
        attrs.put("MINI_GAME_ICON", miniGameIcon);
        attrs.put("MINI_GAME_NAME", miniGameName);
        attrs.put("MINI_COUNTDOWN_TIME", Integer.toString(miniGameCountDownTime));
    }

    public static void decorateInviteAttrs(Map<String, String> attrs,
                                           String game_type,
                                           String roomId,
                                           String roomPassword,
                                           String sub_type) {
        // ROOM_ID and GAME_TYPE are always written, even when null; the password and child_type
        // are written only when non-empty.
        attrs.put("ROOM_ID", roomId);
        attrs.put("GAME_TYPE", game_type);
        if (!TextUtils.isEmpty(roomPassword)) {
            attrs.put("ROOM_PASSWORD", roomPassword);
        }

        if (!TextUtils.isEmpty(sub_type)) {
            attrs.put("child_type", sub_type);
        }
    }

    /**
     * Checks run in order and stop at the first gap. Any exception, such as a null msg, also
     * yields false.
     */
    public static boolean checkConversationMsgIsAvailable(ConversationMsg msg) {
        try {
            if (TextUtils.isEmpty(msg.from_id)) {
                return false;
            }

            // to_id is required only for messages that are not group messages; group messages are
            // addressed by gid.
            if (!msg.isGroup() && TextUtils.isEmpty(msg.to_id)) {
                return false;
            }

            if (TextUtils.isEmpty(msg.created_at)) {
                return false;
            }

            if (msg.cov_data == null) {
                return false;
            }

            if (msg.cov_data.data == null) {
                return false;
            }

            if (msg.cov_data.data.attrs == null) {
                return false;
            }

            Map<String, String> attrs = msg.cov_data.data.attrs;

            // containsKey accepts a key that maps to null, so only the presence of the key is
            // checked, not its value.
            if (!attrs.containsKey("USER_ID")) {
                return false;
            }

            if (!attrs.containsKey("USER_NAME")) {
                return false;
            }

            if (!attrs.containsKey("USER_SEX")) {
                return false;
            }

            if (!attrs.containsKey("MSG_TYPE")) {
                return false;
            }

            // image, audio and -6 messages must carry a file
            if ((msg.cov_data.mType == -2
                    || msg.cov_data.mType == -3
                    || msg.cov_data.mType == -6) && (
                    msg.cov_data.data.file == null
            )) {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getRecordPathByCurrentTime(Context context) {
        // The path is only computed and no file is created. Two calls in the same millisecond
        // return the same path.
        File dirFile = StorageToolKit.getAvailableCacheDir(context);
        File file = new File(dirFile, "record_" + System.currentTimeMillis());
        return file.getAbsolutePath();
    }


    public static String wrapperConversationMsgForRoomTempMsg(ConversationMsg conversationMsg) {
        // 过滤宠物消息
        if (
                conversationMsg.isFeedBack
                        // 群聊
                        || conversationMsg.isGroup()
                        // 数据不齐全
                        || conversationMsg.cov_data == null
                        || conversationMsg.cov_data.data == null
                        || conversationMsg.cov_data.data.attrs == null
                        // 过滤宠物类型的消息
                        || filterForPet(conversationMsg)

                        || TextUtils.isEmpty(conversationMsg.from_id)
                        // 不是自己发的
                        || TextUtils.equals(conversationMsg.from_id, GlobalUserState.getGlobalState().getUserId())
                ) {
            // An empty string means "nothing to forward"; callers must treat "" as no message.
            return "";
        }


        int mType = conversationMsg.cov_data.mType;
        // 是文本类型不是图片
        // 100 邀请消息也是文本消息
        String messageStr;
        // Images become a fixed placeholder label, so the JSON never carries a file path or URL.
        if (mType == -2) {
            messageStr = "[图片]";
        } else if (mType == -1 || mType == 100 || mType == 101 || mType == 107) {
            messageStr = conversationMsg.cov_data.data.text;
        } else {
            return "";
        }
        // The JSON is built by hand. Each string value goes through JSONObject.quote for escaping,
        // chat_type is the raw mType number, and sex passes through toJsonInteger so it appears as
        // a bare number or null.
        return "{\"type\":\"chat\",\"payload\":{\"type\":\"lobby_temporary_msg\",\"message\":" + JSONObject.quote(messageStr) + ",\"chat_type\":" + conversationMsg.cov_data.mType + ",\"display_alert\":true,\"to\":{\"users\":[{\"id\":" + JSONObject.quote(conversationMsg.to_id) + "}]},\"from\":{\"name\":" + JSONObject.quote(conversationMsg.cov_data.data.attrs.get("USER_NAME")) + ",\"image\":" + JSONObject.quote(conversationMsg.cov_data.data.attrs.get("USER_ICON")) + ",\"id\":" + JSONObject.quote(conversationMsg.from_id) + ",\"sex\":" + toJsonInteger(conversationMsg.cov_data.data.attrs.get("USER_SEX")) + "}},\"msg_type\":\"message\"}";
    }

    /**
     * Produces a JSON number literal or the literal null. For example, " 2 " gives "2", "abc"
     * gives "null", and a value too big for a long also gives "null" because parseLong throws.
     */
    private static String toJsonInteger(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return Long.toString(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return "null";
        }
    }

    private static boolean filterForPet(ConversationMsg conv) {
        // True only when GIFT_SHOW_MSGBOX is exactly the string "false"; a missing key or any
        // other value keeps the message.
        return android.text.TextUtils.equals("false", conv.cov_data.data.attrs.get("GIFT_SHOW_MSGBOX"));
    }
}
