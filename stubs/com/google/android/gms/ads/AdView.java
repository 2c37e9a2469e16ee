// Stand-in for Google Mobile Ads (not served from a registry): only the members the launcher calls, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain, empty view of a banner's size where the banner would be. */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Does nothing, unlike the library, which fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? 0 : (int) (adSize.widthDp * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (50 * density), heightMeasureSpec));
    }
}
