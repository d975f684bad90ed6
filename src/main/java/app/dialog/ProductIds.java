package app.dialog;

public class ProductIds {
    public String[] subscriptionSkus = {};
    public String[] inAppSkus = {};
    public String[] annualSubscriptionSkus = {"compra_suscripcion_anual_app_noteapp"};
}
