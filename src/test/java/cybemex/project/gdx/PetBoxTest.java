package cybemex.project.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.utils.FriendListManager;
import cybemex.project.gdx.dialog.FriendListForPetDialog;
import cybemex.project.gdx.dialog.PetCureDialog;
import cybemex.project.gdx.dialog.PetFeedDialog;
import cybemex.testing.InVoiceRoom;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Jobs M1 and M2 from a voice room whose master is the user: the function box's "Pet send" entry
 * opens the send list, a ready pet goes to a friend with a gift, a worn-out pet is cured and a hungry
 * one fed from the send list, and a hungry pet is fed with gold from the pet picker. The stand-in
 * server holds each pet's vitality and the user's diamonds and gold, and feeding changes them.
 */
@RunWith(RobolectricTestRunner.class)
public class PetBoxTest extends InVoiceRoom {
    private HttpServer server;
    private final Map<String, Integer> vitality = new ConcurrentHashMap<>(Map.of("tom", 30, "kit", 0, "pip", 5));
    private final Map<String, Integer> held = new ConcurrentHashMap<>(Map.of("dim", 7, "gold", 9));
    private final List<String> fed = new CopyOnWriteArrayList<>();
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Override
    protected void seatOthers() throws Exception {
        server = Loopback.serve("/pet/opt/list", body -> "{\"code\":1000,\"data\":{\"page\":0,\"limit\":50,\"pets\":["
                + pet("tom", "Tom") + "," + pet("kit", "Kit") + "," + pet("pip", "Pip") + "]}}");
        Loopback.answer(server, "/pet_decor/unused_special_card", query -> "{\"code\":1000,\"data\":[{\"skin_type\":\"dim\",\"count\":"
                + held.get("dim") + "},{\"skin_type\":\"gold\",\"count\":" + held.get("gold") + "}]}");
        Loopback.answer(server, "/pet/opt/feed", body -> {
            fed.add(body);
            JsonObject feed = JsonParser.parseString(body).getAsJsonObject();
            String id = feed.get("pet_id").getAsString();
            if (feed.has("save")) {
                vitality.put(id, 20);
            } else {
                int count = feed.get("count").getAsInt();
                held.merge(feed.get("wealth_type").getAsString(), -count, Integer::sum);
                vitality.merge(id, count, Integer::sum);
            }
            return "{\"code\":1000,\"data\":" + pet(id, id) + "}";
        });
        Loopback.answer(server, "/pet/opt/send_gift", body -> {
            sent.add(body);
            return "{\"code\":1000,\"data\":{}}";
        });
        Loopback.answer(server, "/gifts/android", query -> "{\"code\":1000,\"data\":{\"rev\":6,"
                + "\"cat_types\":[{\"name\":\"Gifts\",\"cat_type\":1,\"enabled\":true}],"
                + "\"gifts\":[{\"gift_type\":\"rose\",\"name\":\"Rose\",\"image\":\"http://127.0.0.1:9/rose.png\","
                + "\"status\":1,\"cat_type\":1,\"sort_sub\":{\"audio\":1,\"other\":1},\"price\":[{\"type\":\"gold\",\"count\":10}]}]}}");
        Loopback.waitForGiftManifest();
        EffectsManager.INSTANCE.getGiftsEffectsManager().setChecking(false);
        EffectsManager.RefreshGiftsManifest(null);
        waitFor(() -> EffectsManager.GetGiftManifestVersion() == 6);
    }

    private String pet(String id, String name) {
        return "{\"_id\":\"" + id + "\",\"profile\":{\"name\":\"" + name + "\"},\"active\":{\"count\":" + vitality.get(id)
                + ",\"max\":60},\"wake\":{\"max\":20,\"save_cost\":25}}";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Opens the send list from the box's "Pet send" entry and waits until it lists the user's pets. */
    private DialogFragment openSendList() throws Exception {
        tapBoxEntry(R.string.pet_send);
        DialogFragment list = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("FunctionBoxManager");
        waitForReply(() -> shows(list.requireView(), "Pip"));
        return list;
    }

    /** Picks the row showing name, then taps the list's button (after the button's half-second guard). */
    private static void pickAndTap(View dialog, RecyclerView pets, String name, int button) throws Exception {
        Thread.sleep(600);
        pets.findContainingItemView(find(pets, name)).performClick();
        dialog.findViewById(button).performClick();
        idle(3);
    }

    /** Opens the send list, picks Tom and answers the friend list the dialog asks for with Bo and Cy. */
    private Fragment openFriendList() throws Exception {
        DialogFragment list = openSendList();
        pickAndTap(list.requireView(), list.requireView().findViewById(R.id.petListView), "Tom", R.id.mNext);
        Fragment friends = room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FriendListForPetDialog).findFirst().get();
        UnifiedBridge.EmitReceive("{\"action\":\"ACTION_REQUEST_FRIENDS_LIST\",\"params\":{\"list\":["
                + "{\"id\":\"u2\",\"name\":\"Bo\",\"status\":\"1\",\"game\":{\"level\":3}},"
                + "{\"id\":\"u3\",\"name\":\"Cy\",\"status\":\"1\",\"game\":{\"level\":5}}]}}");
        RecyclerView people = friends.requireView().findViewById(R.id.friendListView);
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        idle(5);
        return friends;
    }

    /** M2: a ready pet goes to a friend, and the gift chosen on the gift screen is sent with the pet. */
    @Test
    public void aReadyPetSendsAFriendAGift() throws Exception {
        Fragment friends = openFriendList();
        RecyclerView people = friends.requireView().findViewById(R.id.friendListView);
        // Next before a friend is picked only asks for one
        friends.requireView().findViewById(R.id.mNext).performClick();
        waitFor(() -> room.getString(R.string.choose_friend_first).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(room).peekNextStartedActivity());
        pickAndTap(friends.requireView(), people, "Cy", R.id.mNext);

        Intent gift = shadowOf(room).getNextStartedActivity();
        assertEquals(ExhibitionsActivity.class.getName(), gift.getComponent().getClassName());
        ExhibitionsActivity shop = Robolectric.buildActivity(ExhibitionsActivity.class, gift).setup().get();
        Dialog panel = ((DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("ExhibitionsActivity")).getDialog();
        RecyclerView gifts = panel.findViewById(R.id.recycler_view);
        waitFor(() -> gifts.getChildCount() == 1);
        gifts.getChildAt(0).performClick();
        waitForReply(() -> sent.size() == 1);
        JsonObject send = JsonParser.parseString(sent.get(0)).getAsJsonObject();
        assertEquals("tom", send.get("pet_id").getAsString());
        assertEquals("u3", send.get("user_id").getAsString());
        assertEquals("rose", send.get("gift_type").getAsString());
        // the friend list the home screen gave is kept for a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    /** M2: a search that hides the friend picked before leaves no friend picked, so Next asks for one. */
    @Test
    public void aSearchAfterAPickAsksForAFriendAgain() throws Exception {
        Fragment friends = openFriendList();
        RecyclerView people = friends.requireView().findViewById(R.id.friendListView);
        people.findContainingItemView(find(people, "Bo")).performClick();
        ((TextView) friends.requireView().findViewById(R.id.mFriendSearch)).setText("Cy");
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        friends.requireView().findViewById(R.id.mNext).performClick();
        waitFor(() -> room.getString(R.string.choose_friend_first).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(room).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    /** M2: two asks for the friend list before the home screen answers give each friend once. */
    @Test
    public void twoAsksBeforeTheFriendListArrivesKeepEachFriendOnce() throws Exception {
        List<Integer> sizes = new CopyOnWriteArrayList<>();
        FriendListManager.INSTANCE.getFriendList(list -> sizes.add(list.size()));
        FriendListManager.INSTANCE.getFriendList(list -> sizes.add(list.size()));
        UnifiedBridge.EmitReceive("{\"action\":\"ACTION_REQUEST_FRIENDS_LIST\",\"params\":{\"list\":["
                + "{\"id\":\"u2\",\"name\":\"Bo\",\"status\":\"1\",\"game\":{\"level\":3}},"
                + "{\"id\":\"u3\",\"name\":\"Cy\",\"status\":\"1\",\"game\":{\"level\":5}}]}}");
        waitFor(() -> sizes.size() == 2);
        FriendListManager.INSTANCE.getFriendList(list -> sizes.add(list.size()));
        assertEquals(List.of(2, 2, 2), sizes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    /**
     * M1 from the send list: the worn-out Kit's cure confirm saves Kit; the hungry Pip's feed panel,
     * cancelled, sends nothing; fed once with diamonds, the list shows Pip's new vitality.
     */
    @Test
    public void theSendListCuresAndFeeds() throws Exception {
        DialogFragment list = openSendList();
        View view = list.requireView();
        RecyclerView pets = view.findViewById(R.id.petListView);
        pickAndTap(view, pets, "Kit", R.id.mNext);
        Dialog cure = ShadowDialog.getLatestDialog();
        assertTrue(cure instanceof PetCureDialog);
        cure.findViewById(R.id.mPetCure).performClick();
        waitForReply(() -> fed.size() == 1);
        JsonObject save = JsonParser.parseString(fed.get(0)).getAsJsonObject();
        assertEquals("kit", save.get("pet_id").getAsString());
        assertEquals("true", save.get("save").getAsString());

        pickAndTap(view, pets, "Pip", R.id.mNext);
        waitForReply(() -> ShadowDialog.getLatestDialog() instanceof PetFeedDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.mPetFeedCancel).performClick();
        idle(3);
        assertEquals(1, fed.size());

        pickAndTap(view, pets, "Pip", R.id.mNext);
        waitForReply(() -> ShadowDialog.getLatestDialog() instanceof PetFeedDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.mPetFeedConfirm).performClick();
        waitForReply(() -> shows(view, "6/60"));
        JsonObject feed = JsonParser.parseString(fed.get(1)).getAsJsonObject();
        assertEquals("pip", feed.get("pet_id").getAsString());
        assertEquals("dim", feed.get("wealth_type").getAsString());
        assertEquals("1", feed.get("count").getAsString());
    }

    /** M1 from the picker: the hungry Pip's feed panel shows what it needs and holds; gold x3 feeds Pip. */
    @Test
    public void thePickerFeedsAHungryPetWithGold() throws Exception {
        allowPets(false);
        Dialog picker = openPetPicker();
        RecyclerView pets = picker.findViewById(R.id.petListView);
        pickAndTap(picker.getWindow().getDecorView(), pets, "Pip", R.id.mCallPet);
        waitForReply(() -> ShadowDialog.getLatestDialog() instanceof PetFeedDialog);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.pet_feed_left, 15), ((TextView) panel.findViewById(R.id.mPetFeedLeft)).getText().toString());
        assertEquals(room.getString(R.string.pet_feed_held, 7, 9), ((TextView) panel.findViewById(R.id.mPetFeedHeld)).getText().toString());
        panel.findViewById(R.id.mPetFeedGold).performClick();
        panel.findViewById(R.id.mPetFeedPlus).performClick();
        panel.findViewById(R.id.mPetFeedPlus).performClick();
        panel.findViewById(R.id.mPetFeedConfirm).performClick();

        waitForReply(() -> shows(pets, "8/60"));
        JsonObject feed = JsonParser.parseString(fed.get(0)).getAsJsonObject();
        assertEquals("pip", feed.get("pet_id").getAsString());
        assertEquals("gold", feed.get("wealth_type").getAsString());
        assertEquals("3", feed.get("count").getAsString());
    }
}
