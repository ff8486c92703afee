package cybemex.project.voice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.content.Intent;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.gdx.manifest.pet.download.GdxMainFestManager;
import cybemex.project.gdx.manifest.pet.download.PetNetworkManager;
import cybemex.testing.InVoiceRoom;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs H14 and M1 after A1: the user logs in from the login screen, the home screen's start fetches
 * the app's pet manifest, and in a voice room whose master is Bo the user, on seat 2, asks from the
 * function box's pet picker to call a pet in, under the name the manifest gives its kind; while the
 * room lets no seated user call, the picker says so and asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomPetCallTest extends InVoiceRoom {
    private StubServer server;
    private HttpServer api;
    private ActivityController<MainActivity> home;

    @Override
    protected void seatOthers() {
        socket.seat(0, "host", "Bo");
        socket.seat(2, "u1", "Ann");
    }

    /** Logs in and starts the home screen before the room is entered. */
    @Before
    @Override
    public void enter() throws Exception {
        server = Loopback.stubServer();
        Intent next = Screens.logIn(String.valueOf(server.addAccount("865550108", "abc123", "Ann")), "abc123");
        // a new app process: earlier tests' home screens in this JVM may have used up the fetch's retries
        PetNetworkManager.INSTANCE.setTryTime(0);
        api = Loopback.serve("/pet/opt/pet_info", query -> "{\"code\":1000,\"data\":{\"version\":1,\"pets\":["
                + "{\"pet_type\":\"cat\",\"name\":\"Snow cat\"},{\"pet_type\":\"dog\",\"name\":\"Hound\"}]}}");
        Loopback.answer(api, "/pet/opt/list", body -> MY_PETS);
        home = Robolectric.buildActivity(MainActivity.class, next).setup();
        super.enter();
    }

    @After
    public void closeHome() throws Exception {
        home.pause().stop().destroy();
        api.stop(0);
        server.shutdown();
    }

    @Test
    public void aSeatedUsersCallAsksTheMasterUnderTheManifestsName() throws Exception {
        waitForReply(() -> GdxMainFestManager.aManager.getPetManifest() != null && GdxMainFestManager.aManager.getPetManifest().getVersion() == 1);
        allowPets(true);
        Dialog picker = openPetPicker();
        // the master stops seated users' calls while the picker is open
        allowPets(false);
        picker.findViewById(R.id.mCallPet).performClick();
        waitFor(() -> room.getString(R.string.call_pet_auth_update).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(socket.sent("apply_pet"));

        allowPets(true);
        // a moment later: the bar's button lets a second tap within half a second pass unheard
        idle(11);
        Thread.sleep(500);
        openPetPicker().findViewById(R.id.mCallPet).performClick();
        idle(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor(() -> socket.sent("apply_pet") != null);
        assertEquals("tom", socket.sent("apply_pet").get("pet_id").getAsString());
        assertEquals("Snow cat", socket.sent("apply_pet").get("pet_name").getAsString());
    }
}
