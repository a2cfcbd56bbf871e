/*
 * Checks interstitial pacing. The default config is saved with its enable type set to 0.
 * showInterstitialAdIfDue is then called eleven times, recording each call on which a new ad
 * request was logged. The expected calls are 1, 6 and 11: one on the first call, then one on every
 * fifth call after it.
 */
package com.renvalix.socialdownloader.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renvalix.socialdownloader.model.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPacingTest {

    /** The Google SDK logs each interstitial request it is asked to load. */
    private static int adRequests() {
        // The log keeps every line from the test, so the count is cumulative. The loop compares it
        // before and after each call.
        int requests = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.equals("This request is sent from a test device.")) {
                requests++;
            }
        }
        return requests;
    }

    @Test
    public void anInterstitialIsDueOnTheFirstCallAndEveryFifthAfter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig config = AppConfig.getDefaultAppConfig();
        // The field is changed before saveAppConfig, so the helper reads the changed value back
        // from storage.
        config.getAdSetting().setEnableType(0);
        AppHelper.saveAppConfig(activity, config);

        List<Integer> due = new ArrayList<>();
        // Traced: call 1 loads an ad, calls 2 to 5 do not, call 6 loads, calls 7 to 10 do not, and
        // call 11 loads.
        for (int call = 1; call <= 11; call++) {
            int before = adRequests();
            AppHelper.showInterstitialAdIfDue(activity);
            if (adRequests() > before) {
                due.add(call);
            }
        }
        assertEquals(Arrays.asList(1, 6, 11), due);
    }
}
