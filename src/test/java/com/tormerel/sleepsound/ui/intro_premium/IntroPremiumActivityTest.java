/*
 * Tests IntroPremiumActivity, the screen a locked mix opens, with billing calls routed to a local
 * PlayBillingService. That service records buy requests and can be loaded with purchases before
 * the screen opens. openFromMainScreen clicks the third mix on the main screen and launches the
 * intent it started. It then waits until the pay view is visible. CacheBase and CacheManager keys
 * are read and written directly to check and change what counts as paid or unlocked.
 */
package com.tormerel.sleepsound.ui.intro_premium;

import static com.tormerel.sleepsound.RemoteConfigTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.tormerel.sleepsound.MainActivity;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.common.CacheManager;
import com.tormerel.sleepsound.ui.mainplay.MainPlayMusicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroPremiumActivityTest {

    private PlayBillingService play;
    private ActivityController<MainActivity> main;

    @Before
    public void bindPlay() {
        Application app = RuntimeEnvironment.getApplication();
        play = new PlayBillingService(app);
        // Robolectric then answers any bindService with the Play Store billing intent by handing
        // back play under that component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PlayBillingService"), play);
    }

    /**
     * Clicks the mix at that index in lnSoundPlay and returns the activity intent it started; main
     * must already be set up.
     */
    private Intent open(int mix) {
        ((LinearLayout) main.get().findViewById(R.id.lnSoundPlay)).getChildAt(mix).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private IntroPremiumActivity openFromMainScreen() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = open(2);
        main.destroy();
        IntroPremiumActivity screen = Robolectric.buildActivity(IntroPremiumActivity.class, intent).setup().get();
        View pay = screen.findViewById(R.id.rlPay);
        // The pay view only turns visible some time after setup, so the test polls for it rather
        // than checking once.
        await(() -> pay.getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void lockedMixOpensThePayViewWithPricesAndEachBuyButtonAsksPlayForItsProduct() throws InterruptedException {
        IntroPremiumActivity screen = openFromMainScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.prgLoading).getVisibility());
        // Both prices are expected to come from the bound billing service.
        assertEquals("$4.99", ((TextView) screen.findViewById(R.id.textView21)).getText().toString());
        assertEquals("$1.99", ((TextView) screen.findViewById(R.id.textView19)).getText().toString());
        // A default of true is passed, so a false result means the key was written as false rather
        // than missing.
        assertFalse(CacheBase.getInstance().getBoolean("ISREMOVEAD", true));
        assertFalse(CacheBase.getInstance().getBoolean("IsBilling1", true));
        ViewGroup pager = screen.findViewById(R.id.viewPaper);
        // The premium pager's second child is expected to hold three views.
        assertEquals(3, ((ViewGroup) pager.getChildAt(1)).getChildCount());

        screen.findViewById(R.id.linearLayout2).performClick();
        // Each button adds one buy request; the recorded order pairs linearLayout2 with the in-app
        // upgrade_pro and linearLayout3 with the monthly subscription.
        await(() -> play.buyRequests.size() == 1);
        screen.findViewById(R.id.linearLayout3).performClick();
        await(() -> play.buyRequests.size() == 2);
        assertEquals("[inapp upgrade_pro, subs sub_monthly]", play.buyRequests.toString());
        // A recorded intent sender request shows that a purchase flow was launched.
        assertNotNull(shadowOf(screen).getLastIntentSenderRequest());
        screen.findViewById(R.id.ivClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPurchaseThatFailsVerificationLeavesTheUserUnpaid() throws InterruptedException {
        // An owned upgrade_pro purchase is loaded before the screen opens; it is expected to fail
        // verification, so the screen stays open and IsBilling1 stays false.
        play.purchases.add("inapp {\"productId\":\"upgrade_pro\",\"purchaseTime\":1,\"purchaseState\":0}");
        assertFalse(openFromMainScreen().isFinishing());
        assertFalse(CacheBase.getInstance().getBoolean("IsBilling1", true));
    }

    @Test
    public void premiumMixOpensThisScreenUntilUnlockedOrPaid() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(IntroPremiumActivity.class.getName(), open(2).getComponent().getClassName());
        // Unlocking this sound id lets mix 2 open the player, while mix 3 keeps opening this
        // screen until IsBilling1 is set.
        CacheManager.getInstance().putUnlockSounds("2f8fc40d-d0d0-40ac-8de5-51b9211fe3c0");
        assertEquals(MainPlayMusicActivity.class.getName(), open(2).getComponent().getClassName());
        assertEquals(IntroPremiumActivity.class.getName(), open(3).getComponent().getClassName());
        CacheBase.getInstance().putBoolean("IsBilling1", true);
        assertEquals(MainPlayMusicActivity.class.getName(), open(3).getComponent().getClassName());
        main.destroy();
    }
}
