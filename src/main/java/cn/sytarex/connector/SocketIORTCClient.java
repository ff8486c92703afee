/*
 * Signaling client that carries WebRTC offers, answers, ICE candidates and room-control messages
 * over a Socket.IO connection and reports incoming events to an AppRTCClient.SignalingEvents
 * listener. Public calls post named tasks onto an executor shared through
 * MultiPeerConnectionClient, and socket callbacks hand their work to the same executor. Those
 * tasks share the room state, the socket and the record of unacknowledged messages. Each outgoing
 * action message stays in that record until the server answers with a dataReceive carrying its
 * UUID, and everything still held is sent again when the socket opens. connectToRoom must run
 * before the other senders, which otherwise report an error or drop the message.
 */
package cn.sytarex.connector;

import android.text.TextUtils;

import cn.sytarex.connect.model.Answer;
import cn.sytarex.connect.model.BaseModel;
import cn.sytarex.connect.model.CloseVideo;
import cn.sytarex.connect.model.DirectAnswer;
import cn.sytarex.connect.model.DirectOffer;
import cn.sytarex.connect.model.EnterRoom;
import cn.sytarex.connect.model.IceState;
import cn.sytarex.connect.model.KeeAlive;
import cn.sytarex.connect.model.MediaAnswer;
import cn.sytarex.connect.model.MediaOffer;
import cn.sytarex.connect.model.Message;
import cn.sytarex.connect.model.MultiVideoMap;
import cn.sytarex.connect.model.Mute;
import cn.sytarex.connect.model.MuteAll;
import cn.sytarex.connect.model.RtcRoom;
import cn.sytarex.connect.model.ScreenShareMessage;
import cn.sytarex.connect.model.UserLeave;
import cn.sytarex.orbit.MultiPeerConnectionClient;
import cn.sytarex.orbit.OrbitLogger;
import cn.sytarex.orbit.manager.OrbitManager;
import cn.sytarex.orbit.manager.SequenceExecutor;
import cn.sytarex.sdk.model.Broadcast;
import cn.sytarex.sdk.model.RoomInfo;
import cn.sytarex.sdk.model.User;
import cn.sytarex.service.SytarexApplication;
import cn.sytarex.support.GsonHelper;

import io.socket.engineio.client.Transport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bradarex.apprtc.AppRTCClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class SocketIORTCClient implements AppRTCClient {
    private static final String TAG = "Olive";
    /**
     * Shared executor obtained in the constructor; if it is null, executeAction drops every task,
     * including sends, reconnects and keepalives.
     */
    private SequenceExecutor executor;
    private String mRoomUrl;
    private String mEnterRoom;
    /**
     * Starts as NEW, becomes CONNECTED when connecting begins, CLOSED on disconnect and ERROR
     * after the first reported error; most senders run only while it is CONNECTED.
     */
    private ConnectionState mRoomState;
    private AppRTCClient.SignalingEvents events;
    SignalSocketIO mSocket;
    private RoomInfo mRoomInfo;
    private RtcRoom mRtcRoom;
    private User mSelf;
    private User mToUserInfo;
    private String mUuid;
    /**
     * Only the first CAN_ENTER_ROOM message enters the room; every later one finishes the room
     * instead.
     */
    private boolean hasCanEnterRoom = true;

    /**
     * Messages sent through sendMessage that the server has not yet acknowledged, keyed by
     * messageUUID; insertion order is kept so that a resend on socket open repeats them in their
     * original order.
     */
    private Map<String, BaseModel> mMsgRecord = new LinkedHashMap<String, BaseModel>();
    /**
     * Reused for every socket status report; only its STATUS entry is overwritten each time.
     */
    Map<String, String> map_value = new HashMap<>();
    /**
     * Time in milliseconds of the last socket open; it stays 0 until the first open, so the
     * duration reported before then is measured from the epoch.
     */
    private long durTime = 0;


    public SocketIORTCClient(AppRTCClient.SignalingEvents events, User selfUser, String room) {
        this.events = events;
        this.mRoomState = ConnectionState.NEW;
        this.mSelf = selfUser;
        this.mRoomUrl = room;
        initActionThread();
    }

    /**
     * Called from the constructor so that every later executeAction call has an executor to post
     * to.
     */
    private void initActionThread() {
        executor = MultiPeerConnectionClient.getInstance().shareSequenceExecutor();
    }

    private void executeAction(String name, Runnable runnable) {
        executeAction(name, runnable, 0);
    }

    /**
     * Task names are suffixed with this object's hashCode so that the tasks of separate clients on
     * the shared executor can be told apart.
     */
    private void executeAction(String name, Runnable runnable, long delay) {
        if (executor != null) {
            executor.executeDelay(name + "[" + hashCode() + "]", runnable, delay);
        }
    }

    @Override
    public void connectToRoom(final RoomInfo roomInfo) {
        // The room info and id are stored on the caller's thread, before the connect task runs, so
        // later tasks build messages from them.
        mRoomInfo = roomInfo;
        mEnterRoom = roomInfo.getId();
        executeAction("connectToRoom", () -> connectToRoomInternal(mRoomUrl));
    }

    @Override
    public void disconnectFromRoom() {
        executeAction("disconnectFromRoom", () -> disconnectFromRoomInternal());
    }

    //---------------private methods------------------------------
    private void connectToRoomInternal(String endpoint) {
        // Clearing the record means messages left unacknowledged by an earlier socket are not
        // resent to the new one.
        mMsgRecord.clear();
        // The state is CONNECTED before the socket has opened, so senders already accept messages;
        // these are recorded and resent by onSocketIOOpened once the socket opens.
        this.mRoomState = ConnectionState.CONNECTED;
        // Closes any earlier socket first, so only one socket at a time delivers events to this
        // client.
        disconnectSocket();
        this.mSocket = new SignalSocketIO(endpoint);

        mSocket.registerListener("message", args -> {
            executeAction("receive socket msg", () -> {
                String data = null;
                if (args.length > 0) {
                    data = args[0].toString();
                }
                OrbitLogger.log(TAG, "receive socket msg:" + data);
                if (data != null) {
                    try {
                        // Strip the leading packet type digits before the JSON array
                        while (data.length() > 0) {
                            char first = data.charAt(0);
                            if (first >= '0' && first <= '9') {
                                data = data.substring(1);
                            } else {
                                break;
                            }
                        }
                        JSONArray strings = new JSONArray(data);

                        String message = null;
                        String type = null;
                        // An element equal to "action" or "dataReceive" sets the type, and any
                        // other element becomes the message, so in a longer array the last such
                        // element wins; for ["dataReceive","abc"] the type is dataReceive and the
                        // message is "abc".
                        for (int i = 0, size = strings.length(); i < size; i++) {
                            Object element = strings.get(i);
                            if (TextUtils.equals("action", element.toString()) || TextUtils.equals("dataReceive", element.toString())) {
                                type = element.toString();
                            } else {
                                message = element.toString();
                            }
                        }
                        if (TextUtils.equals(type, "action")) {
                            onActionMessage(message);
                        } else if (TextUtils.equals(type, "dataReceive")) {
                            // A dataReceive frame acknowledges one of our sent messages, so it is
                            // dropped from the resend record.
                            removeMessageFromMsgRecord(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        });

        mSocket.registerListener("error", args -> {
            executeAction("handleSocketError", () -> {
                // Seconds since the last open, reported as the session duration before deciding
                // what to do with the error.
                int mDurTime = (int) ((System.currentTimeMillis() - durTime) / 1000);
                SytarexApplication.getInstance().getReporter().onEventValue("OLIVE_DUR_TIME", mDurTime);
                if (map_value != null) {
                    map_value.put("STATUS", "socket_error");
                    SytarexApplication.getInstance().getReporter().onEvent("event_socket", map_value);
                }
                // With no live peer connection the whole channel is closed; otherwise the same
                // socket is reopened after 2000 ms, unless the client has been closed or has
                // already failed.
                if (!MultiPeerConnectionClient.getInstance().hasLivingPeerConnection()) {
                    OrbitLogger.log(TAG, "call: Socket.EVENT_ERROR ");
                    // If there's no other peer connection now, notify the outer to finish the activity
                    if (events != null) {
                        events.onChannelClose(mEnterRoom);
                    }
                } else {
                    if (mRoomState != ConnectionState.CLOSED && mRoomState != ConnectionState.ERROR) {
                        executeAction("reconnectSocketRTClient", () -> {
                            if (mSocket != null) {
                                mSocket.openSocket();
                            }
                        }, 2 * 1000);
                    }
                }
            });
        });

        mSocket.registerListener("open", args -> {
            executeAction("handleSocketOpen", () -> {
                if (map_value != null) {
                    map_value.put("STATUS", "socket_open");
                    SytarexApplication.getInstance().getReporter().onEvent("event_socket", map_value);
                }
                durTime = System.currentTimeMillis();
                onSocketIOOpened();
            });
        });

        // Runs on the socket's own thread rather than through the executor, so the header
        // decorator can change the request headers before each transport request goes out.
        mSocket.registerListener("transport", args -> {
            try {
                Transport t = (Transport) args[0];
                t.on("requestHeaders", args1 -> {
                    try {
                        Map map = (Map) args1[0];
                        if (OrbitManager.INSTANCE.getOliveHeadDecorate() != null) {
                            OrbitManager.INSTANCE.getOliveHeadDecorate().decorateSocketHeader(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        mSocket.openSocket();
        OrbitLogger.log(TAG, "create a new SocketIO: ");
    }


    /**
     * Setting CLOSED stops the keepalive loop at its next run and keeps the error handler from
     * reconnecting.
     */
    private void disconnectFromRoomInternal() {
        OrbitLogger.log(TAG, "Disconnect. Room state: " + this.mRoomState);
        this.mRoomState = ConnectionState.CLOSED;
        disconnectSocket();
    }

    //-----------------------DataChannel of Socket.IO -----------------------------
    @Override
    public void sendOfferSdp(int connectorId, final SessionDescription sdp) {
        executeAction("sendOfferSdp", () -> {
            if (mRoomState != ConnectionState.CONNECTED) {
                reportError("Sending offer SDP in non connected state.");
                return;
            }
            // Only the offer carries room and user info, and every SDP message carries the
            // connector id so the receiver can match it to one peer connection.
            MediaOffer mediaOffer = new MediaOffer(mRoomInfo, mSelf, sdp.type.canonicalForm(), sdp.description);
            mediaOffer.setConnectorId(connectorId);
            sendMessage(mediaOffer);

        });
    }

    @Override
    public void sendAnswerSdp(int connectorId, final SessionDescription sdp) {
        executeAction("sendAnswerSdp", () -> {
            if (mRoomState != ConnectionState.CONNECTED) {
                reportError("Sending offer SDP in non connected state.");
                return;
            }
            DirectAnswer directAnswer = new DirectAnswer(sdp.description);
            directAnswer.setConnectorId(connectorId);
            sendMessage(directAnswer);
        });
    }

    @Override
    public void sendLocalIceCandidate(int connectorId, final IceCandidate candidate) {
        // Unlike the other senders, this one does not check the room state.
        executeAction("sendLocalIceCandidate", () -> sendLocalIceCandidateInternal(connectorId, candidate));
    }

    /**
     * Unlike the other senders this skips the room-state check.
     */
    @Override
    public void broadcastMessage(String connectorId, String message) {
        executeAction("broadcastMessage", () -> {
            Broadcast broadcast = new Broadcast();
            broadcast.connectorId = connectorId;
            broadcast.setMessage(message);
            sendMessage(broadcast);
        });
    }

    /**
     * Builds the protocol's own IceCandidate model, which is separate from
     * org.webrtc.IceCandidate, and tags it with the current room, the local user and the connector
     * id.
     */
    private void sendLocalIceCandidateInternal(int connectorId, final IceCandidate candidate) {
        cn.sytarex.connect.model.IceCandidate iceCandidate = new cn.sytarex.connect.model.IceCandidate();
        iceCandidate.setRoomInfo(mRoomInfo);
        iceCandidate.setUserInfo(mSelf);
        iceCandidate.setCandidate(candidate);
        iceCandidate.setConnectorId(connectorId);
        sendMessage(iceCandidate);
    }

    /**
     * Last mute value sent successfully; it stays null until the first send, so the first call is
     * never skipped.
     */
    private Boolean mLastStopAudio = null;

    @Override
    public void closeVideo(boolean stop) {
        executeAction("closeVideo", () -> {
            if (mRoomState != ConnectionState.CONNECTED) {
                reportError("Sending offer SDP in non connected state.");
                return;
            }
            CloseVideo closeVideo = new CloseVideo(stop);
            sendMessage(closeVideo);
        });
    }

    @Override
    public void mute(boolean stop) {
        executeAction("mute", () -> {
            // A repeated mute request with the same value is skipped; the value is stored only
            // after a send, so a call refused for the wrong state can be retried.
            if (mLastStopAudio != null && mLastStopAudio == stop) {
                return;
            }

            if (mRoomState != ConnectionState.CONNECTED) {
                reportError("Sending offer SDP in non connected state.");
                return;
            }
            Mute mute = new Mute(stop);
            sendMessage(mute);
            mLastStopAudio = stop;
        });
    }

    @Override
    public void sendCustomMessage(String json) {
        // This sender bypasses sendMessage, so the message is not recorded and is not resent on
        // reopen; when not connected it is dropped without reporting an error.
        executeAction("sendCustomMessage", () -> {
            if (mRoomState != ConnectionState.CONNECTED) {
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put("action");
                JSONObject jsonObject = new JSONObject(json);
                jsonArray.put(jsonObject);
                mSocket.sendMessage("2" + jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void muteAll(boolean stop) {
        executeAction("muteAll", () -> {
            if (mRoomState != ConnectionState.CONNECTED) {
                reportError("Sending offer SDP in non connected state.");
                return;
            }
            sendMessage(new MuteAll());
        });

    }

    @Override
    public void sendIceState(PeerConnection.IceConnectionState iceConnectionState, int connectorId) {
        executeAction("sendIceState", () -> {
            if (mRoomState != ConnectionState.CONNECTED) {
                reportError("Sending offer SDP in non connected state.");
                return;
            }
            // The ICE state is sent as its lower-cased enum name, for example CONNECTED becomes
            // "connected".
            sendMessage(new IceState(iceConnectionState.toString().toLowerCase(), connectorId));
        });
    }

    @Override
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidateArray) {

    }

    /**
     * Acknowledges the message first, then dispatches on its action, and afterwards checks the
     * "message" action separately for sub-typed notifications; a JSON parse failure moves the
     * client to ERROR, while other failures are only logged.
     */
    public void onActionMessage(String message) {
        String type;
        try {
            JSONObject json = new JSONObject(message);
            type = json.optString("action");

            String mesageUUID = json.optString("messageUUID");
            // optString returns an empty string when messageUUID is absent, so an acknowledgement
            // is sent even then.
            sendDataReceived(mesageUUID);//暂不做判断直接回传ack
            IWebSocketDefines.MsgType msgType = IWebSocketDefines.MsgType.getMsgType(type);
            if (msgType != null) {
                switch (msgType) {
                    case ROOM_INFO:
                        // Room info replaces the local user and room id with the server's values
                        // before the listener is told about the connection and the remote user.
                        mRtcRoom = GsonHelper.getGson().fromJson(message, RtcRoom.class);
                        mSelf = mRtcRoom.getSelf();
                        mEnterRoom = mRtcRoom.roomInfo.getId();
                        int connectorId = mRtcRoom.getConnectorId();
                        mToUserInfo = mRtcRoom.getToUserInfo();
                        events.onConnectedToRoom(mRtcRoom);
                        events.onConnectedUserStatus(mEnterRoom, connectorId, mToUserInfo);
                        break;
                    case MEDIA_ANSWER:
                        MediaAnswer mediaAnswer = GsonHelper.getGson().fromJson(message, MediaAnswer.class);
                        // Both MEDIA_ANSWER and ANSWER are delivered as ANSWER descriptions for
                        // the connector id carried in the message.
                        SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, mediaAnswer.getSdpAnswer());
                        events.onRemoteDescription(mediaAnswer.getConnectorId(), sessionDescription);
                        break;
                    case USER_LEAVE:
                        UserLeave userLeave = GsonHelper.getGson().fromJson(message, UserLeave.class);
                        events.onUserLeave(mEnterRoom, userLeave);
                        break;
                    case JOIN_ROOM:
                        EnterRoom enterRoom = GsonHelper.getGson().fromJson(message, EnterRoom.class);
                        events.onUserJoined(mEnterRoom, enterRoom.getUserInfo());
                        break;
                    case ICE_CANDIDATE:
                        cn.sytarex.connect.model.IceCandidate iceCandidate = GsonHelper.getGson().fromJson(message, cn.sytarex.connect.model.IceCandidate.class);
                        events.onRemoteCandidate(iceCandidate.getConnectorId(), iceCandidate.getIceCandidate());
                        break;
                    case ANSWER:
                        Answer answer = GsonHelper.getGson().fromJson(message, Answer.class);
                        SessionDescription description = new SessionDescription(SessionDescription.Type.ANSWER, answer.getSdpAnswer());
                        events.onRemoteDescription(answer.getConnectorId(), description);
                        break;
                    case DIRECT_OFFERS:
                        DirectOffer offer = GsonHelper.getGson().fromJson(message, DirectOffer.class);
                        SessionDescription offerDescription = new SessionDescription(SessionDescription.Type.OFFER, offer.offer.sdp);
                        events.onRemoteDescription(offer.getConnectorId(), offerDescription);
                        break;
                    case CAN_ENTER_ROOM:
                        // The flag is cleared after the first entry, so a repeated permission is
                        // taken as a signal to finish the room.
                        if (hasCanEnterRoom) {
                            handleCanEnterRoom();
                            hasCanEnterRoom = false;
                        } else {
                            events.onFinishRoom();
                        }
                        break;
                }
            }
            if (TextUtils.equals("message", type)) {
                String messageType = json.optString("type");
                // The uuid message sets mUuid, which the muteAll branch below compares against to
                // tell our own mute-all from someone else's.
                if (TextUtils.equals("uuid", messageType)) {
                    String uuid = json.optString("data");
                    if (!TextUtils.isEmpty(uuid)) {
                        mUuid = uuid;
                        events.onEnterRoom(mEnterRoom, uuid);
                    }
                } else if (TextUtils.equals("stateChange", messageType)) {
                    cn.sytarex.connect.model.Message msg = GsonHelper.getGson().fromJson(message, cn.sytarex.connect.model.Message.class);
                    Message.Data data = msg.getData();
                    String uuid = data.getUuid();
                    boolean stopAudio = data.getMute();
                    boolean stopVideo = data.getVideo();
                    events.onChangeMuteStatus(mEnterRoom, uuid, stopAudio, stopVideo);
                } else if (TextUtils.equals("screenShare", messageType)) {
                    ScreenShareMessage screenShareMessage = GsonHelper.getGson().fromJson(message, ScreenShareMessage.class);
                    events.onShareScreen(mEnterRoom, screenShareMessage);
                } else if (TextUtils.equals("showVideoMap", messageType)) {
                    MultiVideoMap screenShareMessage = GsonHelper.getGson().fromJson(message, MultiVideoMap.class);
                    events.onVideoPairInfo(mEnterRoom, screenShareMessage);
                } else if (TextUtils.equals("muteAll", messageType)) {
                    cn.sytarex.connect.model.Message muteMsg = GsonHelper.getGson().fromJson(message, cn.sytarex.connect.model.Message.class);
                    Message.Data data = muteMsg.getData();
                    String uuid = data.getUuid();
                    // A mute-all that carries our own uuid triggers no notification; for others,
                    // only a mute (not an unmute) is reported, with the sender's name.
                    if (TextUtils.equals(uuid, mUuid)) {
                        //主持人不提示
                    } else {
                        boolean mute = data.getMute();
                        if (mute) {
                            String muteName = data.getUserInfo().getName();
                            events.onMuteAll(mEnterRoom, muteName);
                        }
                    }
                } else if (TextUtils.equals("tip", messageType)) {
                    Broadcast broadcast = GsonHelper.getGson().fromJson(message, Broadcast.class);
                    events.onBroadcastReceived(mEnterRoom, broadcast.getMessage());
                }
            }
        } catch (JSONException e) {
            reportError("WebSocket message JSON parsing error: " + e.toString());
        } catch (Exception e) {
            OrbitLogger.log("SocketIO", "receive Msg error", e);
        }
    }

    /**
     * Notifies the listener, starts the 15 second keepalive loop and then queues the enter-room
     * request.
     */
    public void handleCanEnterRoom() {
        events.onSocketConnected("SocketIO");
        keepAlive();
        executeAction("handleCanEnterRoom", () -> {
            EnterRoom enter = new EnterRoom(mRoomInfo, mSelf);
            sendMessage(enter);
        });
    }

    /**
     * Logs at once, but the state change and callback run on the executor, so only the first error
     * reaches onChannelError; later ones find the state already ERROR.
     */
    private void reportError(final String errorMessage) {
        OrbitLogger.log(TAG, errorMessage);
        executeAction("reportError", () -> {
            if (mRoomState != ConnectionState.ERROR) {
                mRoomState = ConnectionState.ERROR;
                events.onChannelError(mEnterRoom, errorMessage);
            }
        });

    }

    private enum ConnectionState {NEW, CONNECTED, CLOSED, ERROR}

    /**
     * Every message is recorded under its messageUUID before the send, so it is resent on the next
     * open until the server acknowledges it; a failure is only printed and the message stays
     * recorded.
     */
    private void sendMessage(BaseModel baseModel) {
        try {
            String jsonMessage = baseModel.toJsonString(GsonHelper.getGson());
            mMsgRecord.put(baseModel.messageUUID, baseModel);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("action");
            JSONObject jsonObject = new JSONObject(jsonMessage);
            jsonArray.put(jsonObject);
            OrbitLogger.log(TAG, "sendMessage: " + jsonArray.toString());
            // Frames are ["action", payload] with a single leading digit, the same kind of type
            // prefix that the receive handler strips.
            mSocket.sendMessage("2" + jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acknowledgements are not recorded, so they are never resent.
     */
    private void sendDataReceived(String messageUuid) {
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("dataReceive");
            jsonArray.put(messageUuid);
            OrbitLogger.log(TAG, "sendDataReceived: " + jsonArray.toString());
            mSocket.sendMessage("2" + jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown or already removed UUIDs are ignored; only a real removal is logged.
     */
    private void removeMessageFromMsgRecord(String messageUuid) {
        try {
            BaseModel baseModel = mMsgRecord.remove(messageUuid);
            if (baseModel != null) {
                OrbitLogger.log(TAG, "remove messageUUID[" + messageUuid + "] success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the session duration and a socket_close status even when there was no socket to
     * close.
     */
    private void disconnectSocket() {
        if (mSocket != null) {
            mSocket.closeSocket();
            OrbitLogger.log(TAG, "disconnectSocket: close Socket done");
            mSocket = null;
        }
        int mDurTime = (int) ((System.currentTimeMillis() - durTime) / 1000);
        SytarexApplication.getInstance().getReporter().onEventValue("OLIVE_DUR_TIME", mDurTime);
        if (map_value != null) {
            map_value.put("STATUS", "socket_close");
            SytarexApplication.getInstance().getReporter().onEvent("event_socket", map_value);
        }
    }

    /**
     * Resends every message that is still unacknowledged, which covers sends made before the first
     * open as well as those lost before a reconnect.
     */
    private void onSocketIOOpened() {
        for (Map.Entry<String, BaseModel> item : mMsgRecord.entrySet()) {
            sendMessage(item.getValue());
        }
    }

    /**
     * Every 15 seconds this sends a keepalive and schedules itself again until the state is
     * CLOSED; an ERROR state does not stop it, and each keepalive stays recorded until the server
     * acknowledges it.
     */
    private void keepAlive() {
        executeAction("keepAlive", () -> {
            if (mRoomState != ConnectionState.CLOSED) {
                KeeAlive keeAlive = new KeeAlive();
                sendMessage(keeAlive);
                keepAlive();
            } else {
                OrbitLogger.log(TAG, "Socket[" + hashCode() + "] has been closed");
            }
        }, 15 * 1000);
    }
}
