package com.cybemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cybemex.project.country_code.CountryCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job B7: the phone form opens the country picker for a result; the country found by name comes
 * back as extra "COUNTRY_CODE" and the form shows its dialing code.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    @Test
    public void thePickedCountryComesBackToThePhoneForm() {
        RegisterPreActivity form = Robolectric.buildActivity(RegisterPreActivity.class).setup().get();
        form.findViewById(R.id.ll_country).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();

        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, request.intent).setup().get();
        ((TextView) picker.findViewById(R.id.et_country_code)).setText("united king");
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals("GB", ((CountryCode.CodeInfo) data.getSerializableExtra("COUNTRY_CODE")).getCode());
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), data);
        assertEquals("+44", ((TextView) form.findViewById(R.id.tv_phone)).getText().toString());
    }
}
