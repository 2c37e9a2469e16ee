// Stand-in for Google Mobile Ads (not served from a registry): only the members the launcher calls, no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called at once; the library reports completion later, asynchronously.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
