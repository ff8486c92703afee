/*
 * Drives the country picker on two paths that share pickUnitedKingdom, which types part of a name,
 * lays out the filtered list and clicks a row. In the first path the phone form starts the picker
 * for a result, and the result is handed back by hand so the form can show the dialing code. In
 * the second path the home screen's Flutter page asks for the picker over its method channel, and
 * the test listens on the event channel to see what comes back.
 */
package com.cybemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybemex.bubbleshoot.MainActivity;

import cybemex.project.country_code.CountryCode;
import cybemex.testing.Screens;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job B7: the phone form opens the country picker for a result; the country found by name comes
 * back as extra "COUNTRY_CODE" and the form shows its dialing code; opened from the home screen's
 * Flutter page, the pick goes back to Flutter.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    @Test
    public void thePickedCountryComesBackToThePhoneForm() {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // click.
        RegisterPreActivity form = Robolectric.buildActivity(RegisterPreActivity.class).setup().get();
        form.findViewById(R.id.ll_country).performClick();
        // Robolectric records the start instead of running it, which gives the intent and request
        // to replay.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();

        // The picker is built from the form's own intent, so it sees the same extras the form
        // sent.
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, request.intent).setup().get();
        pickUnitedKingdom(picker);

        // A pick ends the picker.
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        // The extra holds a serializable CodeInfo, not a plain string.
        assertEquals("GB", ((CountryCode.CodeInfo) data.getSerializableExtra("COUNTRY_CODE")).getCode());
        // Robolectric does not deliver results between activities, so the picker's result is
        // passed to the form here.
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), data);
        assertEquals("+44", ((TextView) form.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** The home screen's Flutter page opens the picker by name; the pick goes back to Flutter. */
    @Test
    public void theCountryPickedForFlutterReachesIt() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The messenger is a private field, read by reflection.
        BinaryMessenger messenger = ReflectionHelpers.getField(home.get(), "messenger");
        List<Object> flutter = new ArrayList<>();
        // Collects everything the native side sends to Flutter on eventChannel.
        messenger.listen("eventChannel", null, flutter::add);
        Map<String, Object> page = new HashMap<>();
        page.put("pageName", "select_country");
        page.put("current", "CN");
        page.put("from", "profile");
        Map<String, Object> call = new HashMap<>();
        call.put("action", "ACTION_START_NATIVE_PAGE");
        call.put("params", page);
        // The reply is ignored; only what arrives on the event channel is checked.
        messenger.invokeMethod("werewolf.flutter.messager", new MethodCall("postMessage", call), reply -> {
        });

        pickUnitedKingdom(Screens.next(home.get(), CountryCodeActivity.class).get());
        // Both checks match the text of what was sent, not a parsed object.
        assertTrue(flutter.toString().contains("ACTION_UPDATE_SELECTED_COUNTRY"));
        assertTrue(flutter.toString().contains("\"code\":\"GB\""));
        // Tears the home screen down so it does not outlive the test.
        home.pause().stop().destroy();
    }

    private static void pickUnitedKingdom(CountryCodeActivity picker) {
        ((TextView) picker.findViewById(R.id.et_country_code)).setText("united king");
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The RecyclerView has no size until it is measured and laid out, and without that no view
        // holders are bound to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Runs the queued filtering and adapter updates on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The row at position 1, the second one, is the one clicked.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
    }
}
