package com.renvalix.socialdownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.renvalix.socialdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WADirectActivityTest {

    @Test
    public void opensTheChatOfTheNumberWithThePickersCode() {
        WADirectActivity activity = Robolectric.buildActivity(WADirectActivity.class).setup().get();
        EditText number = activity.findViewById(R.id.etMobileNo);

        activity.findViewById(R.id.btnOpenChat).performClick();
        assertEquals("Please enter number", number.getError().toString());
        // Nothing is started while the field is empty.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CountryCodePicker) activity.findViewById(R.id.countryPicker)).setCountryForNameCode("GB");
        number.setText("7700900123");
        activity.findViewById(R.id.btnOpenChat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("whatsapp://send/?&phone=+447700900123", chat.getDataString());
    }
}
