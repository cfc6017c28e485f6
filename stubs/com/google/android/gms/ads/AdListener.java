// Stand-in for the AdMob SDK, which is not served here: callbacks an ad reports to the app.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
