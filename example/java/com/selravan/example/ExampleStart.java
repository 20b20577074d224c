package com.selravan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.selravan.game.api.event.SelravanEventSplash;
import com.selravan.game.api.ui.SelravanSplashActivity;
import com.selravan.stub.PlatformStandIn;
import com.selravan.testing.StandIn;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the example game under Robolectric against the stand-in server, from the splash
 * through the login screen to the main activity, handing results and started intents on as the
 * device would, and prints what each screen did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        PlatformStandIn standIn = new PlatformStandIn("example-consumer-key", "example-consumer-secret").start();
        say("stand-in platform server at " + standIn.getEndpoint());
        SelravanEventSplash.addEventListener(new SelravanEventSplash.SplashEventListener() {
            public void onCreateSplash() { say("splash: created"); }
            public void onDestroySplash() { say("splash: destroyed"); }
            public void onErrorSplash(Exception e) { say("splash: error " + e.getMessage()); }
            public void onCompleteSplash(Map<String, Object> args) { say("splash: complete, the user is set"); }
            public void onCancelSplash(Map<String, Object> args) { say("splash: cancel"); }
        });
        try {
            SelravanSplashActivity splash = StandIn.launchSplash();
            say("splash: Config.Get sent " + standIn.last("/").body);
            // getNextStartedActivity takes the next intent the splash started. With no stored
            // token, this is the login screen's intent.
            Intent loginIntent = shadowOf(splash).getNextStartedActivity();
            say("splash: no stored token, started " + loginIntent.getComponent().getClassName());

            say("login: types player@example.com and the password, taps log in");
            Activity login = StandIn.logIn(loginIntent, "player@example.com", "secret");
            say("login: finished with result " + (shadowOf(login).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED")
                    + " for " + shadowOf(login).getResultIntent().getStringExtra("inputId"));

            // Delivers the login screen's result to the splash as the device would. The splash
            // then starts the main activity, whose intent is read on the next line.
            StandIn.handBack(splash, loginIntent, login);
            Intent main = shadowOf(splash).getNextStartedActivity();
            say("splash: started " + main.getComponent().getClassName() + ", finishing: " + splash.isFinishing());

            // setup() runs create, start and resume, so onCreate sends its profile request here.
            Activity game = Robolectric.buildActivity(ExampleMainActivity.class, main).setup().get();
            TextView nickname = (TextView) game.findViewById(R.id.nickname);
            // The nickname arrives from an asynchronous request, so the test idles until the text
            // view is no longer empty.
            StandIn.idleUntil(() -> nickname.getText().length() > 0);
            say("main: shows the player's nickname \"" + nickname.getText() + "\"");
        } finally {
            standIn.stop();
        }
    }

    /**
     * The "[example]" prefix sets these lines apart from the rest of the test output.
     */
    private static void say(String line) {
        System.out.println("[example] " + line);
    }
}
