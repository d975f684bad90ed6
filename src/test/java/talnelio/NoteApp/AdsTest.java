/*
 * Exercises the ad manager with the activity's periodic ad check, on DeviceTimeTestBase so that
 * sleeps really block. Each test resets AdManager's static mode and banner counters and empties
 * the billing test purchases, because statics outlive a single test. It then advances the main
 * looper by chosen amounts to fire the check, and inspects the banner views, counters and
 * subscription state.
 */
package talnelio.NoteApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ad.publi.AdManager;

/** Banner, interstitial, self-promotion and subscription, as the periodic ad check joins them. */
public class AdsTest extends DeviceTimeTestBase {
    /**
     * The product id used for the purchase check, the test purchase and the manage-subscription
     * link.
     */
    static final String SKU = "compra_suscripcion_anual_app_noteapp";

    @Before
    public void resetAds() {
        // Mode 2 is the starting point these tests share; a test that needs another mode sets it
        // after this runs.
        AdManager.modo = 2;
        AdManager.bannerLoadCount = 0;
        AdManager.bannerLoadTotal = 0;
        BillingClient.testPurchases.clear();
    }

    /** Lets the periodic ad check run (it first runs 2.5 s after the start). */
    private void runAdCheck(long ms) {
        // Advances the paused main looper clock by ms, running whatever falls due, then settles
        // for work posted from other threads.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    @Test
    public void unpaidTheBannerShowsBelowStopsWithTheActivityAndItsCountIsSavedWithTheConfig() {
        start();
        runAdCheck(2500);
        assertEquals(0, activity.adManager.checkPurchaseState(SKU)); // products and purchases queried: none
        View below = activity.findViewById(R.id.AdPubliAbajo);
        AdView banner = activity.adController.adPubli;
        assertTrue(below.isShown());
        assertTrue(banner.isShown());
        assertNull(banner.getBackground()); // no promotion image cached: nothing painted
        long loads = AdManager.bannerLoadCount;
        assertTrue(loads >= 1);
        controller.pause().stop();
        // After stop, no publicityCheckRunnable may still be queued on mainHandler.
        assertFalse(activity.mainHandler.hasCallbacks(activity.publicityCheckRunnable));
        controller.destroy();
        // Zeroing the static counter and the config before the new create proves the count is read
        // back from the saved config, not from memory left over.
        AdManager.bannerLoadCount = 0;
        NoteApp_Activity.appConfig = null;
        controller = Robolectric.buildActivity(NoteApp_Activity.class).create();
        activity = controller.get();
        assertEquals(loads, AdManager.bannerLoadCount);
    }

    @Test
    public void interstitialShownOnScheduleResetsTheCounters() {
        start();
        runAdCheck(2500);
        // With the counter at margenSeguridad, the check 25 s later shows the interstitial, which
        // zeroes the count and adds at least that many to bannerLoadTotal.
        AdManager.bannerLoadCount = AdManager.margenSeguridad;
        runAdCheck(25000);
        assertEquals(0, AdManager.bannerLoadCount);
        assertTrue(AdManager.bannerLoadTotal >= AdManager.margenSeguridad);
    }

    @Test
    public void withBannersOffTheCachedPromotionImageIsPaintedInTheirPlace() throws Exception {
        AdManager.modo = -1;
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".AutoPublic");
        dir.mkdirs();
        // GestAP lists the promotion image URL, and p1.png beside it is its cached copy: an 8 by 4
        // PNG, so the painted width identifies it.
        Files.write(new File(dir, "GestAP").toPath(), "http://promo.example.one/AutoPublic/p1.png".getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p1.png"))) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Offline, the cached list is used.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        start();
        runAdCheck(2500);
        AdManager ads = activity.adController;
        for (int i = 0; i < 100 && ads.urlList == null; i++) {
            settle(); // the manager's own thread reads the cached list
        }
        ads.ultCambPubli -= 25001; // the image turns every 25 s of real time: move its last turn back
        runAdCheck(25000);
        BitmapDrawable painted = (BitmapDrawable) activity.adController.adPubli.getBackground();
        assertNotNull(painted.getBitmap());
        // A width of 8 matches the cached PNG, so the painted image came from the files folder.
        assertEquals(8, painted.getBitmap().getWidth());
    }

    @Test
    public void aPurchaseSetByTheTestHidesTheAdsAndOffersItsSubscriptionPage() throws Exception {
        // An acknowledged purchase of SKU is put in the billing stub's test list before start, so
        // the ad check finds it.
        BillingClient.testPurchases.add(new Purchase("{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"t1\",\"acknowledged\":true}", ""));
        start();
        runAdCheck(2500);
        runAdCheck(2500);
        assertTrue(activity.hasSubscription);
        assertFalse(activity.findViewById(R.id.AdPubliAbajo).isShown());
        NoteApp_Activity.showRemoveAdsDialog(activity);
        settle();
        // With a subscription the pay button is hidden and the manage button opens the store's
        // subscriptions page for SKU and this package.
        assertFalse(find(R.id.BtLLPago).isShown());
        assertTrue(find(R.id.BtGestionarSuscripGooglePlay).isShown());
        tap(R.id.BtGestionarSuscripGooglePlay);
        assertEquals("https://play.google.com/store/account/subscriptions?sku=" + SKU + "&package=talnelio.NoteApp",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
