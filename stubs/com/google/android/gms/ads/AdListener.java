// Stand-in for the ad SDK, which no registry serves: the callbacks an interstitial reports to.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
