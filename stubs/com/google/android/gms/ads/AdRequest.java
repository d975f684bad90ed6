// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: a
// plain placeholder that fetches and shows no real ads.
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
