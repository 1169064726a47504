/*
 * Drives AboutUs through setup with Robolectric and checks its fixed texts. It then clicks the
 * policy view, which must start an ACTION_VIEW intent for the privacy page, and the back view,
 * which must finish the activity. The text helper trims each TextView's content, so whitespace
 * around the layout strings does not break the matches.
 */
package com.m.novels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    private String text(AboutUs about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void showsTheAppAndOpensThePolicyAndGoesBack() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();

        assertEquals("Novel Reader", text(about, R.id.app_Name));
        assertEquals("Version 2.0", text(about, R.id.app_version));
        assertEquals("Copyright © 2018-2019", text(about, R.id.copyRight));
        assertEquals("Novel Reader ©. All rights reserved", text(about, R.id.tradeMark));
        // The AdView used here sets "Ad" only in loadAd, so this assertion also shows that AboutUs
        // asked the banner to load during setup.
        assertEquals("Ad", text(about, R.id.adView));

        about.findViewById(R.id.publicPolicy).performClick();
        // This takes the intent that the click started; if nothing was started it is null, and
        // getAction fails.
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://www.novelreader.example/privacy.html", policy.getDataString());

        about.findViewById(R.id.imgBack).performClick();
        assertTrue(about.isFinishing());
    }
}
