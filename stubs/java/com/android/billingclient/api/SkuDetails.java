// Stand-in (Play Billing is not available here) for a product's details, written from the app's
// reads: the details JSON (productId, type, price...) kept parsed in b, and the formatted price.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final JSONObject b;

    public SkuDetails(String originalJson) throws JSONException {
        this.b = new JSONObject(originalJson);
    }

    public String getPrice() {
        return this.b.optString("price");
    }
}
