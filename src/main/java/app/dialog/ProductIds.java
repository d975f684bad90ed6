/*
 * Holds product ID lists by category; only the subscription list has an entry.
 */
package app.dialog;

public class ProductIds {
    public String[] premiumSkus = {};
    public String[] inappSkus = {};
    public String[] subscriptionSkus = {"compra_suscripcion_anual_app_noteapp"};
}
