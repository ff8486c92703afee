/*
 * Feeds JSON signalling messages into SocketIORTCClient.onActionMessage and checks which
 * SignalingEvents callback each one triggers, and with what arguments. setUp builds the listener
 * as a dynamic proxy that appends each callback's name and arguments to two parallel lists, and
 * argsOf reads back the latest call of a given name. Messages written by the model classes
 * IceCandidate and Broadcast are fed back in to check that they read back as sent. JUnit makes a
 * new instance for each test, so each test starts with a new client and empty lists.
 */
package cn.sytarex.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.sytarex.connect.model.IceCandidate;
import cn.sytarex.connect.model.RtcRoom;
import cn.sytarex.sdk.model.Broadcast;
import cn.sytarex.sdk.model.User;
import cn.sytarex.support.GsonHelper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.bradarex.apprtc.AppRTCClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.SessionDescription;

/**
 * The signalling messages as the room client reads them from the media server, and the ones it
 * writes read back after the server relays them.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketIORTCClientTest {
    /**
     * Callback names in call order, kept the same length as args so that a name's index finds its
     * arguments.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Argument arrays in the same order; Proxy passes null here for a callback without parameters.
     */
    private final List<Object[]> args = new ArrayList<>();
    private SocketIORTCClient client;

    @Before
    public void setUp() {
        // The handler answers every callback with null, so each call leaves only its name and
        // arguments behind.
        AppRTCClient.SignalingEvents events = (AppRTCClient.SignalingEvents) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{AppRTCClient.SignalingEvents.class}, (proxy, method, a) -> {
                    names.add(method.getName());
                    args.add(a);
                    return null;
                });
        client = new SocketIORTCClient(events, new User(), null);
    }

    /**
     * lastIndexOf picks the latest entry, so a test that triggers a callback twice reads the
     * second call; for a name never called it gives -1 and args.get throws.
     */
    private Object[] argsOf(String name) {
        return args.get(names.lastIndexOf(name));
    }

    @Test
    public void roomInfoStartsTheRoomWithItsRoleAndUsers() {
        // roomInfo carries connector 5, the room, our role and a user list; the client builds an
        // RtcRoom for onConnectedToRoom and also reports room id, connector id and target user
        // through onConnectedUserStatus.
        client.onActionMessage("{\"action\":\"roomInfo\",\"messageUUID\":\"m1\",\"connectorId\":5,\"code\":\"0\","
                + "\"roomInfo\":{\"id\":\"r1\"},\"self\":{\"id\":\"7\",\"role\":\"answer\"},"
                + "\"toUserInfo\":{\"uuid\":\"u2\"},\"userList\":[{\"uuid\":\"u2\",\"mute\":true,\"videoActivate\":false}]}");

        RtcRoom room = (RtcRoom) argsOf("onConnectedToRoom")[0];
        assertTrue(room.isValidRoom());
        assertEquals("answer", room.getSelf().getRole());
        User listed = room.getUserList().get(0);
        // The JSON booleans mute true and videoActivate false come back on User as strings, hence
        // parseBoolean.
        assertTrue(Boolean.parseBoolean(listed.getMuteStatus()));
        assertFalse(Boolean.parseBoolean(listed.getVideoActivate()));
        Object[] status = argsOf("onConnectedUserStatus");
        assertEquals("r1", status[0]);
        assertEquals(5, status[1]);
        assertEquals("u2", ((User) status[2]).getUuid());
    }

    @Test
    public void answersAndOffersBecomeRemoteDescriptionsOfTheirConnector() {
        // mediaAnswer carries a bare sdpAnswer string, while directOffers nests sdp and type in an
        // offer object; both end in onRemoteDescription(connectorId, description).
        client.onActionMessage("{\"action\":\"mediaAnswer\",\"connectorId\":3,\"sdpAnswer\":\"v=0 a\"}");
        SessionDescription answer = (SessionDescription) argsOf("onRemoteDescription")[1];
        assertEquals(3, argsOf("onRemoteDescription")[0]);
        assertEquals(SessionDescription.Type.ANSWER, answer.type);
        assertEquals("v=0 a", answer.description);

        // argsOf now returns the latest onRemoteDescription, so the next checks see connector 4,
        // not 3.
        client.onActionMessage("{\"action\":\"directOffers\",\"connectorId\":4,\"offer\":{\"sdp\":\"v=0 o\",\"type\":\"offer\"}}");
        SessionDescription offer = (SessionDescription) argsOf("onRemoteDescription")[1];
        assertEquals(4, argsOf("onRemoteDescription")[0]);
        assertEquals(SessionDescription.Type.OFFER, offer.type);
        assertEquals("v=0 o", offer.description);
    }

    @Test
    public void relayedCandidateAndBroadcastReadBackAsSent() {
        // Serialised with the model's own toJsonString and the shared Gson, so this checks that
        // the client parses what the model writes.
        IceCandidate sent = new IceCandidate();
        sent.setCandidate(new org.webrtc.IceCandidate("audio", 1, "candidate:1 1 udp 1 127.0.0.1 5000 typ host"));
        sent.setConnectorId(6);
        client.onActionMessage(sent.toJsonString(GsonHelper.getGson()));
        org.webrtc.IceCandidate received = (org.webrtc.IceCandidate) argsOf("onRemoteCandidate")[1];
        assertEquals(6, argsOf("onRemoteCandidate")[0]);
        assertEquals("audio", received.sdpMid);
        assertEquals(1, received.sdpMLineIndex);
        assertEquals("candidate:1 1 udp 1 127.0.0.1 5000 typ host", received.sdp);

        Broadcast broadcast = new Broadcast();
        broadcast.setMessage("{\"gift\":3}");
        // Each new Broadcast gets its own messageUUID.
        assertNotEquals(broadcast.messageUUID, new Broadcast().messageUUID);
        client.onActionMessage(broadcast.toJsonString(GsonHelper.getGson()));
        assertEquals("{\"gift\":3}", argsOf("onBroadcastReceived")[1]);
    }

    @Test
    public void roomMessagesReachTheirEvents() {
        // A message action is dispatched on its type; uuid hands its data, me, to onEnterRoom, and
        // the muteAll check below relies on me now being our own uuid.
        client.onActionMessage("{\"action\":\"message\",\"type\":\"uuid\",\"data\":\"me\"}");
        assertEquals("me", argsOf("onEnterRoom")[1]);

        // stateChange data becomes uuid, mute and video at argument positions 1 to 3, the last two
        // as Booleans.
        client.onActionMessage("{\"action\":\"message\",\"type\":\"stateChange\",\"data\":{\"uuid\":\"u2\",\"mute\":true,\"video\":false}}");
        Object[] state = argsOf("onChangeMuteStatus");
        assertEquals("u2", state[1]);
        assertEquals(true, state[2]);
        assertEquals(false, state[3]);

        // our own muteAll is not announced, another user's is, with that user's name
        client.onActionMessage("{\"action\":\"message\",\"type\":\"muteAll\",\"data\":{\"uuid\":\"me\",\"mute\":true}}");
        // names is checked here because argsOf would throw for a callback that never ran.
        assertFalse(names.contains("onMuteAll"));
        client.onActionMessage("{\"action\":\"message\",\"type\":\"muteAll\",\"data\":{\"uuid\":\"u2\",\"mute\":true,\"userInfo\":{\"name\":\"Ann\"}}}");
        assertEquals("Ann", argsOf("onMuteAll")[1]);

        client.onActionMessage("{\"action\":\"userLeave\",\"leaveUser\":{\"uuid\":\"u2\"}}");
        assertEquals("u2", ((cn.sytarex.connect.model.UserLeave) argsOf("onUserLeave")[1]).getLeaveUser().getUuid());
        client.onActionMessage("{\"action\":\"commingRoom\",\"userInfo\":{\"uuid\":\"u3\"}}");
        assertEquals("u3", ((User) argsOf("onUserJoined")[1]).getUuid());

        // releasePeer must trigger no callback, so the number of recorded calls stays the same.
        int before = names.size();
        client.onActionMessage("{\"action\":\"releasePeer\"}");
        assertEquals(before, names.size());
    }

    @Test
    public void onlyTheFirstCanEnterRoomEntersAnotherFinishesTheRoom() {
        // The client keeps state between messages: the first canEnterRoom reports the socket
        // connected, and a second one finishes the room.
        client.onActionMessage("{\"action\":\"canEnterRoom\"}");
        assertTrue(names.contains("onSocketConnected"));
        assertFalse(names.contains("onFinishRoom"));
        client.onActionMessage("{\"action\":\"canEnterRoom\"}");
        assertTrue(names.contains("onFinishRoom"));
    }
}
