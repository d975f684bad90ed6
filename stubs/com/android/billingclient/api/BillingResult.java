// Stand-in for Google Play Billing (com.android.billingclient), which no registry serves here: a
// plain client that answers unpaid. It grants nothing; only a test's own call may set purchases.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
