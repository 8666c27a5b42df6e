/*
 * Stand-in for the ad SDK's banner (the SDK is not served here): a plain box with the word "Ad".
 * A load succeeds at once and is reported to the listener as soon as one is set.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        reportLoaded();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        reportLoaded();
    }

    private void reportLoaded() {
        if (loaded && adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
