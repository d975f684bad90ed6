/*
 * Runs a banner slot and an interstitial, falling back to a rotating set of cached promotional
 * images whenever the banner fails to load. initAutoPublicity reads the cached URL list, checks
 * connectivity, and then either reuses that list or fetches an XML list from the server, downloads
 * images not already cached and saves the new list. The banner listener and the interstitial
 * callback update static load and open counters, and autoIniciarAdInters compares those counters
 * with the static mode and thresholds to decide whether to show an interstitial.
 * setParametrosPubli restores the mode, thresholds and counters from a three-block string, and
 * getParametrosPubli builds that same string. Static fields are shared by every instance; instance
 * fields belong to one activity's ads.
 */
package ad.publi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import app.data.BoundedList;
import app.config.XmlListParser;
import app.http.FileDownloader;
import app.http.HostNormalizer;
import app.http.HttpSyncClient;
import app.net.ConnectivityUtils;
import app.storage.util.FileUtils;
import app.storage.util.FormatUtils;
import app.util.AppUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.HashMap;

public class AdManager
{
    /**
     * parametro_3 to parametro_6 are free text slots stored by setBloquePorcentPubli and
     * setParametrosPubli and written back by getParametrosPubli.
     */
    public static String parametro_4 = "";
    public static String parametro_5 = "";
    public static String parametro_6 = "";
    /**
     * Selects the rule in autoIniciarAdInters: -1 only rotates cached images, 1 uses fixed
     * banner-load bands, 2 to 4 use margenSeguridad, 3 and 4 also incrementador, 5 and 6 can
     * force, and any other value uses a fixed threshold of 30; iniciarAutoAdView does nothing at
     * -1.
     */
    public static int modo = 2; 
    /**
     * Banner-load threshold for modes 2 to 6, and also the weight of each interstitial load in the
     * incrementador sum; setMargenSeguridad accepts only 1 to 200.
     */
    public static int margenSeguridad = 30; 
    /**
     * Target for bannerLoadCount + interstitialLoadCount * margenSeguridad; with the defaults, 120
     * banner loads and 6 interstitial loads give 120 + 180 = 300 and reach it. setIncrementador
     * accepts only 1 to 10000.
     */
    public static int incrementador = 300;  
    /**
     * Raised by autoPublicidad each time it paints an image; autoAdClickCount is raised by each
     * click on the AdView while no banner is loaded.
     */
    public static long autoAdShownCount = 0;
    public static long autoAdClickCount = 0;
    /**
     * The *Count fields count loads since the last banner open; onAdOpened adds them into the
     * matching *Total and zeroes them, so the thresholds in autoIniciarAdInters restart after each
     * open.
     */
    public static long bannerLoadTotal = 0;
    public static long bannerOpenCount = 0;
    public static long bannerLoadCount = 0;
    public static long interstitialLoadTotal = 0;
    /**
     * Event and "other" counters are restored by setParametrosPubli and reported by both getters.
     */
    public static long interstitialEventCount = 0;
    public static long interstitialLoadCount = 0;
    public static long otherLoadTotal = 0;
    public static long otherEventCount = 0;
    public static long otherLoadCount = 0;
    /**
     * Set in modes 5 and 6 once the weighted sum reaches incrementador. It stays set until a
     * banner open or a call in modes 2 to 4 clears it, so every call in between tries to show.
     */
    public static boolean interstitialForced;
    /**
     * Snapshot taken at the end of setParametrosPubli. Example: a restored bannerLoadTotal of 40
     * and bannerLoadCount of 5 give 45, and after 7 more loads getParametrosAnalyticsPubli reports
     * 52 - 45 = 7.
     */
    public static long baseBannerLoads = 0;
    public static long baseBannerOpens = 0;
    public static long baseInterstitialLoads = 0;
    public static long baseInterstitialEvents = 0;
    public static long baseOtherLoads = 0;
    public static long baseOtherEvents = 0;
    /**
     * Block sizes for the two alternating counters that setBloquePorcentPubli advances.
     */
    public static int num_maxPubli = 50; 
    public static int num_minPubli = 50; 
    /**
     * Advanced one step per setBloquePorcentPubli call; reset to 0 together when their sum reaches
     * num_maxPubli + num_minPubli.
     */
    public static int asignPorXPubli = 0;
    public static int cargAsignPorXPubli = 0;
    public static String parametro_3 = "";
    /**
     * Used for resources, display metrics, ad loading and starting the redirect intent; most uses
     * check it for null first.
     */
    public Activity activity = null;  
	/**
	 * Set by cargarAdView; mostAdView changes visibility only when both this and adPubli are
	 * non-null.
	 */
	public FrameLayout adContainer;
	/**
	 * True after a banner load and false after a failed load; the click listener opens the
	 * promotion only while it is false.
	 */
	public boolean pubCarg = false; 
	/**
	 * Records the visibility that mostAdView last applied.
	 */
	public boolean pubList = true;
	/**
	 * Replaced by cargarAdView after destroyAds has released the previous view; autoPublicidad
	 * paints the fallback image on its background.
	 */
	public AdView adPubli = null;
	/**
	 * Cleared when a load fails. mostAdInters shows it when it is non-null and starts a load
	 * otherwise, and cargInters loads only while it is null.
	 */
	public InterstitialAd interstitialAd = null;
	public String interstitialAdUnitId;
	/**
	 * When true, mostAdInters and cargInters do nothing, iniciarAutoAdView hides the banner, and
	 * mostAdView refuses to show it.
	 */
	public boolean dPubSi = false;
	/**
	 * Set by the activity while its ad check keeps the banner or the interstitial off.
	 */
	public boolean bannerSuspended = false, interstitialSuspended = false;
	/**
	 * True after an interstitial loads and false after a failure with codes 0 to 3.
	 */
	public boolean intCarg = false;	
	/**
	 * Times stamped by InterstitialCallback when an interstitial is shown and dismissed.
	 */
	public long lastShowTime = 0;
	public long lastLoadTime = 0;
	/**
	 * A pending show request: mostAdInters sets it before checking for a ready ad, so a load it
	 * starts ends in onAdLoaded showing the ad; it is cleared when a show is attempted.
	 */
	public boolean pubIndicador = false;
	/**
	 * Host and path of the list request; dirCacheImgPubli holds the downloaded images and the
	 * GestAP list file.
	 */
	public String urlDescImgPubli = "";
	public String pathDescImgPubli = "";
	public String dirCacheImgPubli = "";
	/**
	 * URLs read from GestAP by loadUrlList; listUrlImgDesc becomes true once they are read.
	 */
	public String urlsLocal[];
	/**
	 * The decoded image currently in use; it is recycled before the next decode.
	 */
	public Bitmap bitmap;
	/**
	 * Image URLs in rotation order; listUrlRedirPubli holds each image's redirect URL at the same
	 * index.
	 */
	public BoundedList urlList; 
	/**
	 * Volatile so a write from another thread is seen by the polling loop in initAutoPublicity.
	 */
	public volatile boolean esperarDescargaImg = false; 
	public boolean listUrlImgDesc = false;
	/**
	 * Index of the shown image into urlList and listUrlRedirPubli; it wraps to 0 at urlList.count.
	 */
	public int contImg = 0; 
    public long cronImg = 0;
    public long cronPubli = 0;
    /**
     * Time in milliseconds of the last rotation; 0 means none yet, so the first autoPublicidad
     * call paints at once.
     */
    public long ultCambPubli = 0;
    public boolean cambImg = false;
    public BoundedList listUrlRedirPubli; 
	/**
	 * Stores the request and cache settings and starts a thread running a DeferredTask given this
	 * manager; a failure to start the thread is only reported.
	 */
	public AdManager(Activity context, String urlDescImgPubli, String pathDescImgPubli, String dirCacheImgPubli) 
	{
		this.activity = context;
        this.urlDescImgPubli = urlDescImgPubli;
        this.pathDescImgPubli = pathDescImgPubli;
        this.dirCacheImgPubli = dirCacheImgPubli;
        try 
        {
        	Thread threadAutoGest = new Thread(new DeferredTask(this));
        	threadAutoGest.start();
        } 
        catch (Exception e) 
        {
            AppUtils.sendInfo("Error_MyLibGestorPubli_AdPubli:Hilo_Espera", Log.getStackTraceString(e));
        }        
	}
	/**
	 * Fills manager.urlList. Offline, it copies the cached list; online, it downloads the XML
	 * list, rebuilds both lists, fetches images not already cached and saves the list. Any error
	 * is reported and leaves the lists as they were at that point.
	 */
	public static void initAutoPublicity(AdManager manager)
    {
        try 
        {
        	// Read first so urlsLocal is ready both for the offline fallback and for the index
        	// comparison in verificarDescargaImg.
        	manager.loadUrlList();
        	if (manager.activity != null) 
        	{
                ConnectivityUtils.checkConnectionWithTimeout(manager.activity);
            }
            ConnectivityUtils.checkState = 0;
            if (ConnectivityUtils.connected == false) 
            {
                // Offline with no cached list, urlList stays as it was.
                if (manager.listUrlImgDesc) 
                {
                    int localCount = manager.urlsLocal.length;
                    manager.urlList = new BoundedList();
                    for (int i = 0; i < localCount; i++) 
                    {
                        try 
                        {
                            manager.urlList.add(manager.urlsLocal[i]);
                        }
                        catch (Exception e) 
                        {
                        }
                    }
                }
            } 
            else 
            {                
                // Column names read from each XML row: the image URL and its redirect URL.
                String listaHDAutoPubli[] = new String[]{"UrlAutoPubli", "RedirUrlAutoPubli"};
                HostNormalizer hostNorm = new HostNormalizer();
                String listHeaders[] = new String[]{"Host", "Connection", "Accept-Encoding"};
                // The Host header carries the normalized host of the list URL.
                String listValHeaders[] = new String[]{hostNorm.normalizeHost(manager.urlDescImgPubli), "keep-alive", "gzip, deflate"};
                HttpSyncClient cliAutoGestSPub = new ServerInfoListener(manager);
                cliAutoGestSPub.setConnectTimeout(10);
                cliAutoGestSPub.setKeepAliveSeconds(10);
                // Raised before the request is sent, so a clear that happens during sendRequest is
                // not overwritten afterwards.
                manager.esperarDescargaImg = true;
                cliAutoGestSPub.sendRequest(manager.urlDescImgPubli, manager.pathDescImgPubli, 1, null, null, listHeaders, listValHeaders);
                // Espera a que el cliente HTTP termine la descarga
                while (manager.esperarDescargaImg) 
                {
                    SystemClock.sleep(333);
                }
                String strResultGestPubliTxt = cliAutoGestSPub.getResponseText();
                // A null body, an empty body, or a body starting with "-" ends the method and
                // leaves urlList unchanged.
                if (strResultGestPubliTxt == null) 
                {
                    return;
                }
                try
                {
                    if (strResultGestPubliTxt.length() < 1) 
                    {
                        return;
                    }
                    String tampruebaXml = strResultGestPubliTxt.substring(0, 1);
                    if (tampruebaXml.equals("-")) 
                    {
                        return;
                    }
                    // Rows are read under the IAPXML root; a parse error is only reported, and the
                    // null or empty rows check below then stops the method.
                    XmlListParser parser = new XmlListParser("IAPXML", listaHDAutoPubli);
                    try 
                    {
                        parser.parse(strResultGestPubliTxt);
                    } 
                    catch (Exception e) 
                    {
                        AppUtils.sendInfo("Error_MyLibG_Lista_ListXml:LeerXml", Log.getStackTraceString(e));
                    }
                    HashMap<String, String>[] conexList = parser.rows;
                    if (conexList == null) 
                    {
                        return;
                    }                    
                    int countConexList = conexList.length;
                    if (countConexList < 1) 
                    {
                        return;
                    }
                    // Both lists are rebuilt only when at least one row exists, and index i keeps
                    // image, redirect and contImg aligned.
                    manager.urlList = new BoundedList();
                    manager.listUrlRedirPubli = new BoundedList();                    
                    for (int i = 0; i < countConexList; i++) 
                    {
                        try 
                        {
                            manager.urlList.add(conexList[i].get(listaHDAutoPubli[0]));
                            manager.listUrlRedirPubli.add(conexList[i].get(listaHDAutoPubli[1]));
                            // Passing i lets verificarDescargaImg compare with the cached URL at
                            // the same position.
                            manager.verificarDescargaImg(i, conexList[i].get(listaHDAutoPubli[0]));
                        } 
                        catch (Exception e) 
                        {
                        }
                    }
                    // Saving the list lets the next offline start rotate the same images.
                    manager.guardarXmlListUrlImgPubli();
                }
                catch (Exception e)
                {
                    AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:IniCargGestAutoPubli 1", Log.getStackTraceString(e));
                }
            }
        }
        catch (Exception e) 
        {
            AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:IniCargGestAutoPubli", Log.getStackTraceString(e));
        }
    }
	/**
	 * Parses "max:min:p3:p4:p5:p6"; fields that are absent keep their values. A non-integer in
	 * either of the first two throws, so the outer catch skips every later step.
	 */
	public static void setBloquePorcentPubli(String parametroGI) 
    {
        try 
        {
            String vecParams[] = parametroGI.split(":");
            if (vecParams.length >= 1) 
            {
                num_maxPubli = Integer.valueOf(vecParams[0]);
            }
            if (vecParams.length >= 2) 
            {
                num_minPubli = Integer.valueOf(vecParams[1]);
            }
            if (vecParams.length >= 3) 
            {
                parametro_3 = vecParams[2];
            }
            if (vecParams.length >= 4) 
            {
                parametro_4 = vecParams[3];
            }
            if (vecParams.length >= 5) 
            {
                parametro_5 = vecParams[4];
            }
            if (vecParams.length >= 6) 
            {
                parametro_6 = vecParams[5];
            }
            try 
            {
                // Example with max 2 and min 1, starting at (0,0): the calls give (1,0), (1,1) and
                // (2,1); the next call sees the sum 3, resets to (0,0) and gives (1,0).
                int valDiff = asignPorXPubli + cargAsignPorXPubli;
                if (valDiff >= num_maxPubli + num_minPubli) 
                {
                    asignPorXPubli = 0;
                    cargAsignPorXPubli = 0;
                }
                valDiff = asignPorXPubli;
                int valDiff2 = cargAsignPorXPubli;
                // The side that is not ahead grows while under its limit; once one side hits its
                // limit, the other side takes the step.
                if (valDiff <= valDiff2) {
                    if (valDiff < num_maxPubli) 
                    {
                        asignPorXPubli = asignPorXPubli + 1;
                    } 
                    else 
                    {
                        cargAsignPorXPubli = valDiff2 + 1;
                    }
                } 
                else 
                {
                    if (valDiff2 < num_minPubli) 
                    {
                        cargAsignPorXPubli = cargAsignPorXPubli + 1;
                    } 
                    else 
                    {
                        asignPorXPubli = asignPorXPubli + 1;
                    }
                }
            } 
            catch (Exception e) 
            {
                AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:EvaluarAsigXCentPubli", Log.getStackTraceString(e));
            }
            if (num_maxPubli > 0) 
            {
                int tamBlo = num_maxPubli;
                if (num_minPubli > 0) 
                {
                    tamBlo = num_maxPubli;
                }
            }
        } 
        catch (Exception e) 
        {
            AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:setBloquePorcentPubli", Log.getStackTraceString(e));
        }
    }
    /**
     * Meant to be called often: it repaints only on the first call or after more than 25000 ms. A
     * null urlList or adPubli throws inside the try, and the error is only reported.
     */
    public final void autoPublicidad() 
    {
    	try 
    	{
        if (ultCambPubli == 0) 
        {
            ultCambPubli = System.currentTimeMillis();
            cambImg = true;
        } 
        else 
        {
            if (ultCambPubli != 0) 
            {
                long ahora = System.currentTimeMillis();
                long time = ahora - ultCambPubli;
                if (time > 25000) 
                {
                    contImg++;
                    cambImg = true;
                    if (contImg >= urlList.count) 
                    {
                        contImg = 0;
                    }
                    ultCambPubli = System.currentTimeMillis();
                }
            }
        }
        if (cambImg) 
        {
            // Counts each painted image.
            autoAdShownCount++;
            cambImg = false;
            int pos = contImg;
            String nomImg;
            String ubImg;
            nomImg = urlList.get(pos);
            // The cache file name is the last path segment of the URL, matching what
            // descargarImagen_Public saves.
            nomImg = nomImg.substring(nomImg.lastIndexOf('/') + 1);
            ubImg = dirCacheImgPubli + "/" + nomImg;
            try 
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes at full resolution.
                options.inSampleSize = 1;
                // The previous bitmap is recycled before its replacement is decoded.
                if (bitmap != null) 
                {
                	bitmap.recycle();
                }
                bitmap = BitmapFactory.decodeFile(ubImg, options);
            } 
            catch (Exception e) 
            {
                AppUtils.sendInfo("Error_MyLibJuegos:MyImagenView->CambImagen", Log.getStackTraceString(e));
            }
            Drawable drawableImg = null;
            if (activity != null) 
            {
                // Needs activity for its resources and paints the image as the AdView background.
                drawableImg = new BitmapDrawable(activity.getResources(), bitmap);
                adPubli.setBackground(drawableImg);
            }
        }
    	}
    	catch (Exception ex)
    	{
    		AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:AutoPublic",Log.getStackTraceString(ex)); 
    	}
    }
    /**
     * Requests an interstitial with a default request. The callback stores the ad and, if a show
     * was requested while loading, shows it at once.
     */
    public void cargarAdInters(String interstitialAdUnitId)
    {
    	try
        {       	            	
        	AdRequest adRequest = new AdRequest.Builder().build();
        	Callback callback = new Callback() 
        	{
				@Override
				public void onAdFailedToLoad(LoadAdError adError)
				{
					Log.i("MyPublic", "Inters_onAdFailedToLoad: Error, No se cargo la publi.");
					interstitialAd = null;
	                // Codes 0 to 3 clear intCarg; any other code leaves it as it was.
	                if (adError.getCode() == 0) 
	                {
	                	intCarg = false;
	                } 
	                else if (adError.getCode() == 1) 
	                {
	                	intCarg = false;
	                } 
	                else if (adError.getCode() == 2) 
	                {
	                	intCarg = false;
	                } 
	                else if (adError.getCode() == 3) 
	                {
	                	intCarg = false;
	                } 
				}
				@Override
				public void onAdLoaded(InterstitialAd anuncioIntersticial)
				{
					Log.i("MyPublic", "Inters_onAdLoaded: Nos Indica que se cargo la publi, esta lista para ser visualizada");
		            // Counts the load, keeps the ad and registers the full-screen callback with
		            // this Callback, whose adManager field points back to this manager.
		            intCarg = true;
					interstitialLoadCount++;
		            interstitialAd = anuncioIntersticial;
		            anuncioIntersticial.setFullScreenContentCallback(new InterstitialCallback(this));
		            if (pubIndicador) 
		            {
		            	mostAdInters();
		            }
				}
			};
        	InterstitialAd.load(activity, interstitialAdUnitId, adRequest, callback );
        }
        catch (Exception ex) 
        {
            AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:CargarAdInters", Log.getStackTraceString(ex));
        }
    }
	/**
	 * Must run before iniciarAutoAdView, which calls loadAd on the view created here. It destroys
	 * the old view, makes the new one the container's only child, wires the listeners and sets an
	 * adaptive size.
	 */
	public void cargarAdView(FrameLayout ll_adMob, String adBlockAdUnitId)
    {
    	try
        {
    		destroyAds();
    		adPubli = new AdView(activity);
            adPubli.setAdUnitId(adBlockAdUnitId);
            adContainer = ll_adMob;
            ll_adMob.removeAllViews();
            adContainer.addView(adPubli);
            adPubli.setAdListener(new AdListener() 
            {
            	@Override
                public void onAdFailedToLoad(LoadAdError adError)
                {                    
            		Log.i("MyPublic", "Banner_onAdFailedToLoad");
                    // Codes 0 to 3 mark the banner unloaded and paint the cached promotion
                    // instead.
                    if (adError.getCode() == 0)
                    {
                    	pubCarg = false;
                    	autoPublicidad();
                    }
                    else if (adError.getCode() == 1)
                    {
                    	pubCarg = false;
                    	autoPublicidad(); 
                        
                    }
                    else if (adError.getCode() == 2)
                    {
                    	pubCarg = false;
                    	autoPublicidad(); 
                    }
                    else if (adError.getCode() == 3)
                    {
                    	pubCarg = false;
                    	autoPublicidad(); 
                    }
                    
                }
                @Override
                public void onAdLoaded()
                {
                	Log.i("MyPublic", "Banner_onAdLoaded");
                	// Code to be executed when an ad finishes loading.
                	pubCarg = true;
                	bannerLoadCount++;
                }
                @Override
                public void onAdOpened()
                {
                	Log.i("MyPublic", "Banner_onAdOpened");
                    // Folding the counts into the totals and zeroing them restarts the thresholds
                    // in autoIniciarAdInters, and clearing interstitialForced ends a forced run.
                    bannerLoadTotal = bannerLoadTotal + bannerLoadCount;
                    bannerLoadCount = 0;
                    interstitialLoadTotal += interstitialLoadCount;
                	interstitialLoadCount = 0;
                	otherLoadTotal += otherLoadCount;                	
                	otherLoadCount = 0;
                	bannerOpenCount++;
                	interstitialForced = false;
                }                
                @Override
                public void onAdClosed() 
                {
                	Log.i("MyPublic", "Banner_onAdClosed");

                }
                @Override
                public void onAdImpression() 
                {
                	Log.i("MyPublic", "Banner_onAdImpression");
                }

            });
            // Si no hay banner cargado, el clic abre la URL de la autopublicidad actual
            adPubli.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    Log.i("MyPublic", "Banner_My.setOnClickListener");
                    // While a real banner is loaded, the click is left to it; otherwise it opens
                    // the redirect matching the image at contImg.
                    if (pubCarg == true) 
                    {
                        return;
                    }
                    try 
                    {
                        autoAdClickCount++;
                        Uri uri = Uri.parse(listUrlRedirPubli.get(contImg));
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(myIntent);
                    } 
                    catch (Exception e) 
                    {
                        AppUtils.sendInfo("Error_MyLibGestorPubli_AdPubli:RedirUrlAutoPubli", Log.getStackTraceString(e));
                    }
                }
            });
        
            // Width in dp from the container, or from the full screen before layout when the
            // container width is 0. For example, 1080 px at density 2.75 gives 392 dp; any error
            // falls back to 360.
            int dpPubImg;
            try
    		{
    			Display display = activity.getWindowManager().getDefaultDisplay();
        		DisplayMetrics outMetrics = new DisplayMetrics();
        		display.getRealMetrics(outMetrics);
        		float density = outMetrics.density;
        		float widthPixels = adContainer.getWidth();
    			if (widthPixels == 0) 
                {
                    widthPixels = outMetrics.widthPixels;
                }
                dpPubImg = (int) (widthPixels / density);
    		}
    		catch (Exception ex)
    		{
    			AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:CargarAdView",Log.getStackTraceString(ex));
    			dpPubImg = 360;
    		}         
            adPubli.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,dpPubImg));
            
        }
        catch (Exception ex)
        {
        	AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:CargarAdView",Log.getStackTraceString(ex));
        }
    }
	/**
	 * The field is cleared even when destroy throws, so a later cargarAdView always builds a fresh
	 * view.
	 */
	public void destroyAds()
    {
        if (adPubli != null) 
        {
        	try
        	{
        		adPubli.destroy();
        	}
        	catch (Exception e)
        	{
        		Log.e("Ads", "#007 Could not call remote method.", e);
        	}
        	adPubli = null;
        }   
    }
	/**
	 * Does nothing when dPubSi is set. With an ad and an activity, it shows the ad; with no ad, it
	 * starts a load that onAdLoaded finishes by showing it. With an ad but no activity,
	 * pubIndicador stays set.
	 */
	public void mostAdInters()
	{
		try
		{
	        if (!dPubSi)
	        {
	        	pubIndicador = true;
				if(interstitialAd != null)
				{
					if(activity != null)
					{
						pubIndicador = false;
			            try 
			            {
			                if (interstitialAd != null) 
			                {
			                    interstitialAd.show(activity);
			                } 
			                else 
			                {
			                    Log.i("Publi", "El anuncio intersticial aún no estaba listo. ");
			                }
			            } 
			            catch (Exception ex) 
			            {
			                AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:MostrarAdInters", Log.getStackTraceString(ex));
			            }							
					}
				}
				else
				{
		            if (activity != null) 
		            {
		                cargarAdInters(interstitialAdUnitId);
		            }					
				}	        	
	        }
			
		}
		catch (Exception ex)
		{
			AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:GestAdInters_CargarPubli",Log.getStackTraceString(ex));
		}
	}
    /**
     * Joins urlList with ";" and no trailing separator, so a, b and c become "a;b;c". This is the
     * format loadUrlList splits, and the cache directory is created first if it does not exist.
     */
    public final void guardarXmlListUrlImgPubli() 
    {
    	try
    	{
	        File dirCache = new File(dirCacheImgPubli);
	        if (dirCache.exists() == false) 
	        {
	            dirCache.mkdirs();
	        }
	
	        File archivo = new File(dirCacheImgPubli + "/GestAP");
	        String cadena = "";            
	        for (int i = 0; i < urlList.count; i++)
	        {
                int last = urlList.count - 1;
	            if (i == last) 
	            {
	                cadena = cadena + urlList.get(i);
	            } 
	            else 
	            {
	                cadena = cadena + urlList.get(i) + ";";
	            }
	        }	        
	        FileUtils.writeText(cadena, archivo, 0, false);
    	}
    	catch (Exception ex)
    	{
    		AppUtils.sendInfo("Error_MyLibGestorPubli_AdPubli:GuardListAP", Log.getStackTraceString(ex));
    	}
    }
    /**
     * Does nothing at modo -1. Otherwise it loads and shows the banner when allowed, and hides it
     * when dPubSi is set.
     */
    public void iniciarAutoAdView() 
    {
    	try
    	{
    		if (modo != -1) 
    		{
                if ((adPubli != null) && (dPubSi == false)) 
                {        
                	AdRequest adRequest = new AdRequest.Builder().build();
                    adPubli.loadAd(adRequest);
                    mostAdView(true);
                }
                else if (dPubSi) 
                {
                	mostAdView(false);
                }
            }
    	}
    	catch (Exception ex)
    	{
    		AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:IniciarAdView", Log.getStackTraceString(ex));
    	}
    }
    /**
     * The download is skipped only when the cached list has the same URL at the same index and the
     * file exists. A reordered list, such as cached [a,b] and new [b,a], downloads both again.
     */
    public final void verificarDescargaImg(int index, String imgUrl) 
    {
    	try
    	{
    		boolean lBolDescImg = true;
	        if (listUrlImgDesc) 
	        {
	            if (((urlsLocal.length - 1) >= index)) 
	            {
	                if (imgUrl.equals(urlsLocal[index])) 
	                {
	                    boolean existeImg;
	                    String nombreImg = "";
	                    File imgCompp = null;
	                    try 
	                    {
	                        nombreImg = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
	                        imgCompp = new File(dirCacheImgPubli + "/" + nombreImg);
	                        existeImg = imgCompp.exists();
	                    } 
	                    catch (Exception e) 
	                    {
	                        existeImg = false;
	                    }
	                    if (existeImg) 
	                    {
	                        lBolDescImg = false;
	                    }
	                }
	            }
	        }
	        if (lBolDescImg) 
	        {
	            descargarImagen_Public(imgUrl);
	        }
    	}
    	catch (Exception ex)
    	{
    		AppUtils.sendInfo("Error_MyLibGestorPubli_AdPubli:VerifDescAP", Log.getStackTraceString(ex));
    	}
    }
    /**
     * Three bracketed blocks separated by ";", each read between its first '[' and first ']'.
     * Numeric fields are applied only when FormatUtils.checkNumberType gives a positive result,
     * and an empty string changes nothing.
     */
    public static void setParametrosPubli(String parametrosGI) 
    {
    	try
    	{
	    	if (parametrosGI.length() > 0) 
	        {
	            // Tres bloques: [modo:margen:incremento];[max:min:p3:p4:p5:p6:asign:cargAsign];[contadores separados por comas]
	            String vecBPubli[] = parametrosGI.split(";");
	            if (vecBPubli.length >= 1) 
	            {
	                // First block: modo, margenSeguridad and incrementador.
	                String vecParamBPubli1[] = vecBPubli[0].substring(vecBPubli[0].indexOf('[') + 1, vecBPubli[0].indexOf(']')).split(":");
	                int valPubli = 0;
	                if (vecParamBPubli1.length >= 1) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli1[0]);
	                    if (valPubli > 0) 
	                    {
	                        modo = Integer.valueOf(vecParamBPubli1[0]);
	                    }
	                }
	                if (vecParamBPubli1.length >= 2) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli1[1]);
	                    if (valPubli > 0) 
	                    {
	                        margenSeguridad = Integer.valueOf(vecParamBPubli1[1]);
	                    }
	                }
	                if (vecParamBPubli1.length >= 3) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli1[2]);
	                    if (valPubli > 0) 
	                    {
	                        incrementador = Integer.valueOf(vecParamBPubli1[2]);
	                    }
	                }   
	            }
	            if (vecBPubli.length >= 2) 
	            {
	                // Second block: num_maxPubli, num_minPubli, the four text slots, then
	                // asignPorXPubli and cargAsignPorXPubli.
	                String vecParamBPubli2[] = vecBPubli[1].substring(vecBPubli[1].indexOf('[') + 1, vecBPubli[1].indexOf(']')).split(":");
	                int valPubli = 0;
	                if (vecParamBPubli2.length >= 1) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli2[0]);
	                    if (valPubli > 0) 
	                    {
	                        num_maxPubli = Integer.valueOf(vecParamBPubli2[0]);
	                    }
	                }
	                if (vecParamBPubli2.length >= 2) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli2[1]);
	                    if (valPubli > 0) 
	                    {
	                        num_minPubli = Integer.valueOf(vecParamBPubli2[1]);
	                    }
	                }
	                if (vecParamBPubli2.length >= 3) 
	                {
	                    parametro_3 = vecParamBPubli2[2];
	                }
	                if (vecParamBPubli2.length >= 4) 
	                {
	                    parametro_4 = vecParamBPubli2[3];
	                }
	                if (vecParamBPubli2.length >= 5) 
	                {
	                    parametro_5 = vecParamBPubli2[4];
	                }
	                if (vecParamBPubli2.length >= 6) 
	                {
	                    parametro_6 = vecParamBPubli2[5];
	                }
	                if (vecParamBPubli2.length >= 7) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli2[6]);
	                    if (valPubli > 0) 
	                    {
	                        asignPorXPubli = Integer.valueOf(vecParamBPubli2[6]);
	                    }
	                }
	                if (vecParamBPubli2.length >= 8) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli2[7]);
	                    if (valPubli > 0) 
	                    {
	                        cargAsignPorXPubli = Integer.valueOf(vecParamBPubli2[7]);
	                    }
	                }
	            }
	            if (vecBPubli.length >= 3) 
	            {
	                // Third block is comma-separated, in the same order getParametrosPubli writes
	                // it. The first two fields go through Integer.valueOf, so a value outside the
	                // int range throws and skips every later step.
	                String vecParamBPubli3[] = vecBPubli[2].substring(vecBPubli[2].indexOf('[') + 1, vecBPubli[2].indexOf(']')).split(",");
	                int valPubli = 0;
	                if (vecParamBPubli3.length >= 1) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[0]);
	                    if (valPubli > 0) 
	                    {
	                        autoAdShownCount = Integer.valueOf(vecParamBPubli3[0]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 2) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[1]);
	                    if (valPubli > 0) 
	                    {
	                    	autoAdClickCount = Integer.valueOf(vecParamBPubli3[1]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 3) {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[2]);
	                    if (valPubli > 0) 
	                    {
	                    	bannerLoadTotal = Long.valueOf(vecParamBPubli3[2]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 4) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[3]);
	                    if (valPubli > 0) 
	                    {
	                    	bannerOpenCount = Long.valueOf(vecParamBPubli3[3]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 5) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[4]);
	                    if (valPubli > 0) 
	                    {
	                    	bannerLoadCount = Long.valueOf(vecParamBPubli3[4]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 6) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[5]);
	                    if (valPubli > 0) 
	                    {
	                    	interstitialLoadTotal = Long.valueOf(vecParamBPubli3[5]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 7) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[6]);
	                    if (valPubli > 0) 
	                    {
	                    	interstitialEventCount = Long.valueOf(vecParamBPubli3[6]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 8) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[7]);
	                    if (valPubli > 0) 
	                    {
	                    	interstitialLoadCount = Long.valueOf(vecParamBPubli3[7]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 9) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[8]);
	                    if (valPubli > 0) 
	                    {
	                    	otherLoadTotal = Long.valueOf(vecParamBPubli3[8]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 10) 
	                {
	                    valPubli = FormatUtils.checkNumberType(vecParamBPubli3[9]);
	                    if (valPubli > 0) 
	                    {
	                    	otherEventCount = Long.valueOf(vecParamBPubli3[9]);
	                    }
	                }
	                if (vecParamBPubli3.length >= 11) 
	                {
	                	valPubli = FormatUtils.checkNumberType(vecParamBPubli3[10]);
	                    if (valPubli > 0) 
	                    {
	                    	otherLoadCount = Long.valueOf(vecParamBPubli3[10]);
	                    }
	                }
	                
	            }
	            // The snapshot is taken only when parsing completes, so
	            // getParametrosAnalyticsPubli counts growth since this restore.
	            baseBannerLoads = bannerLoadTotal + bannerLoadCount;	
	            baseBannerOpens = bannerOpenCount;	
	            baseInterstitialLoads = interstitialLoadTotal + interstitialLoadCount;	
	            baseInterstitialEvents = interstitialEventCount;	
	            baseOtherLoads = otherLoadTotal + otherLoadCount;	
	            baseOtherEvents = otherEventCount;	
	            
	        }
	    	
    	}
    	catch (Exception ex)
    	{
    		AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:CargarDatPubli",Log.getStackTraceString(ex));
    	}    	
    }
    /**
     * Builds the three-block string that setParametrosPubli reads back, in the same field order.
     */
    public static String getParametrosPubli() 
    {
        String paramPublicidad = "[" + modo + ":" + margenSeguridad + ":" + incrementador + "];";
        paramPublicidad = paramPublicidad + "[" + num_maxPubli + ":" + num_minPubli + ":" + parametro_3 + ":" + parametro_4 + ":" + parametro_5 + ":" + parametro_6 + ":" + asignPorXPubli + ":" + cargAsignPorXPubli + "];";
        paramPublicidad = paramPublicidad + "[" + autoAdShownCount + "," + autoAdClickCount + "," + bannerLoadTotal + "," + bannerOpenCount + "," + bannerLoadCount + "," + interstitialLoadTotal + "," + interstitialEventCount + "," + interstitialLoadCount + "," + otherLoadTotal + "," + otherEventCount + "," + otherLoadCount + "]";
        return paramPublicidad;
    }
    /**
     * Six comma-separated deltas since the last restore: banner loads, banner opens, interstitial
     * loads, interstitial events, other loads and other events.
     */
    public static String getParametrosAnalyticsPubli() 
    {
    	String spub = "";
    	try 
    	{   		
    		spub = (bannerLoadTotal + bannerLoadCount - baseBannerLoads) + "," + (bannerOpenCount - baseBannerOpens) + "," + (interstitialLoadTotal + interstitialLoadCount - baseInterstitialLoads) + "," + (interstitialEventCount - baseInterstitialEvents) + "," + (otherLoadTotal + otherLoadCount - baseOtherLoads) + "," + (otherEventCount - baseOtherEvents);   		
    		
    	}
    	catch (Exception ex) 
    	{
    		AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:ObtCadDatPublixAnalytics", Log.getStackTraceString(ex));
    	}
    	return spub;
    }
    /**
     * Values outside 1 to 10000 are ignored without notice.
     */
    public static void setIncrementador(int incremento) 
    {
    	if (incremento > 0 && incremento <= 10000) 
    	{
    		incrementador = incremento;
        }
    }
    /**
     * Values outside 1 to 200 are ignored without notice.
     */
    public static void setMargenSeguridad(int margen) {
        if (margen > 0 && margen <= 200) {
        	margenSeguridad = margen;
        }
    }
    /**
     * Splits the URL at its last ".one/": the server keeps ".one", the path runs from that "/" to
     * the last "/", and the file name is the final segment. For "…x.one/img/a.png" this gives
     * "…x.one", "/img" and "a.png", saved under dirCacheImgPubli.
     */
    public final void descargarImagen_Public (String fileUrl_ImgPubli) 
    {
    	try
    	{
    		String server;
	        String path;
	        String fileName;
	        int dotPos;
	        dotPos = fileUrl_ImgPubli.lastIndexOf(".one/");
	        server = fileUrl_ImgPubli.substring(0, dotPos + 4);
	        dotPos = fileUrl_ImgPubli.lastIndexOf(".one/");
	        path = fileUrl_ImgPubli.substring(dotPos + 4, fileUrl_ImgPubli.lastIndexOf('/'));
	        fileName = fileUrl_ImgPubli.substring(fileUrl_ImgPubli.lastIndexOf('/') + 1);
	        FileDownloader lFileDownloader = new FileDownloader();
	        lFileDownloader.download(server, path + "/" + fileName, dirCacheImgPubli, fileName);
	        
    	}
    	catch (Exception ex)
    	{
    		AppUtils.sendInfo("Error_MyLibGestorPubli_AdPubli:DescAP", Log.getStackTraceString(ex));
    	}
    }
    /**
     * Reads the whole GestAP file and splits it on ";"; a missing file leaves urlsLocal and
     * listUrlImgDesc unchanged.
     */
    public final void loadUrlList() 
    {
    	try
    	{
	        File xmlListUrlesImgPublic = new File(dirCacheImgPubli + "/GestAP");
	        if (xmlListUrlesImgPublic.exists()) 
	        {
	            String sCadena;
	            sCadena = FileUtils.readFragment(xmlListUrlesImgPublic, 0, (int) xmlListUrlesImgPublic.length(), 0);
	            urlsLocal = sCadena.split(";");
	            listUrlImgDesc = true;
	        }
    	}
    	catch (Exception ex)
    	{
    		AppUtils.sendInfo("Error_MyLibGestorPubli_AdPubli:ExtListAP", Log.getStackTraceString(ex));
    	}
    }
    /**
     * Returns true when a show was requested, even if mostAdInters then does nothing because of
     * dPubSi or only starts a load.
     */
    public boolean autoIniciarAdInters ()
    {
    	try
    	{
    		boolean showed = false;
    		if (modo == -1)
	        {
    			autoPublicidad();
    		}
    		else if (modo == 1) 
	        {            
               	// Mode 1 bands on bannerLoadCount: 75, 80, 85 and 90; then every multiple of 3
               	// from 93 to 114; then every even count from 116 to 148; then every call from 150
               	// on.
               	if (bannerLoadCount >= 75 && bannerLoadCount < 91 && bannerLoadCount % 5 == 0) 
                {
               		showed = true;
                    mostAdInters();
                } 
               	else if (bannerLoadCount >= 91 && bannerLoadCount < 115 && bannerLoadCount % 3 == 0) 
                {
               		showed = true;
                    mostAdInters();
               	} 
               	else if (bannerLoadCount >= 115 && bannerLoadCount < 150 && bannerLoadCount % 2 == 0) 
                {
               		showed = true;
                    mostAdInters();
                } 
               	else if (bannerLoadCount >= 150) 
               	{
               		showed = true;
               		mostAdInters();
                }
	        }
    		else if (modo == 2 || modo == 3 || modo == 4) 
	        {
                // Modes 2 to 4 never force; clearing the flag ends any forced run left from mode 5
                // or 6.
                interstitialForced = false;
                if (bannerLoadCount >= margenSeguridad) 
                {
                	showed = true;
                    mostAdInters();
	            }
                else if (modo == 3 || modo == 4) 
	            {
	                if (bannerLoadCount + (interstitialLoadCount * margenSeguridad) >= incrementador) 
	                {
	                	showed = true;
	                    mostAdInters();
	                }
	            }
                
	        }
               
    		else if (modo == 5 || modo == 6) 
    		{
	            // Once the weighted sum reaches incrementador, the flag stays set and every later
	            // call tries to show until a banner open clears it.
	            if ((bannerLoadCount + (interstitialLoadCount * margenSeguridad)) >= incrementador) 
	            {
	                interstitialForced = true;
	            }
	            if (bannerLoadCount >= margenSeguridad || interstitialForced) 
	            {
	            	showed = true;
	            	mostAdInters();
	            }
    		}
    		else if (bannerLoadCount >= 30) 
            {
    			showed = true;
    			mostAdInters();
            }
    		return showed;
    	}
    	catch (Exception ex)
    	{
    		AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:AutoIniciarAdInters",Log.getStackTraceString(ex));
    		return false;
    	} 
    }
    /**
     * Preloads without setting pubIndicador, so a loaded ad waits for mostAdInters.
     */
    public void cargInters()
    {
    	try
		{
            if ((dPubSi == false) && (interstitialAd == null)) 
            {
                cargarAdInters(interstitialAdUnitId);
            }
		}
		catch (Exception ex)
		{
			AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:GestAdInters_CargarPubli",Log.getStackTraceString(ex));
		}
    }
  	/**
  	 * A show request while dPubSi is set changes nothing; a hide request always applies when both
  	 * views exist.
  	 */
  	public void mostAdView(boolean pbooVer)
    {
    	try
    	{
	    	if(adContainer != null && adPubli != null)
	        {
	    		if(pbooVer && !dPubSi) 
	            {
                    adContainer.setVisibility(View.VISIBLE);
                    adPubli.setVisibility(View.VISIBLE);
                    pubList = true;                   
	            }
	            else if(!pbooVer) 
	            {
                    adContainer.setVisibility(View.GONE);
                    adPubli.setVisibility(View.GONE);
                    pubList = false;	            	
	            }	            
	        }   		
    	}
    	catch (Exception ex)
    	{
    		AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:VerPubli",Log.getStackTraceString(ex));
    	}
    }
    /**
     * The interstitial load callback; it hands this AdManager on to InterstitialCallback.
     */
    public abstract class Callback extends InterstitialAdLoadCallback
    {
        /**
         * Refers to the enclosing manager, so the anonymous subclass in cargarAdInters can hand it
         * on through this callback.
         */
        public final AdManager adManager = AdManager.this;
    }
}
