/*
 * Drives the gift shop against a local HTTP server that serves a one-gift manifest and records
 * each buy and lock request. The buy handler refuses a gift while the test's locked flag is set
 * and the body carries open_lock 0. This lets one test send straight through, another go through
 * the confirm dialog, and a third switch the lock off from the shop. Setup loads the manifest up
 * to revision 5 before any test opens the shop, so the gift list can fill.
 */
package cybemex.project.common.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.R;
import com.garteria.ToastToolKit;
import com.cybemex.bubbleshoot.MainActivity;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.dialog.SafeLockDialog;
import cybemex.project.common.effect.EffectsManager;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job L1: a gift from the shop picked on a user's profile is bought for that user.
 * Job C8: with the gift lock on, the server refuses the gift until the user confirms sending it
 * anyway; the lock that the home screen learns at start is switched from the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionsActivityTest {
    private HttpServer server;
    /**
     * Server handler threads append here while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> bought = new CopyOnWriteArrayList<>();
    /**
     * Set on the test thread and read inside the server's handlers, so it is volatile.
     */
    private volatile boolean locked;
    private final List<String> lockSet = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ToastToolKit.bind(ApplicationProvider.getApplicationContext());
        // The buyer is "me"; the assertions look for the peer "u9" passed to the shop, so the two
        // ids must differ.
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        server = Loopback.serve("/gifts/android", query -> "{\"code\":1000,\"data\":{\"rev\":5,"
                + "\"cat_types\":[{\"name\":\"Gifts\",\"cat_type\":1,\"enabled\":true}],"
                + "\"gifts\":[{\"gift_type\":\"rose\",\"name\":\"Rose\",\"image\":\"http://127.0.0.1:9/rose.png\","
                + "\"status\":1,\"cat_type\":1,\"sort_sub\":{\"other\":1},\"price\":[{\"type\":\"gold\",\"count\":10}]}]}}");
        // A locked buy without open_lock 1 gets the refusal and its message; any other body
        // succeeds, and every body is recorded either way.
        Loopback.answer(server, "/gift/buy_v3", body -> {
            bought.add(body);
            return locked && body.contains("\"open_lock\":0")
                    ? "{\"code\":1302,\"message\":\"Your gift lock is on\"}" : "{\"code\":1000,\"data\":{}}";
        });
        Loopback.answer(server, "/gifts/get_lock", query -> "{\"code\":1000,\"data\":{\"lock\":" + (locked ? 1 : 0) + "}}");
        Loopback.answer(server, "/gifts/set_lock", body -> {
            lockSet.add(body);
            return "{\"code\":1000,\"data\":{}}";
        });
        // a refresh that an earlier test started may still wait on that test's stopped server
        Loopback.waitForGiftManifest();
        EffectsManager.INSTANCE.getGiftsEffectsManager().setChecking(false);
        EffectsManager.RefreshGiftsManifest(null);
        // Revision 5 is what this server's manifest reports, so reaching it means the gifts came
        // from this test's server.
        waitFor(() -> EffectsManager.GetGiftManifestVersion() == 5);
    }

    @After
    public void tearDown() {
        // Stops at once so the next test can start its own server.
        server.stop(0);
    }

    @Test
    public void aGiftPickedOnAProfileIsBoughtForThatUser() throws Exception {
        ExhibitionsActivity shop = openShop();
        pickRose(shop);
        waitFor(() -> ShadowToast.showedToast(shop.getString(R.string.present_success)));
        // A single body proves the unlocked gift went through on the first try.
        assertEquals(1, bought.size());
        assertTrue(bought.get(0), bought.get(0).contains("\"type\":\"rose\""));
        assertTrue(bought.get(0), bought.get(0).contains("\"peer\":\"u9\""));
    }

    @Test
    public void aLockedGiftIsSentOnlyOnceTheUserConfirms() throws Exception {
        locked = true;
        ExhibitionsActivity shop = openShop();
        pickRose(shop);
        // The refusal arrives on a server thread, so the test polls until the confirm dialog is
        // the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SafeLockDialog);
        SafeLockDialog confirm = (SafeLockDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your gift lock is on", ((TextView) confirm.findViewById(R.id.safe_lock_title)).getText().toString());
        // Refused and not yet confirmed, so no success toast may have shown.
        assertFalse(ShadowToast.showedToast(shop.getString(R.string.present_success)));

        confirm.findViewById(R.id.safe_lock_sure).performClick();
        waitFor(() -> ShadowToast.showedToast(shop.getString(R.string.present_success)));
        // The confirm click resends the purchase, giving a second recorded body that now carries
        // open_lock 1.
        assertEquals(2, bought.size());
        assertTrue(bought.get(1), bought.get(1).contains("\"open_lock\":1"));
    }

    @Test
    public void theLockLearnedAtHomeIsSwitchedOffFromTheShop() throws Exception {
        locked = true;
        // Starting the home screen makes it ask get_lock, which answers 1 while locked is true.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(GlobalUserState.INSTANCE::isSafeLock);
        ExhibitionsActivity shop = openShop();
        Dialog panel = ((DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("ExhibitionsActivity")).getDialog();
        ImageView lock = panel.findViewById(R.id.gift_lock);
        // The lock icon in the shop reflects the lock the home screen learned.
        assertEquals(R.drawable.ico_safe_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());

        lock.performClick();
        waitFor(() -> !GlobalUserState.INSTANCE.isSafeLock());
        // Exactly one set_lock request, with the lock sent as the string "0".
        assertTrue(lockSet.toString(), lockSet.size() == 1 && lockSet.get(0).contains("\"lock\":\"0\""));
        assertEquals(R.drawable.ico_safe_unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    private static ExhibitionsActivity openShop() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The shop is started from a plain activity so its intent comes from
        // startActivityFromMainPage, as callers build it.
        ExhibitionsActivity.startActivityFromMainPage(caller, "u9", "Bo", 1, "");
        return Robolectric.buildActivity(ExhibitionsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static void pickRose(ExhibitionsActivity shop) throws Exception {
        Dialog panel = ((DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("ExhibitionsActivity")).getDialog();
        RecyclerView gifts = panel.findViewById(R.id.recycler_view);
        // One gift in the manifest means exactly one row once the list has filled.
        waitFor(() -> gifts.getChildCount() == 1);
        assertEquals("Rose", ((TextView) gifts.getChildAt(0).findViewById(R.id.gift_name)).getText().toString());
        gifts.getChildAt(0).performClick();
    }
}
