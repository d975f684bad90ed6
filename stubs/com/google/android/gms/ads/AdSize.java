// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: a
// plain placeholder that fetches and shows no real ads.
package com.google.android.gms.ads;

import android.content.Context;

/** Sizes in dp. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width with a standard banner height: 50 dp, 60 dp from 468 dp, 90 dp from 728 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : width >= 468 ? 60 : 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
