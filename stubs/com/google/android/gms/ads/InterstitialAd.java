// Stand-in for Google Mobile Ads (not served from a registry): only the members the launcher calls, no network.
package com.google.android.gms.ads;

import android.content.Context;

/** loadAd makes it loaded at once; show() clears that and reports the ad closed. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            // The library calls this only after the user dismisses the shown ad.
            listener.onAdClosed();
        }
    }
}
