// Stand-in for Google Mobile Ads (not served from a registry): only the members the launcher calls, no network.
package com.google.android.gms.ads;

/**
 * build returns an empty request with no options, whereas the Google Mobile Ads Builder also sets
 * targeting and extras.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
