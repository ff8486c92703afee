/*
 * Drives OrbitRoom and OrbitEngine over the shared MultiPeerConnectionClient under Robolectric and
 * checks the IOrbitEvent callbacks and manager state that result. Room work runs on the client's
 * sequence executor and on the main looper, so settle drains both after each step before anything
 * is asserted. The first test walks enterRoom, a room reply with the offer role, and then the
 * server's answer. The second enters through OrbitEngine, exits twice, and checks that
 * OrbitManager holds the room again. Both initialise OrbitManager first, and the second shuts the
 * engine down at its end.
 */
package cn.sytarex.orbit.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import cn.sytarex.connect.model.RtcRoom;
import cn.sytarex.orbit.MultiPeerConnectionClient;
import cn.sytarex.sdk.model.AudioServerInfo;
import cn.sytarex.sdk.model.User;
import cn.sytarex.service.SytarexApplication;
import cn.sytarex.support.GsonHelper;

import cybemex.project.common.engine.OrbitEngine;
import cybemex.project.common.model.EnterRoomResult;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.SessionDescription;

/**
 * Entering an Orbit voice room: the room's user becomes the reporting user, the offer side
 * negotiates its peer connection, and once the server's answer is applied the remote user is
 * reported connected; the app's engine (job H3's voice) enters again after its room was exited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SytarexApplication.class)
public class OrbitRoomTest {
    /**
     * One singleton for every test here; settle queues its latches on this client's executor.
     */
    private final MultiPeerConnectionClient client = MultiPeerConnectionClient.getInstance();
    /**
     * Kept in step with eventArgs, so events.indexOf finds the matching arguments.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Object[]> eventArgs = new ArrayList<>();

    /**
     * Each pass queues a latch countdown behind the work already on the sequence executor and
     * fails the test if it does not run within five seconds. Eight passes let tasks that queue
     * further tasks drain, and then the main looper is idled for anything posted to it.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            client.shareSequenceExecutor().execute("test", latch::countDown);
            assertTrue(latch.await(5, TimeUnit.SECONDS));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offerSideConnectsOnceTheAnswerArrives() throws Exception {
        OrbitManager.INSTANCE.initGlobal(ApplicationProvider.getApplicationContext(), new OrbitManagerConfig());
        OrbitManager.INSTANCE.initAudioSource();
        User self = new User();
        self.setID("7");
        OrbitRoomConfig config = new OrbitRoomConfig();
        config.setRoomId("r1");
        config.setMeetingServerType(4);
        config.setUser(self);
        ArrayList<AudioServerInfo> turnServers = new ArrayList<>();
        turnServers.add(new AudioServerInfo());
        config.setTurnServers(turnServers);
        IOrbitEvent listener = (IOrbitEvent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IOrbitEvent.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    eventArgs.add(args);
                    return null;
                });
        OrbitRoom room = new OrbitRoom(client, config, listener);

        // After settle, UserManager must report the very User object from the config, checked by
        // identity.
        room.enterRoom();
        settle();
        assertSame(self, UserManager.getInstance().getUser());

        // The server reply is parsed with the shared Gson; role offer makes this side negotiate,
        // and connectorId 5 becomes the room's connect id.
        room.onConnectedToRoom(GsonHelper.getGson().fromJson("{\"connectorId\":5,\"code\":\"0\",\"roomInfo\":{\"id\":\"r1\"},"
                + "\"self\":{\"id\":\"7\",\"role\":\"offer\"},\"toUserInfo\":{\"uuid\":\"u2\"},\"userList\":[]}", RtcRoom.class));
        settle();
        assertEquals(5, room.getConnectId());
        assertTrue(events.contains("onRoomUserList"));

        // The ANSWER for connector 5 completes the offer, and u2 from toUserInfo is then reported
        // as onRemoteUserConnected's first argument.
        room.onRemoteDescription(5, new SessionDescription(SessionDescription.Type.ANSWER, "v=0\r\n"));
        settle();
        assertEquals("u2", ((User) eventArgs.get(events.indexOf("onRemoteUserConnected"))[0]).getUuid());
    }

    /** The app's engine enters the room again after a failed peer and the room's disconnect both exited it. */
    @Test
    public void theEngineEntersAgainAfterAFailedPeerAndADisconnect() throws Exception {
        OrbitManager.INSTANCE.initGlobal(ApplicationProvider.getApplicationContext(), new OrbitManagerConfig());
        OrbitEngine engine = new OrbitEngine(ApplicationProvider.getApplicationContext());
        User self = new User();
        self.setID("8");
        engine.start("r2", new EnterRoomResult.RoomServerMessage(), self);
        settle();

        // Two exits in a row, a failed peer and then a disconnect; the six-second idle lets
        // delayed main-looper posts run before the check.
        engine.onRemoteUserFailed(self);
        settle();
        engine.onDisconnectFromRoom("closed");
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        // mOrbitRooms is private and is read by reflection; a key r2 means the engine entered the
        // room again.
        assertTrue(ReflectionHelpers.<Map<String, OrbitRoom>>getField(OrbitManager.INSTANCE, "mOrbitRooms").containsKey("r2"));
        // leaves no room behind for the tests that follow
        engine.shutdown();
        settle();
    }
}
