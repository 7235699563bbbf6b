package com.tormerel.sleepsound.ui.intro_premium;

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

import org.a.a.a.ag;
import org.a.a.a.aw;
import org.a.a.a.h;
import org.a.a.a.n;
import org.a.a.a.s;
import org.a.a.a.x;

public class IntroPremiumActivity extends AppCompatActivity {

    public static final List<String> INAPP_SKUS = Arrays.asList("upgrade_pro");
    public static final List<String> SUBS_SKUS = Arrays.asList("sub_monthly");
    private org.a.a.a.a_2 _billing;
    private x _inventoryHelper;
    private aw _inappProduct;
    private aw _subsProduct;
    private boolean isPremium;
    private TextView subsPriceText;
    private TextView inappPriceText;
    private NSPagerBullet pager;

    private View loadingView;
    private View payView;

    private class InventoryListener implements x.a_2 {

        @Override
        public void a(x.c inventory) {
            try {
                List<ag> purchases;
                x.b inAppInventory = inventory.a("inapp");
                x.b subsInventory = inventory.a("subs");

                _inappProduct = inAppInventory.a(INAPP_SKUS.get(0));
                _subsProduct = subsInventory.a(SUBS_SKUS.get(0));

                // Check if user buy any inapp ??
                purchases = inAppInventory.a();

                for (ag purchase : purchases) {
                    if (purchase.e != ag.a_2.PURCHASED) {
                        continue;
                    }
                    aw product = inAppInventory.a(purchase.a);
                    if (product != null && product.a.b.equalsIgnoreCase(INAPP_SKUS.get(0))) {
                        isPremium = true;
                    }
                }

                if (!isPremium) {

                    // Check if user buy any subs ??
                    purchases = subsInventory.a();

                    for (ag purchase : purchases) {
                        if (purchase.e != ag.a_2.PURCHASED) {
                            continue;
                        }
                        aw product = subsInventory.a(purchase.a);
                        if (product != null && product.a.b.equalsIgnoreCase(SUBS_SKUS.get(0))) {
                            isPremium = true;
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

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
                showPrices(_inappProduct, _subsProduct);
            }
        }
    }

    private void loadProducts() {
        loadingView.setVisibility(View.VISIBLE);
        payView.setVisibility(View.INVISIBLE);
        _billing = n.a(this, App.getInstance().getBilling());

        _billing.b();
        _billing.a(new PurchaseListener());
        _inventoryHelper = _billing.c();
        _inventoryHelper.a(x.d.b().c()
                .a("inapp", INAPP_SKUS.get(0))
                .a("subs", SUBS_SKUS.get(0)), new InventoryListener());
    }

    private class PurchaseListener extends s<ag> {

        @Override
        public void a(int resultCode, Exception e) {
        }

        @Override
        public void a(ag purchase) {
            CacheBase.getInstance().putBoolean("ISREMOVEAD", true);
            CacheBase.getInstance().putBoolean("IsBilling1", true);
            finish();
        }
    }

    private void showPrices(aw inAppProduct, aw subsProduct) {
        if(subsProduct !=null){
            subsPriceText.setText(subsProduct.b_3);
            subsPriceText.setVisibility(View.VISIBLE);
        }
        if(inAppProduct!=null){
            inappPriceText.setText(inAppProduct.b_3);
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
        pager.updateBullets();

        loadingView = findViewById(R.id.prgLoading);
        payView = findViewById(R.id.rlPay);
        loadProducts();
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


    public void buyInApp() {
        _billing.b(new n.a_2() {
            @Override
            public void a(h result) {
                try {
                    result.a("inapp", INAPP_SKUS.get(0), null, _billing.e());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void buySubs() {

        _billing.b(new n.a_2() {
            @Override
            public void a(h result) {
                try {
                    result.a("subs", SUBS_SKUS.get(0), null, _billing.e());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
