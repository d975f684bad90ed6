/*
 * Wraps the Google Play Billing client to sell three configured groups of products: one-time
 * in-app items, premium items and subscriptions. start() builds the client (initBillingClient,
 * which also builds the SKU index maps through initProductMaps) and opens the connection.
 * onBillingSetupFinished marks the manager connected and calls queryInventory, whose responses go
 * through onSkuDetailsResponse and storeSkuDetails into queryPurchases, filling the skuDetails and
 * purchases maps. launchPurchase, checkPurchaseState, consumeProduct and getValidationState read
 * that shared state. Outcomes are reported through notifyResult as signed codes, negative for
 * failures and positive for successes. release() ends the connection and nulls the maps; a later
 * start() rebuilds everything.
 */
package app.inapp;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import app.dialog.ProductIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gestor para facilitar el proceso de compras in-app
 * Esta clase actua como wrapper de Billing Client
 */

public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {

    /**
     * Host activity, needed both to build the BillingClient and as the window that
     * launchBillingFlow opens the Play purchase screen on.
     */
    public Activity activity;
    /**
     * Supplies the inappSkus, premiumSkus and subscriptionSkus arrays; initProductMaps and
     * queryInventory dereference them, so it must be non-null before start().
     */
    public ProductIds config;

    //Gestor de compras Billing In-App
    public BillingClient billingClient;

    //Controladores y flags
    public boolean connecting;
    /**
     * Set true only by onBillingSetupFinished on response code 0; every public operation requires
     * it together with a non-null billingClient, otherwise it reports code 0 "InApp Inactivo".
     */
    public boolean connected;
    /**
     * Re-entry guard for queryInventory; cleared by onSkuDetailsResponse, or directly in
     * queryInventory when no query was sent.
     */
    public boolean querying;
    /**
     * True only after a successful details response has been stored; queryInventory resets it to
     * false while a refresh is running.
     */
    public boolean skuDetailsLoaded = false;

    //Objetos para almacenar info de Productos
    public HashMap<String, SkuDetails> skuDetails;
    /**
     * skuDetails is keyed by SKU string and purchases by the first SKU of each Purchase; both are
     * created in initProductMaps and stay null until initBillingClient has run.
     */
    public HashMap<String, Purchase> purchases;

    //Objetos para manejar los indices de las listas
    public HashMap<String, Integer> inappIndexes;
    /**
     * Each product group has a SKU-to-position map and its reverse, e.g. inappSkus {"a","b"} gives
     * inappIndexes {a=0, b=1} and inappIds {0=a, 1=b}; the Indexes maps decide the group in
     * launchPurchase, checkPurchaseState and consumeProduct, while the Ids maps are walked by
     * position or searched by value in the callbacks.
     */
    public HashMap<Integer, String> inappIds;
    public HashMap<String, Integer> premiumIndexes;
    public HashMap<Integer, String> premiumIds;
    public HashMap<String, Integer> subscriptionIndexes;
    public HashMap<Integer, String> subscriptionIds;


    /**
     * Only stores the references; no client exists and nothing connects until start() is called.
     */
    public BillingManager(Activity act, ProductIds cfg) {
        activity = null;
        config = null;
        //Gestor de compras Billing In-App
        billingClient = null;
        connecting = false;
        connected = false;
        querying = false;
        skuDetailsLoaded = false;
        try {
            this.activity = act;
            this.config = cfg;
        } catch (Exception ex) {
        }
    }

    //Notifica el codigo y el mensaje resultantes del proceso Billing-InApp
    public void notifyResult(int resultCode, String result) {
    }

    /**
     * Query or refresh the list of Products on Billing InApp
     */
    public void queryInventory() {
        Log.i("In-App", "ActConsulInventarioProductos ");
        try {
            // Runs only on a live connection; otherwise it reports code 0 and sends nothing.
            if (billingClient != null && connected) {
                if (!querying) {
                    // Reset first so callers see false until fresh details are stored by
                    // onSkuDetailsResponse.
                    skuDetailsLoaded = false;
                    querying = true;
                    //Borrar lista de productos anteriores
                    if (skuDetails.size() > 0) {
                        // Emptied so the details that arrive from this query replace the previous
                        // set instead of adding to it.
                        skuDetails.clear();
                    }
                    //Consulta de productos o articulos In-App
                    boolean sinProductos;
                    boolean sinSuscripciones;
                    // In-app and premium SKUs are both one-time products, so they are merged into
                    // a single "inapp" query, e.g. two in-app SKUs plus one premium SKU give one
                    // request listing three SKUs.
                    if (config.inappSkus.length > 0 || config.premiumSkus.length > 0) {
                        int m = config.inappSkus.length;
                        List<String> skuList = new ArrayList<>();
                        for (int i = 0; i < m; i++) {
                            String sku = config.inappSkus[i];
                            skuList.add(sku);
                        }
                        m = config.premiumSkus.length;
                        for (int i = 0; i < m; i++) {
                            String sku = config.premiumSkus[i];
                            skuList.add(sku);
                        }
                        ArrayList<String> lista = new ArrayList<>(skuList);
                        SkuDetailsParams.Builder buildSku = SkuDetailsParams.newBuilder();
                        buildSku.setType("inapp");
                        buildSku.setSkusList(lista);
                        // Asynchronous; the answer arrives in onSkuDetailsResponse because this
                        // object is passed as the listener.
                        billingClient.querySkuDetailsAsync(buildSku.build(), this);
                        sinProductos = false;
                    } else {
                        sinProductos = true;
                    }
                    //consulta suscripciones In-App
                    if (config.subscriptionSkus.length > 0) {
                        // "subscriptions" is the feature type checked by the billing library, and
                        // 0 is its OK response code; the "subs" query is sent only when the device
                        // supports it.
                        BillingResult result = billingClient.isFeatureSupported("subscriptions");
                        if (result.getResponseCode() == 0) {
                            int m = config.subscriptionSkus.length;
                            List<String> skuList = new ArrayList<> ();
                            for (int i = 0; i < m; i++) {
                                String sku = config.subscriptionSkus[i];
                                skuList.add(sku);
                            }
                            ArrayList<String> lista = new ArrayList<>(skuList);
                            SkuDetailsParams.Builder buildSubscripcion = SkuDetailsParams.newBuilder();
                            buildSubscripcion.setType("subs");
                            buildSubscripcion.setSkusList(lista);
                            billingClient.querySkuDetailsAsync(buildSubscripcion.build(), this);
                        }
                        sinSuscripciones = false;
                    } else {
                        sinSuscripciones = true;
                    }
                    //Sin consultas lanzadas, el proceso queda libre
                    if (sinProductos && sinSuscripciones) {
                        querying = false;
                    }
                } else {
                    // Code -102 means a query is still running and this call did nothing.
                    notifyResult(-102, "Inventario: Ya hay un Proceso en marcha, ActConsulInventarioProductos. (Espere)");
                    Log.i("In-App", "Inventario: Ya hay un Proceso en marcha, ActConsulInventarioProductos.  (Espere)");
                }
            } else {
                String info = "InApp Inactivo";
                // Code 0 is shared by every method for the not-connected case and is distinct from
                // the positive success codes.
                notifyResult(0, info);
                Log.i("In-App", info);
            }
        } catch (Exception ex) {
            Log.i("In-App", "Error: Error al consultar el inventario. Otra operación asíncrona en curso.");
        }
    }

    /**
     * Matches each returned SkuDetails to a configured SKU, trying in-app, then premium, then
     * subscription ids, and stores it under that SKU; afterwards it always calls queryPurchases,
     * even for an empty list. It runs once per successful details response, so the purchases are
     * re-queried after each batch.
     */
    public final void storeSkuDetails(List<SkuDetails> aDetalles) {
        Log.i("In-App", "ActListProduc ");
        try {
            int k = aDetalles.size();
            if (k > 0) {
                for (int n = 0; n < k; n++) {
                    boolean encontrado = false;
                    if (inappIds.size() > 0) {
                        int m = inappIds.size();
                        // Walks positions 0 to size-1, which works because initProductMaps keys
                        // the Ids maps by contiguous array positions.
                        for (int i = 0; i < m; i++) {
                            if (aDetalles.get(n).getSku().equals(inappIds.get(i))) {
                                skuDetails.put(inappIds.get(i), aDetalles.get(n));
                                encontrado = true;
                            }
                        }
                    }
                    // The found flag skips the later groups once a SKU has matched, so a SKU
                    // listed in two groups is matched in the first of them only.
                    if (premiumIds.size() > 0 && !encontrado) {
                        int m = premiumIds.size();
                        for (int i = 0; i < m; i++) {
                            if (aDetalles.get(n).getSku().equals(premiumIds.get(i))) {
                                skuDetails.put(premiumIds.get(i), aDetalles.get(n));
                                encontrado = true;
                            }
                        }
                    }
                    // Subscription SKUs are checked last; details that match no configured id are
                    // dropped.
                    if (subscriptionIds.size() > 0 && !encontrado) {
                        int m = subscriptionIds.size();
                        for (int i = 0; i < m; i++) {
                            if (aDetalles.get(n).getSku().equals(subscriptionIds.get(i))) {
                                skuDetails.put(subscriptionIds.get(i), aDetalles.get(n));
                            }
                        }
                    }
                }
            } //Fin iif indexado de compras
            //Consulta el estado de las compras hechas por esta cuenta Google
            queryPurchases();
        } catch (Exception ex) {
            Log.i("In-App", "Error: ActListProduc");
        }
    }

    /** Query Google Play Billing for existing purchases and store them locally. */
    public final void queryPurchases() {
        // The map is emptied before the two asynchronous queries refill it, so until their
        // callbacks run, checkPurchaseState returns 0 even for owned items.
        try {
            if (purchases.size() > 0) {
                purchases.clear();
            }
            if (billingClient != null) {
                PurchasesResponseListener responseListener;
                // Listener for "inapp" purchases: it keeps only those whose first SKU is a
                // configured in-app or premium id.
                responseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // verifyResponseCode only logs non-OK codes and returns the code
                        // unchanged, so this is a plain comparison with the OK code 0.
                        int responseCode = verifyResponseCode(billingResult.getResponseCode());
                        if (responseCode == 0) {
                            if (list != null && !list.isEmpty()) {
                                int k = list.size();
                                for (int n = 0; n < k; n++) {
                                    // Only the first SKU of each purchase is checked; the && pairs
                                    // bind tighter than ||, so each group's size test guards its
                                    // own containsValue.
                                    if (inappIds.size() > 0 && inappIds.containsValue(list.get(n).getSkus().get(0)) ||
                                            premiumIds.size() > 0 && premiumIds.containsValue(list.get(n).getSkus().get(0))) {
                                        purchases.put((String) list.get(n).getSkus().get(0), list.get(n));
                                    }
                                } // fin for Purchase
                            }
                        }  //fin if response OK
                    } // fin metodo
                }; //fin listener parametrizado
                //Se consulta el estado de las compras In-App en esta cuenta google
                billingClient.queryPurchasesAsync("inapp", responseListener);
                // A second listener for the "subs" query keeps only purchases whose first SKU is a
                // configured subscription id.
                responseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        int responseCode = verifyResponseCode(billingResult.getResponseCode());
                        if (responseCode == 0) {
                            if (list != null && !list.isEmpty()) {
                                int k = list.size();
                                for (int n = 0; n < k; n++) {
                                    if (subscriptionIds.size() > 0 && subscriptionIds.containsValue(list.get(n).getSkus().get(0))) {
                                        purchases.put((String) list.get(n).getSkus().get(0), list.get(n));
                                    }
                                } // fin for Purchase
                            }
                        }  //fin if response OK
                    } // fin metodo
                }; //fin listener parametrizado
                //Se consulta el estado de las suscripciones en esta cuenta google
                billingClient.queryPurchasesAsync("subs", responseListener);
            } // fin si hay cliente billing
        } catch (Exception ex) {
            Log.i("In-App", "Error: ActListPurchase");
        }
    }

    /**
     * Writes a debug message for the error codes returned by the response
     *
     * @param responseCode Returned by Google Response
     * @return the same responseCode
     */
    public final int verifyResponseCode(int responseCode) {
        // 0 (OK) and 1 (user cancelled) return without logging; every other code is logged with a
        // label before being returned.
        if (responseCode == 0) {
            return 0;
        }
        if (responseCode == 1) {
            return 1;
        }
        try {
            String debugMensaje;
            switch (responseCode) {
                case -3:    // SERVICE_TIMEOUT
                    debugMensaje = "PAGOS_MENSAJE_SERVICE_TIMEOUT";
                    break;
                case 6:   // ERROR
                    debugMensaje = "PAGOS_MENSAJE_ERROR";
                    break;
                case 3:   // BILLING_UNAVAILABLE
                    debugMensaje = "PAGOS_MENSAJE_BILLING_UNAVAILABLE";
                    break;
                case 4:    // ITEM_UNAVAILABLE
                    debugMensaje = "PAGOS_MENSAJE_ITEM_UNAVAILABLE";
                    break;
                default:
                    // Codes without their own case are logged with their numeric value appended.
                    debugMensaje = "PAGOS_MENSAJE_ERROR código: " + responseCode;
                    break;
            }
            Log.i("In-App", debugMensaje);
        } catch (Exception ex) {
            Log.i("In-App", "Error: VerifRespCodeInApp");
        }
        // The input is always returned unchanged, so callers can compare the result with 0 just as
        // they would the raw code.
        return responseCode;
    }

    //Métodos de compra

    /**
     * Launches the sku purchase flow.
     *
     * @param itemId sku to buy
     */
    public void launchPurchase(String itemId) {
        Log.i("In-App", "ComprarProducto ");
        try {
            // The group is picked by the first Indexes map containing itemId, and its details must
            // already be loaded; an unknown item, or one whose details are missing, falls through
            // with no notification at all.
            if (billingClient != null && connected) {
                //Se determina el tipo de articulo y se lanza la compra
                if (inappIndexes.containsKey(itemId) && skuDetails.containsKey(itemId)) {
                    //hay producto en esta lista de Productos In-Apps
                    if (purchases.containsKey(itemId)) {
                        String info = "Producto, ya adquirido.";
                        notifyResult(-11, info);
                        Log.i("In-App", info);
                    } else {
                        try {
                            BillingFlowParams.Builder buildWrapBilling = BillingFlowParams.newBuilder();
                            buildWrapBilling.setSkuDetails(skuDetails.get(itemId));
                            BillingFlowParams buildFlowPurchase = buildWrapBilling.build();
                            // Opens the Play purchase screen on the activity; the result comes
                            // back in onPurchasesUpdated, not here.
                            billingClient.launchBillingFlow(activity, buildFlowPurchase);
                        } catch (Exception ex) {
                            String info = "Error: Error al Comprar Productor.";
                            notifyResult(-12, info);
                            Log.i("In-App", info);
                        }
                    }
                } else if (premiumIndexes.containsKey(itemId) && skuDetails.containsKey(itemId)) {
                    //hay producto en esta lista de Productos Premium
                    if (purchases.containsKey(itemId)) {
                        String info = "Producto, ya adquirido.";
                        // Each group has its own codes: -11/-21/-31 already owned, -12/-22/-32
                        // launch failed, -30 subscriptions unsupported, -100 any other exception.
                        notifyResult(-21, info);
                        Log.i("In-App", info);
                    } else {
                        try {
                            BillingFlowParams.Builder buildWrapBilling = BillingFlowParams.newBuilder();
                            buildWrapBilling.setSkuDetails(skuDetails.get(itemId));
                            BillingFlowParams buildFlowPurchase = buildWrapBilling.build();
                            billingClient.launchBillingFlow(activity, buildFlowPurchase);
                        } catch (Exception ex) {
                            String info = "Error: Error al Comprar Premium.";
                            notifyResult(-22, info);
                            Log.i("In-App", info);
                        }
                    }
                } else if (subscriptionIndexes.containsKey(itemId) && skuDetails.containsKey(itemId)) {
                    //Se hace un verificacion de si el dispositivo soporta Compra
                    boolean supportsSuscribe = false;
                    // Subscription support is checked again at purchase time; if the check throws,
                    // supportsSuscribe stays false and code -30 is reported.
                    try {
                        boolean subscribe = false;
                        if (billingClient != null ) {
                            BillingResult result = billingClient.isFeatureSupported("subscriptions");
                            if (result.getResponseCode() == 0) {
                                subscribe  = true;
                            }
                        }
                        supportsSuscribe = subscribe;
                    } catch (Exception x) {
                        Log.i("In-App", "Error: VerifSoportaCompraSuscrip");
                    }

                    if (supportsSuscribe) {
                        //hay suscripcion In-Apps
                        if (purchases.containsKey(itemId)) {
                            String info = "Producto, ya adquirido.";
                            notifyResult(-31, info);
                            Log.i("In-App", info);
                        } else {
                            try {
                                BillingFlowParams.Builder buildWrapBilling = BillingFlowParams.newBuilder();
                                buildWrapBilling.setSkuDetails(skuDetails.get(itemId));
                                BillingFlowParams buildFlowPurchase = buildWrapBilling.build();
                                billingClient.launchBillingFlow(activity, buildFlowPurchase);
                            } catch (Exception ex) {
                                String info = "Error: Error al Comprar Suscripcion.";
                                notifyResult(-32, info);
                                Log.i("In-App", info);
                            }
                        }
                    } else {
                        String info = "Suscripción, no soportada.";
                        notifyResult(-30, info);
                        Log.i("In-App", info);
                    }
                }
            } else {
                String info = "InApp Inactivo";
                notifyResult(0, info);
                Log.i("In-App", info);
            }
        } catch (Exception ex) {
            String info = "Error: Comprar Producto";
            notifyResult(-100, info);
            Log.i("In-App", info);
        }
    }

    /**
     * Verificar el estado de la compra de un producto dado
     *
     * @param itemId ID de producto a verificar
     * @return 1 Comprado, 0 no lo esta, -1 no hay producto
     */
    public int checkPurchaseState(String itemId) {
        // Returns -1 when the item is unknown or the manager is not connected, 0 when it is
        // configured but not in purchases, and 1 when it is; any entry in purchases counts,
        // whatever its purchase state.
        int purchased = -1;
        try {
            if (billingClient != null && connected) {
                if (inappIndexes.containsKey(itemId)) {
                    purchased = 0; // no tiene esta compra
                    if (purchases.containsKey(itemId)) {
                        purchased = 1;
                    }
                } else if (premiumIndexes.containsKey(itemId)) {
                    purchased = 0; // no tiene esta compra
                    if (purchases.containsKey(itemId)) {
                        purchased = 1;
                    }
                } else if (subscriptionIndexes.containsKey(itemId)) {
                    purchased = 0; // no tiene esta compra
                    if (purchases.containsKey(itemId)) {
                        purchased = 1;
                    }
                }
            }
        } catch (Exception ex) {
            Log.i("In-App", "Error: ConsulEstCompra ");
        }
        return purchased;
    }  //Fin chequeo de compra

    //Ya sea Consumir o Validar, Para Productos Consumibles/Gasto

    /**
     * Will consume or validate products depending on their type.
     * In-App products are consumed; premium products and subscriptions are acknowledged.
     *
     * @param itemId a known purchase to consume
     */
    public void consumeProduct(String itemId) {
        // Consumes in-app items with consumeAsync and acknowledges premium items and subscriptions
        // with acknowledgePurchase; codes -13/-23/-33 mean no purchase is stored, -14/-24/-34 mean
        // it is already acknowledged, and -101 covers exceptions, including the missing-token
        // IllegalArgumentException thrown below.
        Log.i("In-App", "ConsumirProducto ");
        try {
            if (billingClient != null && connected) {
                if (inappIndexes.containsKey(itemId)) {
                    if (!purchases.containsKey(itemId)) {
                        String info = "Producto Sin Compra xa Validar";
                        notifyResult(-13, info);
                    } else {
                        //consumo de producto consumible
                        if (!purchases.get(itemId).isAcknowledged()) {
                            String mToken = purchases.get(itemId).getPurchaseToken();
                            if (mToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            ConsumeParams.Builder params = ConsumeParams.newBuilder();
                            params.setPurchaseToken(mToken);
                            // The result arrives in onConsumeResponse with the same purchase
                            // token.
                            billingClient.consumeAsync(params.build(), this);
                        } else {
                            String info = "Compra ya Validada";
                            notifyResult(-14, info);
                            Log.i("In-App", info);
                        }
                    }
                } else if (premiumIndexes.containsKey(itemId)) {
                    if (!purchases.containsKey(itemId)) {
                        String info = "Producto Sin Compra xa Validar";
                        notifyResult(-23, info);
                    } else {
                        //validacion de producto premium
                        if (!purchases.get(itemId).isAcknowledged()) {
                            String mToken = purchases.get(itemId).getPurchaseToken();
                            if (mToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
                            params.setPurchaseToken(mToken);
                            // The result arrives in onAcknowledgePurchaseResponse, which does not
                            // say which item was acknowledged.
                            billingClient.acknowledgePurchase(params.build(), this);
                        } else {
                            String info = "Compra ya Validada";
                            notifyResult(-24, info);
                            Log.i("In-App", info);
                        }
                    }
                } else if (subscriptionIndexes.containsKey(itemId)) {
                    if (!purchases.containsKey(itemId)) {
                        String info = "Producto Sin Compra xa Validar";
                        notifyResult(-33, info);
                    } else {
                        //validacion de suscripcion
                        if (!purchases.get(itemId).isAcknowledged()) {
                            String mToken = purchases.get(itemId).getPurchaseToken();
                            if (mToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
                            params.setPurchaseToken(mToken);
                            billingClient.acknowledgePurchase(params.build(), this);
                        } else {
                            String info = "Compra ya Validada";
                            notifyResult(-34, info);
                            Log.i("In-App", info);
                        }
                    }
                }
            } else {
                String info = "InApp Inactivo";
                notifyResult(0, info);
                Log.i("In-App", info);
            }
        } catch (Exception ex) {
            String info = "Error: Valida/Consumir Producto";
            notifyResult(-101, info);
        }
    }

    /**
     * Replaces all eight maps with empty ones, then fills the index pairs from config;
     * initBillingClient calls it only when it builds a new client.
     */
    public final void initProductMaps() {
        Log.i("In-App", "IniMapProduc ");
        try {
            skuDetails = new HashMap<>();
            purchases = new HashMap<>();
            inappIndexes = new HashMap<>();
            inappIds = new HashMap<>();
            premiumIndexes = new HashMap<>();
            premiumIds = new HashMap<>();
            subscriptionIndexes = new HashMap<>();
            subscriptionIds = new HashMap<>();
            int m;
            //Indexa los Id de los productos In-App
            if (config.inappSkus.length > 0) {
                m = config.inappSkus.length;
                for (int i = 0; i < m; i++) {
                    inappIndexes.put(config.inappSkus[i], i);
                    inappIds.put(i, config.inappSkus[i]);
                }
            }
            //Indexa los Id de los productos Premium
            if (config.premiumSkus.length > 0) {
                m = config.premiumSkus.length;
                for (int i = 0; i < m; i++) {
                    premiumIndexes.put(config.premiumSkus[i], i);
                    premiumIds.put(i, config.premiumSkus[i]);
                }
            }
            //Indexa los Id de las suscripciones
            if (config.subscriptionSkus.length > 0) {
                m = config.subscriptionSkus.length;
                for (int i = 0; i < m; i++) {
                    subscriptionIndexes.put(config.subscriptionSkus[i], i);
                    subscriptionIds.put(i, config.subscriptionSkus[i]);
                }
            }
        } catch (Exception ex) {
            Log.i("In-App", "Error: IniMapProduc ");
        }
    }

    /*
     * Se prepara el gestor Billing In-App, para poder usarlo mas adelante
     */
    public final void initBillingClient() {
        Log.i("In-App", "Iniciar_InApp");
        try {
            // Builds the client only when none exists, so repeated start() calls reuse it; after
            // release() nulls it, the client and all the maps are built again with pending
            // purchases enabled and this object as purchase listener.
            if (billingClient == null) {
                if (activity == null) {
                    // Thrown only to reach the catch below, which logs it and leaves billingClient
                    // null.
                    throw new IllegalArgumentException("Please provide a valid Context.");
                }
                //Se prepara activando el listener
                billingClient = BillingClient.newBuilder(activity)
                        .enablePendingPurchases()
                        .setListener(this)
                        .build();
                //Equipara los productos con los indices
                initProductMaps();
            }
        } catch (Exception ex) {
            Log.i("In-App", "Error: Iniciar_InApp");
        }
    }

    /**
     * Prepara e Inicia el servicio
     * Using the callback.
     */
    public void start() {
        Log.i("In-App", "Start_InApp");
        try {
            // Marks a connection attempt in progress; onBillingSetupFinished clears it on every
            // path.
            connecting = true;
            //Con el contexto se prepara el cliente Billing In-App
            initBillingClient();
            //Inicia el gesto Billing-InApp
            Log.i("In-App", "IniciarSincro_InApp ");
            try {
                // Skipped when already connected; startConnection reports back through
                // onBillingSetupFinished.
                if (billingClient != null && !connected) {
                    //Se inicia el el servicio, con las correspondiente callback
                    billingClient.startConnection(this);
                }
            } catch (Exception ex) {
                Log.i("In-App", "Error: IniciarSincro_InApp");
            }
        } catch (Exception ex) {
            Log.i("In-App", "Error: Start_InApp");
        }

    }


    /**
     * Borrar todo tipo de referencia de la clase BillingManager.
     *
     * @see #queryPurchases()
     * @see #queryInventory()
     * @see #notifyResult(int, String)
     */
    public void release() {
        // Ends the connection first, then resets the flags and clears and nulls every map;
        // afterwards methods that check billingClient report code 0, and start() rebuilds the
        // state.
        try {
            //cierre de Billing-InApp
            if (billingClient != null) {
                billingClient.endConnection();
                //Se libera la memoria
                billingClient = null;
            }
            /* Libera memoria de variables*/
            connected = false;
            connecting = false;
            querying = false;
            inappIndexes.clear();
            inappIndexes = null;
            premiumIndexes.clear();
            premiumIndexes = null;
            subscriptionIndexes.clear();
            subscriptionIndexes = null;
            inappIds.clear();
            inappIds = null;
            premiumIds.clear();
            premiumIds = null;
            subscriptionIds.clear();
            subscriptionIds = null;
            skuDetails.clear();
            skuDetails = null;
            purchases.clear();
            purchases = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Returns -1 when no purchase is stored, 0 when it is stored but unacknowledged, and 1 when
     * acknowledged; it does not check the connection, and if the maps were nulled the exception is
     * caught and -1 is returned.
     */
    public int getValidationState(String item) {
        int response = -1;
        try {
            if (purchases.containsKey(item)) {
                response = 0;
                if (purchases.get(item).isAcknowledged()) {
                    response = 1;
                }
            }
        } catch (Exception ex) {
            Log.i("In-App", "Error: VerifCompraValidadaServInAppGoogle");
        }
        return response;
    }

    /**
     * Looks up a subscription SKU by its position in config.subscriptionSkus; a position outside
     * the array gives null.
     */
    public String getSubscriptionId(int pIndice) {
        return subscriptionIds.get(pIndice);
    }

    /**
     * Callback con los detalles de los productos consultados.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult response, List<SkuDetails> skuDetailsList) {
        Log.i("In-App", "onSkuDetailsResponse ");
        try {
            // Details are stored only on an OK code with a non-null list; both the inapp and the
            // subs queries arrive here, and querying is cleared after whichever response comes
            // first, including after an exception.
            if (billingClient != null && verifyResponseCode(response.getResponseCode()) == 0 && skuDetailsList != null) {
                //indica que las compras esta listas para features con InApp
                storeSkuDetails(skuDetailsList);
                skuDetailsLoaded = true;
            } else {
                skuDetailsLoaded = false;
            }
        } catch (Exception ex) {
            skuDetailsLoaded = false;
            Log.i("In-App", "Error: onSkuDetailsResponse ");
        }
        querying = false;
    }

    /**
     * Callback llamado luego de finalizar un Startup.
     *
     * @param billingResult Datos de error del Startup billing In-App
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.i("In-App", "onBillingSetupFinished ");
        try {
            if (billingClient != null) {
                // On success, the connected flag is set before queryInventory runs, because
                // queryInventory requires it; this makes loading the inventory automatic after
                // each connection.
                if (billingResult.getResponseCode() == 0) {
                    connected = true;
                    //Se consulta el inventario
                    queryInventory();
                } else {
                    connected = false;
                }
            } else {
                connected = false;
            }
        } catch (Exception ex) {
            connected = false;
            Log.i("In-App", "Error: onBillingSetupFinished ");
        }
        // Cleared on every path, whatever the setup result.
        connecting = false;
    }
    /**
     * Metodo invocado luego del proceso de consumo de productos de gasto. (gemas, monedas,...)
     *
     * @param billingResult Informacion de error del Call consumo
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Log.i("In-App", "onConsumeResponse ");
        try {
            // Success reports code 1 and refreshes purchases so the consumed item leaves the map;
            // failure reports -3 and -104 covers exceptions.
            if( billingResult.getResponseCode() == 0 ) {
                String info = "Ok Consumo/Validacion: " + purchaseToken;
                notifyResult(1, info);
                Log.i("In-App", info);
                //Se actualizan las compras
                queryPurchases();
            } else { //no hay consumo OK
                //mensaje de error
                String info = "Error al Consumir el Producto: " + purchaseToken;
                notifyResult(-3, info);
                Log.i("In-App", info);
            }
        } catch (Exception ex) {
            String info = "Error: Validar/Consumir Compra (Consumible)";
            notifyResult(-104, info);
            Log.i("In-App", "Error: onConsumeResponse ");
        }
    }


    /**
     * Callback que controla el estado de compra de productos, sus actualizaciones,
     * cancelaciones, errores, etc.
     *
     * @param list       Productos
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.i("In-App", "onPurchasesUpdated ");
        try {
            // On an OK code with purchases, each purchase whose first SKU is configured reports 11
            // (in-app), 21 (premium) or 31 (subscription) with that SKU as the message; code 1
            // reports -1 (cancelled), other codes -2, and exceptions -103.
            int responseCode = verifyResponseCode(billingResult.getResponseCode());
            if (responseCode == 0 && list != null && !list.isEmpty() && billingClient !=null) {

                int listSize = list.size();
                int response = -2;
                String info;

                for (int i = 0; i < listSize; i++) {
                    // Revisamos si es un producto in-app
                    if (inappIds.size() > 0 && inappIds.containsValue(list.get(i).getSkus().get(0))
                    ) {
                        info = (String) list.get(i).getSkus().get(0);
                        response = 11;
                        // queryPurchases is asynchronous, so notifyResult fires before the
                        // purchases map includes the new purchase; a listener reacting to code 11
                        // sees checkPurchaseState return 0 until the query callbacks run.
                        queryPurchases();
                        notifyResult(response, info);
                    } else if (premiumIds.size() > 0 && premiumIds.containsValue(list.get(i).getSkus().get(0))) {
                        // revisamos si es premium
                        info = (String) list.get(i).getSkus().get(0);
                        response = 21;
                        //update de lo que ya se compro y su estado
                        queryPurchases();
                        notifyResult(response, info);
                    } else if (subscriptionIds.size() > 0 && subscriptionIds.containsValue(list.get(i).getSkus().get(0))) {
                        // revisamos si es una suscripcion
                        info = (String) list.get(i).getSkus().get(0);
                        response = 31;
                        //update de lo que ya se compro y su estado
                        queryPurchases();
                        notifyResult(response, info);
                    }
                }
            } else if (billingResult.getResponseCode() == 1) {
                // Handle an error caused by a user cancelling the purchase flow.
                String info = "Compra Cancelada Usu";
                notifyResult(-1, info);
                Log.i("In-App", info);
            } else {
                // Handle any other error message.
                String info = "Error: Compra Producto";
                notifyResult(-2, info);
                Log.i("In-App", info);
            }
        } catch (Exception ex) {
            String info = "Error: Compra Producto";
            notifyResult(-103, info);
            Log.i("In-App", "Error: onPurchasesUpdated ");
        }
    }
    /**
     * Callback llamado luego de que se hace un consumo de productos de no gasto. (suscripciones,premium,...)
     *
     * @param billingResult Informacion de error del Call consumo
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.i("In-App", "onAcknowledgePurchaseResponse ");
        try {
            // Success reports code 2 and refreshes purchases so the stored Purchase reflects the
            // acknowledgement; failure reports -4 and -105 covers exceptions.
            if( billingResult.getResponseCode() == 0) {
                String info = "Ok Consumo/Validacion: (Premium o Suscrip)";
                notifyResult(2, info);
                Log.i("In-App", info);
                //Se actualizan las compras
                queryPurchases();
            } else { //no hay consumo OK
                //notifica el no consumo de producto
                String info = "Error al Consumir Producto: (Premium o Suscrip)";
                notifyResult(-4, info);
                Log.i("In-App", info);
            }
        } catch (Exception ex) {
            String info = "Error: Validar/Consumir Compra (Premium o Suscripcion)";
            notifyResult(-105, info);
            Log.i("In-App", "Error: onAcknowledgePurchaseResponse ");
        }
    }

}
