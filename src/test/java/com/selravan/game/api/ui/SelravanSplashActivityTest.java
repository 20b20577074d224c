/*
 * Follows SelravanSplashActivity from launch to one of four outcomes: the login screen, auto-login
 * with a stored token, the maintenance dialog, or an error that closes the splash. The session
 * rule is built with false, and the auto-login tests store a token themselves. A
 * SplashEventListener is registered before each test and removed after it; it writes each splash
 * event into mHeard, and the tests compare that list with the events they expect, in order.
 * StandIn helpers launch the splash, drive the login screen and hand its result back. The server
 * records each request body, so the tests can see what the splash sent.
 */
package com.selravan.game.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.selravan.example.ExampleApplication;
import com.selravan.example.ExampleMainActivity;
import com.selravan.game.R;
import com.selravan.game.api.event.SelravanEventSplash;
import com.selravan.game.auth.SelravanAuthActivity;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.lib.auth.activity.SelravanLoginActivity;
import com.selravan.lib.auth.entity.LoginEntity;
import com.selravan.lib.auth.entity.UserInfo;
import com.selravan.testing.StandIn;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash flow, with the login screen or the auto-login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SelravanSplashActivityTest {
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(false);
    /**
     * Event names, read only after the splash has run.
     */
    private final List<String> mHeard = new CopyOnWriteArrayList<>();
    /**
     * Each method adds one name. An error also carries the exception's message, so a test can
     * match how it starts.
     */
    private final SelravanEventSplash.SplashEventListener mListener = new SelravanEventSplash.SplashEventListener() {
        public void onCreateSplash() { mHeard.add("create"); }
        public void onDestroySplash() { mHeard.add("destroy"); }
        public void onErrorSplash(Exception e) { mHeard.add("error: " + e.getMessage()); }
        public void onCompleteSplash(Map<String, Object> args) { mHeard.add("complete"); }
        public void onCancelSplash(Map<String, Object> args) { mHeard.add("cancel"); }
    };

    @Before
    public void setUp() throws Exception {
        // addEventListener is static on SelravanEventSplash, so tearDown must remove this listener
        // or it would keep hearing later tests' events.
        SelravanEventSplash.addEventListener(mListener);
    }

    @After
    public void tearDown() {
        SelravanEventSplash.removeEventListener(mListener);
    }

    @Test
    public void loginScreenThenTheGamesMainActivity() throws Exception {
        // The launch sends the server a request whose body carries versionCode 0. It then starts
        // the login activity with the environment, the consumer key and a flag asking for the user
        // on result.
        SelravanSplashActivity splash = StandIn.launchSplash();
        assertTrue(mSession.server.last("/").body.contains("\"versionCode\":0"));
        Intent loginIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelravanLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertEquals("develop", loginIntent.getStringExtra("environment"));
        assertEquals("example-consumer-key", loginIntent.getStringExtra("consumerKey"));
        assertTrue(loginIntent.getBooleanExtra("loginActivityRefererUserOnResult", false));

        // StandIn.logIn fills in the login screen, and handBack delivers its result to the splash,
        // which finishes the flow.
        StandIn.handBack(splash, loginIntent, StandIn.logIn(loginIntent, "player@example.com", "secret"));

        // UserInfo reads what the login stored. The SDK's session id and consumer token must match
        // it, and the user id is 1001.
        UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
        assertEquals(info.getSessionId(), SelravanSdkCore.getSettings().getSessionId());
        assertEquals(info.getOauthToken(), SelravanSdkCore.getConsumer().getToken());
        assertEquals("1001", SelravanSdkCore.getSettings().getUserId());
        // Only create and complete: a successful login fires no cancel.
        assertEquals(List.of("create", "complete"), mHeard);
        assertEquals(ExampleMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceDialogShowsTheServersMessageOrTheDefault() throws Exception {
        // The first argument is 1 here and 2 below, and both show the maintenance dialog. With a
        // message, the dialog shows the server's text, and its positive button closes the splash
        // without opening the login screen.
        mSession.server.setMaintenance(1, "Back at 10:00");
        SelravanSplashActivity splash = StandIn.launchSplashUntilDialog();
        assertEquals("Back at 10:00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull("no login during maintenance", shadowOf(splash).getNextStartedActivity());

        // With an empty message the dialog falls back to the maintenance_message string.
        mSession.server.setMaintenance(2, "");
        StandIn.launchSplashUntilDialog();
        assertEquals(splash.getString(R.string.maintenance_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void failedConfigGetReachesOnErrorSplashAndCloses() throws Exception {
        // With the server stopped the first request fails, the error event's message starts with
        // error_msg_endpoint_initialize, and the splash finishes. The server is started again at
        // the end.
        mSession.server.stop();
        SelravanSplashActivity splash = StandIn.launchSplash();
        assertTrue(splash.isFinishing());
        // Index 1, because create is recorded first.
        assertTrue(mHeard.get(1), mHeard.get(1).startsWith("error: " + splash.getString(R.string.error_msg_endpoint_initialize)));
        mSession.server.start();
    }

    @Test
    public void backOnTheLoginScreenClosesTheSplash() throws Exception {
        SelravanSplashActivity splash = StandIn.launchSplash();
        Intent loginIntent = shadowOf(splash).getNextStartedActivity();
        // The login activity is built from the very intent the splash sent, so pressing back
        // exercises the result it really returns.
        SelravanLoginActivity login = org.robolectric.Robolectric.buildActivity(SelravanLoginActivity.class, loginIntent)
                .setup().get();
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandIn.handBack(splash, loginIntent, login);
        assertTrue(splash.isFinishing());
        // Back fires neither complete nor cancel: only create was heard, and no activity starts.
        assertEquals(List.of("create"), mHeard);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedTokenLogsInWithoutTheLoginScreen() throws Exception {
        // loginAs stores a logged-in user, so the splash's request carries autologin_token and the
        // login screen is skipped.
        StandIn.loginAs(RuntimeEnvironment.getApplication(), "player@example.com", "secret");
        SelravanSplashActivity splash = StandIn.launchSplash();
        assertTrue(mSession.server.last("/").body.contains("autologin_token"));
        assertEquals(List.of("create", "complete"), mHeard);
        assertEquals(SelravanAuthActivity.AUTH_STATUS_SUCCESS, splash.getAuthStatus());
        assertEquals("the main activity, no login screen", ExampleMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedTokenFallsBackToTheLoginScreen() throws Exception {
        // The splash sends this stored token, and when it does not log in, the splash opens the
        // login screen instead of failing.
        storeAutoLoginToken("stale-token");
        SelravanSplashActivity splash = StandIn.launchSplash();
        assertTrue(mSession.server.last("/").body.contains("stale-token"));
        assertEquals(SelravanLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginNetworkFailureReachesOnErrorSplash() throws Exception {
        storeAutoLoginToken("any-token");
        // The server drops login requests, so the auto-login fails. The error event's message
        // starts with "Sign-in failed (status 10)" and the splash finishes.
        mSession.server.setDropLogins(true);
        SelravanSplashActivity splash = StandIn.launchSplash();
        assertTrue(splash.isFinishing());
        assertTrue(mHeard.get(1), mHeard.get(1).startsWith("error: Sign-in failed (status 10)"));
    }

    /**
     * Builds the login library's entity from JSON holding only an autologin_token, parses it and
     * saves it through UserInfo.
     */
    private static void storeAutoLoginToken(String token) {
        LoginEntity entity = new Gson().fromJson(
                "{\"code\":\"ok\",\"result\":{\"autologin_token\":\"" + token + "\"}}", LoginEntity.class);
        entity.parseResult();
        new UserInfo(RuntimeEnvironment.getApplication()).saveUserInfo(entity);
    }
}
