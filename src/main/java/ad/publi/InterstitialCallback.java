/*
 * Receives full-screen ad events from Google Mobile Ads and updates the AdManager reached through
 * parent.adManager, along with AdManager's static counters. When the ad is shown, the held ad is
 * dropped, per-period load counts are added into their totals, and lastLoadTime is stamped. When
 * the ad is dismissed, lastShowTime is stamped and an event is counted if at least 30 seconds have
 * passed since that stamp.
 */
package ad.publi;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialCallback extends FullScreenContentCallback {
	public final AdManager.Callback parent;
	public InterstitialCallback(AdManager.Callback cb){
		super();
		parent = cb;
	}
	@Override
	public void onAdDismissedFullScreenContent(){
		Log.i("MyPublic", "Inters_onAdDismissedFullScreenContent: Se retiro Publi de Pantalla Completa");
		// Called when fullscreen content is dismissed.
		parent.adManager.intCarg = false;
		parent.adManager.lastShowTime = System.currentTimeMillis();
		// lastLoadTime was last set when the ad was shown, so this compares time on screen.
		// Dismissing 45000 ms after showing counts an event, while dismissing after 10000 ms does
		// not.
		if (parent.adManager.lastShowTime - parent.adManager.lastLoadTime >= 30000) {
			AdManager.interstitialEventCount++;
		}
	}
	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		// Called when fullscreen content failed to show.
		Log.i("MyPublic", "Inters_onAdFailedToShowFullScreenContent: Error, no se muestra Publi en Pantalla Completa");
	}
	@Override
	public void onAdShowedFullScreenContent(){
		Log.i("MyPublic", "Inters_onAdShowedFullScreenContent: Se muestra Publi en Pantalla Completa.");
		// Called when fullscreen content is shown.
		// The ad reference is cleared so it is not shown a second time.
		parent.adManager.interstitialAd = null;
		AdManager.bannerLoadTotal = AdManager.bannerLoadTotal + AdManager.bannerLoadCount;
		AdManager.bannerLoadCount = 0;
		// Banner counts are always added to their total, but interstitial and other counts are
		// added only when modo is 2.
		if (AdManager.modo == 2) {
			AdManager.interstitialLoadTotal += AdManager.interstitialLoadCount;
			AdManager.interstitialLoadCount = 0;
			AdManager.otherLoadTotal += AdManager.otherLoadCount;
			AdManager.otherLoadCount = 0;
		}
		parent.adManager.lastLoadTime = System.currentTimeMillis();
	}
	@Override
	public void onAdImpression(){
		Log.i("MyPublic", "Inters_onAdImpression");
	}
}
