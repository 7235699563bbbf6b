/*
 * Shows a premium offer screen backed by the Checkout billing library: a three-page image pager
 * with bullets, plus a subscription button and a one-time purchase button. onCreate wires the
 * views and calls loadProducts, which starts billing, creates the purchase flow and loads the
 * inventory for both SKUs. InventoryListener then takes one of two paths: it finds an owned
 * purchase, records premium in CacheBase and closes, or it reveals the pay panel with prices.
 * Button taps go through buyInApp or buySubs, and Play's answer returns via onActivityResult into
 * the purchase flow. On success, PurchaseListener stores the same flags and closes the screen.
 */
package com.tormerel.sleepsound.ui.intro_premium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tormerel.sleepsound.App;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.ui.views.NSPagerBullet;

import java.util.Arrays;
import java.util.List;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

public class IntroPremiumActivity extends AppCompatActivity {

    /**
     * Each list holds a single product id, and the code only ever reads index 0.
     */
    public static final List<String> INAPP_SKUS = Arrays.asList("upgrade_pro");
    public static final List<String> SUBS_SKUS = Arrays.asList("sub_monthly");
    private ActivityCheckout _billing;
    private Inventory _inventoryHelper;
    private Sku _inappProduct;
    private Sku _subsProduct;
    /**
     * Starts false and is only ever set to true, inside onLoaded.
     */
    private boolean isPremium;
    private TextView subsPriceText;
    private TextView inappPriceText;
    private NSPagerBullet pager;

    private View loadingView;
    private View payView;

    private class InventoryListener implements Inventory.Callback {

        @Override
        public void onLoaded(Inventory.Products inventory) {
            try {
                List<Purchase> purchases;
                Inventory.Product inAppInventory = inventory.get("inapp");
                Inventory.Product subsInventory = inventory.get("subs");

                _inappProduct = inAppInventory.getSku(INAPP_SKUS.get(0));
                _subsProduct = subsInventory.getSku(SUBS_SKUS.get(0));

                // Check if user buy any inapp ??
                purchases = inAppInventory.getPurchases();

                // Only purchases in PURCHASED state count, and the SKU id is compared
                // case-insensitively with the one-time product id.
                for (Purchase purchase : purchases) {
                    if (purchase.state != Purchase.State.PURCHASED) {
                        continue;
                    }
                    Sku product = inAppInventory.getSku(purchase.sku);
                    if (product != null && product.id.code.equalsIgnoreCase(INAPP_SKUS.get(0))) {
                        isPremium = true;
                    }
                }

                // Subscriptions are checked only when no one-time purchase was found.
                if (!isPremium) {

                    // Check if user buy any subs ??
                    purchases = subsInventory.getPurchases();

                    for (Purchase purchase : purchases) {
                        if (purchase.state != Purchase.State.PURCHASED) {
                            continue;
                        }
                        Sku product = subsInventory.getSku(purchase.sku);
                        if (product != null && product.id.code.equalsIgnoreCase(SUBS_SKUS.get(0))) {
                            isPremium = true;
                        }
                    }
                }


            } catch (Exception e) {
                // Any failure, such as a missing product group, is printed and the code continues
                // with isPremium as set so far. A failure before any match therefore leads to the
                // pay panel.
                e.printStackTrace();
            }

            // Both cache flags are written on either path, so a purchase no longer reported resets
            // them to false on the next load.
            if (isPremium) {
                CacheBase.getInstance().putBoolean("ISREMOVEAD", true);
                CacheBase.getInstance().putBoolean("IsBilling1", true);
                finish();
            } else {
                try {
                    loadingView.setVisibility(View.GONE);
                    payView.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                CacheBase.getInstance().putBoolean("ISREMOVEAD", false);
                CacheBase.getInstance().putBoolean("IsBilling1", false);
                // The products may still be null here if the lookup failed, which is why
                // showPrices checks each one.
                showPrices(_inappProduct, _subsProduct);
            }
        }
    }

    private void loadProducts() {
        // The loading view stays up until onLoaded swaps the two views.
        loadingView.setVisibility(View.VISIBLE);
        payView.setVisibility(View.INVISIBLE);
        _billing = Checkout.forActivity(this, App.getInstance().getBillingHelper());

        _billing.start();
        // buyInApp and buySubs later fetch this same flow with getPurchaseFlow, so its results
        // always reach PurchaseListener.
        _billing.createPurchaseFlow(new PurchaseListener());
        _inventoryHelper = _billing.makeInventory();
        // loadAllPurchases requests owned purchases along with SKU details, because onLoaded needs
        // both to decide premium status.
        _inventoryHelper.load(Inventory.Request.create().loadAllPurchases()
                .loadSkus("inapp", INAPP_SKUS.get(0))
                .loadSkus("subs", SUBS_SKUS.get(0)), new InventoryListener());
    }

    /**
     * Receives the outcome of either purchase. A success sets the same flags as an owned purchase
     * found in onLoaded and closes the screen, while an error leaves everything unchanged.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {

        @Override
        public void onError(int resultCode, Exception e) {
        }

        @Override
        public void onSuccess(Purchase purchase) {
            CacheBase.getInstance().putBoolean("ISREMOVEAD", true);
            CacheBase.getInstance().putBoolean("IsBilling1", true);
            finish();
        }
    }

    /**
     * Prices arrive as preformatted text on the SKU and are shown as given. A price view keeps its
     * layout state when its product is null.
     */
    private void showPrices(Sku inAppProduct, Sku subsProduct) {
        if(subsProduct !=null){
            subsPriceText.setText(subsProduct.price);
            subsPriceText.setVisibility(View.VISIBLE);
        }
        if(inAppProduct!=null){
            inappPriceText.setText(inAppProduct.price);
            inappPriceText.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_premium);

        subsPriceText = findViewById(R.id.textView19);
        inappPriceText = findViewById(R.id.textView21);
        pager = findViewById(R.id.viewPaper);
        pager.setAdapter(new PremiumPagerAdapter(getSupportFragmentManager()));
        // Bullets are refreshed after the adapter is set so they match its three pages.
        pager.updateBullets();

        loadingView = findViewById(R.id.prgLoading);
        payView = findViewById(R.id.rlPay);
        loadProducts();
        // linearLayout3 buys the subscription and linearLayout2 buys the one-time product.
        findViewById(R.id.linearLayout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buySubs();
            }
        });

        findViewById(R.id.linearLayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyInApp();
            }
        });


        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Play's purchase screen answers here: hand it on to the purchase flow
        _billing.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the billing checkout that loadProducts started.
        _billing.stop();
        super.onDestroy();
    }

    public void buyInApp() {
        // whenReady holds the request until billing is connected. An exception from the purchase
        // call is only printed.
        _billing.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests result) {
                try {
                    result.purchase("inapp", INAPP_SKUS.get(0), null, _billing.getPurchaseFlow());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void buySubs() {

        _billing.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests result) {
                try {
                    result.purchase("subs", SUBS_SKUS.get(0), null, _billing.getPurchaseFlow());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
