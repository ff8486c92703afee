/*
 * Checks under Robolectric that the family broadcast editor posts its text and closes, and that
 * the assemble dialog sends a call-members request. setUp starts a loopback server on two
 * endpoints, each of which stores the request body it receives into a field and answers success.
 * Each test waits until its field is filled before parsing the stored body as JSON.
 */
package com.cybemex.family;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cybemex.family.dialog.FamilyAssembleDialog;
import com.sun.net.httpserver.HttpServer;

import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job E7: an edited family broadcast is posted with its text and the square flag, and the editor
 * closes; the assemble dialog calls the members together.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyBroadCastEditActivityTest {

    private HttpServer server;
    /**
     * Both fields are set on the server's thread and read by the test thread, hence volatile.
     */
    private volatile String broadcast;
    private volatile String call;

    @Before
    public void setUp() throws Exception {
        server = Loopback.serve("/group/broadcast/add", body -> {
            broadcast = body;
            return "{\"code\":1000,\"data\":{}}";
        });
        Loopback.answer(server, "/group/manage/start_call_member", body -> {
            call = body;
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void anEditedBroadcastIsPostedAndTheEditorCloses() throws Exception {
        // Launched with "Old news" as the current broadcast, which must show prefilled in the text
        // field.
        FamilyBroadCastEditActivity activity = Screens.open(FamilyBroadCastEditActivity.class,
                host -> FamilyBroadCastEditActivity.Companion.Launch(host, "Old news"));
        TextView text = activity.findViewById(R.id.family_topic_content);
        assertEquals("Old news", text.getText().toString());
        text.setText("Meet at eight");
        activity.findViewById(R.id.save).performClick();
        // The editor finishes only after the post, so by then broadcast holds the body that was
        // sent.
        waitFor(activity::isFinishing);
        JSONObject sent = new JSONObject(broadcast);
        assertEquals("Meet at eight", sent.getString("text"));
        // The square flag goes out as with_feed 1 without the test touching any toggle.
        assertEquals(1, sent.getInt("with_feed"));
    }

    @Test
    public void theAssembleDialogCallsTheMembers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new FamilyAssembleDialog(host).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sure).performClick();
        // Waits for both the request and the dialog closing, so a dialog that closes without
        // sending fails the test.
        waitFor(() -> call != null && !dialog.isShowing());
        assertEquals(1, new JSONObject(call).getInt("start_call"));
    }
}
