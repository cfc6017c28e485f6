// Stand-in for the AdMob SDK, which is not served here: loadAd succeeds at once (marks the ad
// loaded and calls onAdLoaded synchronously), and show() displays nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /** Loading finishes within loadAd, so no load is ever in progress. */
    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is shown once; nothing is displayed, and the ad is no longer loaded afterwards. */
    public void show() {
        loaded = false;
    }
}
