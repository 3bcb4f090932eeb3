package com.velterix.mi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric and does the Unity host's part: launches MiAppApplication and
 * MainActivity and makes the calls the game's scripts make. Prints each toast and each log line,
 * the messages sent to Unity among them. Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void toast() {
        ShadowLooper.idleMainLooper();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        toast();
        System.out.println("platform " + game.GetPlatformIdentity() + ", uid " + game.GetUID() + ", token " + game.GetToken());
        game.payAfterLogin2("12345682", "1");
        toast();
        game.aa();
        game.realNameVerify();
        toast();
        game.initView();
    }
}
