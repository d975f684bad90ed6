// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: a
// plain placeholder that fetches and shows no real ads.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
