/*
 * Tests the family list screen and family creation under Robolectric against a loopback server
 * whose families array stands in as the server's store. page answers list requests by slicing that
 * array and reporting its full size as the total, and the create handler appends each new family
 * and registers a find-by-gid endpoint for it. The creation tests also start a storage server
 * whose upload tokens are made to fail on purpose, so icon upload errors can be checked. setUp and
 * tearDown reset the user id and FamilyMemo, and tearDown stops both servers.
 */
package com.cybemex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.MainApplication;
import cybemex.project.bean.UserBean;
import cybemex.project.common.family.FamilyMemo;
import cybemex.testing.Gallery;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.QiniuStorage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Jobs E1, E2: the family list shows what the server holds, page by page as the list ends until the
 * server's total is held, and a search by id opens the family found; a family created from the
 * list's create button, with the icon picked for it uploaded to the storage, is posted, and the
 * list loads again with it.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyListActivityTest {

    private HttpServer server;
    private QiniuStorage storage;
    /**
     * Families in the order the list pages them; index 0 is the seeded Owls and each created
     * family is appended.
     */
    private final JsonArray families = new JsonArray();
    /**
     * Every list query in arrival order, read by the test after the handler thread writes it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        FamilyMemo.ClearFamilyMemo();
        // The user is "me", the same id the create handler puts as owner and member of new
        // families.
        GlobalUserState.getGlobalState().setUserId("me");
        MainApplication.get().userBean = new UserBean();
        server = Loopback.serve("/group/list/broadcast", this::page);
        // Fills in the server-side fields of the posted family. With one family held, the new one
        // gets gid G2 and _id id-G2, and can then be searched for by that gid.
        Loopback.answer(server, "/group/create_v2", body -> {
            JsonObject group = JsonParser.parseString(body).getAsJsonObject();
            String gid = "G" + (families.size() + 1);
            group.addProperty("_id", "id-" + gid);
            group.addProperty("gid", gid);
            group.addProperty("own_id", "me");
            group.add("members", JsonParser.parseString("[{\"user_id\":\"me\"}]"));
            families.add(group);
            found(gid, group);
            return "{\"code\":1000,\"data\":{\"group\":" + group + "}}";
        });
        // The seeded family is found by searching G1.
        families.add(JsonParser.parseString("{\"_id\":\"id-G1\",\"gid\":\"G1\",\"name\":\"Owls\",\"member_count\":3}"));
        found("G1", families.get(0));
    }

    /** The families from skip, at most limit of them, with the total the server holds. */
    private String page(String query) {
        asked.add(query);
        // Splitting on '=' and '&' turns "skip=20&limit=20" into [skip, 20, limit, 20], so
        // values[1] is skip and values[3] is limit; this relies on skip coming before limit.
        String[] values = query.split("[=&]");
        int skip = Integer.parseInt(values[1]);
        JsonArray page = new JsonArray();
        // The end is capped at the array size. For example, skip 20 and limit 20 over 25 families
        // returns items 20 to 24, and a skip past the end returns an empty page.
        for (int i = skip; i < Math.min(skip + Integer.parseInt(values[3]), families.size()); i++) {
            page.add(families.get(i));
        }
        // The total is always the full count, so the screen can tell when it holds everything.
        return "{\"code\":1000,\"data\":{\"total\":" + families.size() + ",\"groups\":" + page + "}}";
    }

    private void found(String gid, JsonElement group) {
        Loopback.answer(server, "/group/find/gid/" + gid, query -> "{\"code\":1000,\"data\":{\"group\":" + group + "}}");
    }

    @After
    public void tearDown() throws IOException {
        server.stop(0);
        if (storage != null) {
            storage.shutdown();
        }
        GlobalUserState.getGlobalState().setUserId(null);
        FamilyMemo.ClearFamilyMemo();
    }

    @Test
    public void theListShowsFamiliesAndASearchOpensTheOneFound() throws Exception {
        FamilyListActivity activity = launch().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for the data first, then for the row to be laid out, before reading its name.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Owls", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        ((TextView) activity.findViewById(R.id.et_family_id)).setText("G1");
        activity.findViewById(R.id.btn_search).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The searched gid travels to the info screen as the FAMILY_SHORT_ID extra.
        assertEquals("G1", opened.getStringExtra("FAMILY_SHORT_ID"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCreatedFamilyJoinsTheList() throws Exception {
        storage = Loopback.storage();
        AtomicInteger tokens = new AtomicInteger();
        // Only the first token is issued with -60, which the storage refuses; every later one gets
        // 60.
        Loopback.answer(server, "/image/token", query -> Loopback.uploadToken(storage.issueToken(null, tokens.getAndIncrement() == 0 ? -60 : 60), ""));
        ActivityController<FamilyListActivity> controller = launch();
        FamilyListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.btn_create).performClick();
        // Only peeked, so the same intent can be handed back with the result later.
        Intent create = shadowOf(activity).peekNextStartedActivity();
        FamilyCreateActivity form = Screens.next(activity, FamilyCreateActivity.class).get();
        View icon = form.findViewById(R.id.iv_icon);
        // the first icon's upload token is past its deadline: the storage refuses it and the form says so
        Gallery.pick(form, icon, Gallery.photo("red", Color.RED));
        waitFor(() -> form.getString(R.string.string_family_image_upload_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_icon_placeholder).getVisibility());
        // then the red icon is stored, and the blue one the user picks after it takes its place
        Gallery.pick(form, icon, Gallery.photo("red", Color.RED));
        // The icon's tag is set once an upload is stored, and it changes to the new key when
        // another upload replaces it.
        waitFor(() -> icon.getTag() != null);
        Object red = icon.getTag();
        Gallery.pick(form, icon, Gallery.photo("blue", Color.BLUE));
        waitFor(() -> !red.equals(icon.getTag()));
        ((TextView) form.findViewById(R.id.et_fm_name)).setText("Larks");
        ((TextView) form.findViewById(R.id.et_fm_intro)).setText("Early birds");
        form.findViewById(R.id.btn_create).performClick();
        waitFor(form::isFinishing);
        // The form finishes with result code 1001, the code fed back to the list below.
        assertEquals(1001, shadowOf(form).getResultCode());
        JsonObject created = families.get(1).getAsJsonObject();
        assertTrue(Gallery.shows(storage.stored(created.get("image_id").getAsString()), Color.BLUE));
        // Both the red and the blue uploads remain in the storage; only the blue key is sent with
        // the family.
        assertEquals(2, storage.keys().size());
        // The family's image is the storage's base URL joined with the stored key.
        assertEquals(storage.url() + "/" + created.get("image_id").getAsString(), created.get("image").getAsString());

        // Handing the 1001 result to the list makes it load again, now holding two families.
        shadowOf(activity).receiveResult(create, 1001, null);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Larks", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
        // A pause and resume re-runs the screen's resume step; after it, the create button must be
        // hidden.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_create).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anIconWhoseUploadFailsIsNotSentWithTheFamily() throws Exception {
        storage = Loopback.storage();
        AtomicInteger tokens = new AtomicInteger();
        // The reverse of the test above: the first token is good and every later one is refused.
        Loopback.answer(server, "/image/token", query -> Loopback.uploadToken(storage.issueToken(null, tokens.getAndIncrement() == 0 ? 60 : -60), ""));
        FamilyListActivity activity = launch().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.btn_create).performClick();
        FamilyCreateActivity form = Screens.next(activity, FamilyCreateActivity.class).get();
        View icon = form.findViewById(R.id.iv_icon);
        // the red icon is stored; the blue one picked after it is refused, which clears the icon
        Gallery.pick(form, icon, Gallery.photo("red", Color.RED));
        waitFor(() -> icon.getTag() != null);
        Gallery.pick(form, icon, Gallery.photo("blue", Color.BLUE));
        waitFor(() -> form.getString(R.string.string_family_image_upload_error).equals(ShadowToast.getTextOfLatestToast()));
        // The refused second upload clears the icon back to its placeholder, even though the red
        // icon was stored.
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_icon_placeholder).getVisibility());
        ((TextView) form.findViewById(R.id.et_fm_name)).setText("Larks");
        ((TextView) form.findViewById(R.id.et_fm_intro)).setText("Early birds");
        form.findViewById(R.id.btn_create).performClick();
        waitFor(form::isFinishing);
        JsonObject created = families.get(1).getAsJsonObject();
        // Neither the refused icon nor the earlier red one may go out with the family.
        assertTrue(!created.has("image_id") || created.get("image_id").isJsonNull());
    }

    @Test
    public void pagesLoadAsTheListEndsUntilAllTheServerHoldsIsShown() throws Exception {
        // Adds G2 to G25, so the server holds 25 families, more than one page of 20.
        for (int i = 2; i <= 25; i++) {
            families.add(JsonParser.parseString("{\"gid\":\"G" + i + "\",\"name\":\"F" + i + "\"}"));
        }
        RecyclerView list = launch().get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        // Reaching the end loads the second page of 5.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        // Ending the list again after all 25 are shown must send no third query.
        idle(20);
        // Exactly two pages: the total of 25 stops the paging.
        assertEquals(List.of("skip=0&limit=20", "skip=20&limit=20"), asked);
    }

    private static ActivityController<FamilyListActivity> launch() {
        // Tests launch the list through its own Launch helper, so the intent it builds is the one
        // used.
        return Screens.launch(FamilyListActivity.class, host -> FamilyListActivity.Launch(host));
    }
}
