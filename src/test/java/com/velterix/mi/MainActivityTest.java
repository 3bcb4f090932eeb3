/*
 * Robolectric tests drive MainActivity as the game does and check results through toasts, log
 * lines under the tags "Unity" and "MiCommplatform", and process state. The SDK's miLogin posts
 * its answer to the main looper, so tests idle the looper, often through toast(), before they read
 * log-in results. notLoggedIn clears MainActivity's static account by reflection so that an
 * activity starts without one. Purchases answer unpaid (-18003) until setPayAnswer changes them.
 */
package com.velterix.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Started as the game starts it, its log-in answered. */
    static MainActivity loggedIn() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Created, its log-in not answered yet. */
    static MainActivity notLoggedIn() throws Exception {
        // accountInfo is static, so a log-in from an earlier activity would otherwise carry over;
        // set(null, null) works only because the field is static.
        Field accountInfo = MainActivity.class.getDeclaredField("accountInfo");
        accountInfo.setAccessible(true);
        accountInfo.set(null, null);
        // With only create(), the posted log-in answer stays queued until a test idles the main
        // looper.
        return Robolectric.buildActivity(MainActivity.class).create().get();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String toast() {
        // Toasts raised from handler messages appear only after queued main-thread work runs.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean logged(String tag, String msg) {
        // Substring test on the text form of all of the tag's log entries, so "order" matches any
        // logged order.
        return ShadowLog.getLogsForTag(tag).toString().contains(msg);
    }

    @Test
    public void startShowsUnityAndLogsInAtOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MiAppApplication.miSplashEnd);
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(0).hasFocus());
        assertEquals(text(R.string.login_success), toast());
        controller.destroy();
    }

    @Test
    public void loginAgainOrAfterAFailure() {
        MainActivity activity = loggedIn();
        // With an account already present the SDK answers -18006, which is expected to toast
        // demo_islogin.
        activity.login();
        assertEquals(text(R.string.demo_islogin), toast());

        // Clears earlier toasts so that showedToast below sees only those caused by this failure.
        ShadowToast.reset();
        activity.finishLoginProcess(-1, null);
        // the new try finds the account logged in
        assertEquals(text(R.string.demo_islogin), toast());
        // showedToast checks every toast since the reset and not just the latest, so the
        // login_failed shown before the retry still counts.
        assertTrue(ShadowToast.showedToast(text(R.string.login_failed)));
    }

    @Test
    public void gameReadsIdentityOnceLoggedIn() throws Exception {
        MainActivity activity = notLoggedIn();
        // Before the log-in answer is delivered, the UID is an empty string, not null.
        assertEquals("", activity.GetUID());
        ShadowLooper.idleMainLooper();
        // Idling delivers the log-in answer; the uid is a random number and the token a random
        // UUID, so they differ.
        assertEquals("xiaomi", activity.GetPlatformIdentity());
        assertFalse(activity.GetUID().isEmpty());
        assertFalse(activity.GetToken().isEmpty());
        assertNotEquals(activity.GetUID(), activity.GetToken());
    }

    @Test
    public void payBeforeLoginLogsIn() throws Exception {
        MainActivity activity = notLoggedIn();
        activity.payAfterLogin2("7", "1");
        // Checked without idling: the refusal toast is shown at once, and the later idle only lets
        // the log-in finish.
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        toast();
        assertFalse(activity.GetUID().isEmpty());
        // No order is logged even after log-in, so the refused purchase is not replayed.
        assertFalse(logged("MiCommplatform", "order"));
    }

    @Test
    public void payCountMustBeANumber() {
        MainActivity activity = loggedIn();
        // An empty count makes no SDK order but still reports failure to Unity with the product id
        // passed first.
        activity.payAfterLogin2("7", "");
        assertEquals(text(R.string.demo_payment_failed), toast());
        activity.payAfterLogin2("8", "two");
        toast();
        assertTrue(logged("Unity", "PaymentCtr.BuyFailCallBack(7)"));
        assertTrue(logged("Unity", "PaymentCtr.BuyFailCallBack(8)"));
        assertFalse(logged("MiCommplatform", "order"));
    }

    @Test
    public void payUnpaidThenPaid() {
        MainActivity activity = loggedIn();
        // Default answer -18003; "x 2" shows that the count reached the order.
        activity.payAfterLogin2("12", "2");
        assertEquals(text(R.string.demo_payment_failed), toast());
        assertTrue(logged("MiCommplatform", "x 2"));
        assertTrue(logged("Unity", "PaymentCtr.BuyFailCallBack(12)"));

        // Changes the answer for later purchases only; order 12 has already been answered.
        MiCommplatform.getInstance().setPayAnswer(0);
        activity.payAfterLogin2("13", "1");
        assertEquals(text(R.string.demo_payment_success), toast());
        assertTrue(logged("Unity", "PaymentCtr.BuySucCallBack(13)"));
        // Only the paid order is reported as a success; the earlier unpaid one is not reported
        // again.
        assertFalse(logged("Unity", "PaymentCtr.BuySucCallBack(12)"));
    }

    @Test
    public void payCancelledOrLoggedOut() {
        MainActivity activity = loggedIn();
        activity.payAfterLogin2("5", "1");
        // Calling the listener directly stands in for the SDK's answer to order 5.
        activity.finishPayProcess(-18004);
        assertEquals(text(R.string.demo_payment_cancel), toast());
        // Pins the number of Unity messages for one unpaid order plus one cancel.
        assertEquals(2, ShadowLog.getLogsForTag("Unity").size());

        // -102 means not logged in: it toasts please_login and starts a log-in that meets the
        // existing account.
        activity.finishPayProcess(-102);
        // and logs in again
        assertEquals(text(R.string.demo_islogin), toast());
        assertTrue(ShadowToast.showedToast(text(R.string.demo_payment_please_login)));
    }

    @Test
    public void roleDataGoesToTheSdkOnceLoggedIn() throws Exception {
        MainActivity activity = notLoggedIn();
        // The button panel exists only after initView, so the test calls it before looking up
        // panel buttons.
        activity.initView();
        activity.findViewById(R.id.btn_submit_role_data).performClick();
        // Before log-in, role data is refused with a toast and never reaches the SDK.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("MiCommplatform", "role"));

        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_submit_role_data).performClick();
        // aa() submits the same role data as the button, which gives the second SDK log line
        // counted below.
        activity.aa();
        assertEquals(2, ShadowLog.getLogsForTag("MiCommplatform").size());
        assertTrue(logged("MiCommplatform", "role 1000 方天 level 1, server 0001 国服1, zone z1 蓬莱仙岛"));
    }

    @Test
    public void realNameVerifyNeedsLogin() throws Exception {
        MainActivity activity = notLoggedIn();
        activity.initView();
        activity.findViewById(R.id.showVerify).performClick();
        // The SDK answers failure while there is no account; after idling, the same call succeeds.
        assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        activity.realNameVerify();
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitWhenLoggedInEndsTheProcess() {
        MainActivity activity = loggedIn();
        // Back is consumed while logged in, and the exit answer (10001 from the SDK here) ends in
        // killing the process.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ShadowProcess.clearKilledProcesses();
        activity.initView();
        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Exit kills the process instead of calling finish().
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitBeforeLoginLeavesItToTheActivity() throws Exception {
        MainActivity activity = notLoggedIn();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Without log-in, back is not consumed; an up event that is tracked lets Activity's
        // default back handling finish it.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK,
                new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        assertTrue(activity.isFinishing());

        activity = notLoggedIn();
        activity.initView();
        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        // The exit button takes the same path: finish, but no kill.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void panelLogsInAndTogglesOrientation() {
        MainActivity activity = loggedIn();
        activity.initView();
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(text(R.string.demo_islogin), toast());

        TextView screen = activity.findViewById(R.id.text_screen);
        // Starts in portrait; each click switches both the label and the requested orientation.
        assertEquals(text(R.string.screen_v), screen.getText().toString());
        activity.findViewById(R.id.btn_change_screen).performClick();
        assertEquals(text(R.string.screen_h), screen.getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.btn_change_screen).performClick();
        assertEquals(text(R.string.screen_v), screen.getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void shortPanelBuysOneProduct() {
        MainActivity activity = loggedIn();
        // initView2 builds a shorter panel whose buy button orders product 12345682 once,
        // directly, with no pay screen.
        activity.initView2();
        Button buy = activity.findViewById(R.id.btn_repeatpay);
        assertEquals("购买商品", buy.getText().toString());
        buy.performClick();
        toast();
        assertTrue(logged("MiCommplatform", "x 1"));
        assertTrue(logged("Unity", "PaymentCtr.BuyFailCallBack(12345682)"));
    }
}
