/*
 * Tests the pay screens opened from MainActivity's panel. open() clicks a panel button, checks
 * that the started Intent names the expected screen, and builds that screen from the same Intent
 * so its "screen" and "from" extras take effect. pay() fills one field, presses pay and returns
 * the latest toast after idling. Results are read from toasts and from order lines logged by
 * MiCommplatform, where the default unpaid answer shows payment_failed.
 */
package com.velterix.mi;

import static com.velterix.mi.MainActivityTest.logged;
import static com.velterix.mi.MainActivityTest.loggedIn;
import static com.velterix.mi.MainActivityTest.text;
import static com.velterix.mi.MainActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    /** Clicks a button of the logged-in panel and opens the screen it starts. */
    static Activity open(int button, Class<? extends Activity> screen, boolean landscape) {
        MainActivity main = loggedIn();
        main.initView();
        if (landscape) {
            // Switching to landscape first makes the started Intent carry the landscape extra.
            main.findViewById(R.id.btn_change_screen).performClick();
        }
        main.findViewById(button).performClick();
        // Lets queued main-thread work run before the started Intent is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured Intent passes its extras; without them the screen is portrait
        // and works in single-item mode.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String pay(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
        screen.findViewById(R.id.btn_pay).performClick();
        return toast();
    }

    @Test
    public void repeatPayBuysTheCountGiven() {
        Activity screen = open(R.id.btn_repeatpay, MiappPayActivity.class, false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        ((EditText) screen.findViewById(R.id.edit_product_code)).setText("gem");
        assertEquals(text(R.string.demo_payment_failed), pay(screen, R.id.edit_count, "3"));
        assertTrue(logged("MiCommplatform", "gem x 3"));

        MiCommplatform.getInstance().setPayAnswer(0);
        assertEquals(text(R.string.demo_payment_success), pay(screen, R.id.edit_count, "3"));
    }

    @Test
    public void unrepeatPayBuysOne() {
        Activity screen = open(R.id.btn_unrepeatpay, MiappPayActivity.class, true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // Single-item mode hides the count field and orders exactly 1.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_count).getVisibility());
        assertEquals(text(R.string.demo_payment_failed), pay(screen, R.id.edit_product_code, "vip"));
        assertTrue(logged("MiCommplatform", "vip x 1"));
    }

    @Test
    public void moneyPaymentPaysTheAmount() {
        Activity screen = open(R.id.btn_moneypayment, MiAppPaymentActivity.class, false);
        assertEquals(text(R.string.demo_payment_failed), pay(screen, R.id.edit_amount, "6"));
        // An order without a product code is logged as an amount in yuan.
        assertTrue(logged("MiCommplatform", ": 6 yuan"));

        MiCommplatform.getInstance().setPayAnswer(0);
        assertEquals(text(R.string.demo_payment_success), pay(screen, R.id.edit_amount, "6"));
    }

    @Test
    public void emptyOrNonNumberFieldMakesNoOrder() {
        Activity screen = open(R.id.btn_repeatpay, MiappPayActivity.class, false);
        // A blank product code is rejected even with a valid count, then a non-numeric count is
        // rejected as well.
        assertEquals(text(R.string.demo_payment_failed), pay(screen, R.id.edit_count, "2"));
        ((EditText) screen.findViewById(R.id.edit_product_code)).setText("gem");
        assertEquals(text(R.string.demo_payment_failed), pay(screen, R.id.edit_count, "two"));

        // Built with no Intent, so no extras: portrait and the amount layout.
        Activity money = Robolectric.buildActivity(MiAppPaymentActivity.class).setup().get();
        assertEquals(text(R.string.demo_payment_failed), pay(money, R.id.edit_amount, ""));
        assertFalse(logged("MiCommplatform", "order"));
    }

    @Test
    public void screenAnswersCancelAndLoggedOut() {
        MiappPayActivity screen = Robolectric.buildActivity(MiAppPaymentActivity.class).setup().get();
        // No MainActivity has logged in here, so the SDK is expected to answer -102, shown as
        // please_login.
        assertEquals(text(R.string.demo_payment_please_login), pay(screen, R.id.edit_amount, "6"));
        // The screen's own handler maps -18004 to the cancel toast.
        screen.finishPayProcess(-18004);
        assertEquals(text(R.string.demo_payment_cancel), toast());
    }
}
