/*
 * Gives subclasses a full-screen interstitial ad. onCreate creates the ad and starts a load, and
 * showInterstitialAd shows it only if it has loaded, reporting whether it did. Each close both
 * requests the next ad and forwards the close to the listener most recently passed in. Subclasses
 * must call super.onCreate before showInterstitialAd, since mInterstitialAd is created there.
 */
package valmenix.selfie.photo.apps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;
    AdListener adListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                if (adListener != null)
                    adListener.onAdClosed();
            }
        });
        requestNewInterstitial();
    }

    protected boolean showInterstitialAd(AdListener adListener) {
        // The listener is stored even when nothing is shown, so it stays the one that a later
        // close reaches.
        this.adListener = adListener;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        mInterstitialAd.loadAd(adRequest);
    }
}
