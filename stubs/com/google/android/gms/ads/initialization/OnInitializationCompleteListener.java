// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: a
// plain placeholder that fetches and shows no real ads.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
