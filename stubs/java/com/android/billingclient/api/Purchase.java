// Stand-in (Play Billing is not available here) for a purchase, written from the app's reads:
// the purchase's JSON as Play sends it (productId, purchaseToken, purchaseTime, purchaseState,
// acknowledged), kept parsed in c.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final JSONObject c;

    public Purchase(String originalJson) throws JSONException {
        this.c = new JSONObject(originalJson);
    }
}
