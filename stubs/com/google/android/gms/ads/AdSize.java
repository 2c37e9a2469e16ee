// Stand-in for Google Mobile Ads (not served from a registry): only the members the launcher calls, no network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stores width only, unlike the library's computed height.
 */
public final class AdSize {
    public final int widthDp;

    private AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    /** An adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp);
    }
}
