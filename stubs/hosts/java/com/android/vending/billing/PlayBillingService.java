// Stand-in for Google Play's billing service (another program on a device): billing supported, SKU details
// for the SKUs it sells, no purchases unless a test adds one ("type {purchase JSON}"), buy requests recorded.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers billing calls from two fixed SKUs and a purchase list that tests fill, recording each
 * buy request.
 */
public class PlayBillingService extends IInAppBillingService.Stub {
    private static final String[] SKUS = {"inapp upgrade_pro $4.99 4990000", "subs sub_monthly $1.99 1990000"};
    private final Context context;
    public final List<String> purchases = new ArrayList<>();
    public final List<String> buyRequests = new ArrayList<>();

    public PlayBillingService(Context context) {
        this.context = context;
    }

    public int isBillingSupported(int api, String pkg, String type) {
        return 0;
    }

    public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : SKUS) {
            String[] s = sku.split(" ");
            if (s[0].equals(type) && skus.getStringArrayList("ITEM_ID_LIST").contains(s[1])) {
                details.add(("{'productId':'" + s[1] + "','type':'" + type + "','price':'" + s[2]
                        + "','price_amount_micros':" + s[3] + ",'price_currency_code':'USD','title':'" + s[1]
                        + " (Sleep Sound)','description':'" + s[1] + "'}").replace('\'', '"'));
            }
        }
        Bundle result = new Bundle();
        result.putStringArrayList("DETAILS_LIST", details);
        // Unlike Play's service, this bundle carries no RESPONSE_CODE.
        return result;
    }

    public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
        buyRequests.add(type + " " + sku);
        Bundle result = new Bundle();
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent("PURCHASE"), 0));
        return result;
    }

    public Bundle getPurchases(int api, String pkg, String type, String token) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String p : purchases) {
            if (p.startsWith(type + " ")) {
                data.add(p.substring(type.length() + 1));
                signatures.add("c2lnbmF0dXJl");
            }
        }
        Bundle result = new Bundle();
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    public int consumePurchase(int api, String pkg, String token) {
        // Reports success but leaves the purchase in the list, so getPurchases still returns it,
        // unlike a real consume.
        return 0;
    }

    public int stub(int api, String pkg, String type) {
        return 0;
    }

    // not used by the app's calls
    public Bundle getBuyIntentToReplaceSkus(int api, String pkg, List<String> old, String sku, String type, String p) {
        return null;
    }

    public Bundle getBuyIntentExtraParams(int api, String pkg, String sku, String type, String p, Bundle extras) {
        return null;
    }

    public Bundle getPurchaseHistory(int api, String pkg, String type, String token, Bundle extras) {
        return null;
    }

    public int isBillingSupportedExtraParams(int api, String pkg, String type, Bundle extras) {
        return 0;
    }
}
