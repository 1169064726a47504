/*
 * Stand-in for the ad network's banner view, which this machine can't have. It holds only the
 * members that the app calls; a banner asked to load shows a plain "Ad" placeholder.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets it at once; the real banner fetches asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
