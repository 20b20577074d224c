package com.selravan.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.api.ui.SelravanSplashActivity;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.lib.R;
import com.selravan.lib.auth.activity.SelravanLoginActivity;
import com.selravan.lib.auth.connection.LoginConnection;
import com.selravan.lib.auth.entity.LoginEntity;
import com.selravan.lib.auth.entity.UserInfo;
import com.selravan.lib.connection.SelravanApiError;
import com.selravan.lib.connection.SelravanListener;
import com.selravan.stub.PlatformStandIn;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Starts the platform stand-in and brings the SDK up against it, as the example game does. */
public final class StandIn {
    private StandIn() {
    }

    /** JUnit rule: the stand-in runs for each test, the SDK initialized, the example's player logged in if asked. */
    public static final class Session extends ExternalResource {
        private final boolean mLoggedIn;
        public PlatformStandIn server;

        public Session(boolean loggedIn) {
            mLoggedIn = loggedIn;
        }

        @Override
        protected void before() throws Exception {
            server = start(RuntimeEnvironment.getApplication());
            if (mLoggedIn) {
                loginAs(RuntimeEnvironment.getApplication(), "player@example.com", "secret");
            }
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Starts the stand-in and initializes the SDK from the example's config (no Config.Get yet). */
    public static PlatformStandIn start(Context context) throws Exception {
        PlatformStandIn standIn = new PlatformStandIn("example-consumer-key", "example-consumer-secret").start();
        SelravanSdk.initialize(context, com.selravan.example.R.xml.selravan_config);
        return standIn;
    }

    /** Runs Config.Get, logs in with the mobile API's login command and sets the user on the SDK. */
    public static void loginAs(Context context, String email, String password) throws Exception {
        SelravanSdkCore.initializeEndpoints(context);
        final LoginEntity[] reply = new LoginEntity[1];
        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        params.put("password", password);
        LoginConnection<LoginEntity> connection = new LoginConnection<>(context, params, LoginEntity.class,
                new SelravanListener<LoginEntity>() {
                    @Override
                    public void onResponse(LoginEntity response) {
                        reply[0] = response;
                    }

                    @Override
                    public void onErrorResponse(SelravanApiError error) {
                        throw new AssertionError(error.getErrorMessage());
                    }
                }, error -> {
                    throw new AssertionError(error);
                });
        connection.setEnvironment(SelravanSdk.getSettings().getEnvironment());
        connection.setConsumer("example-consumer-key", "example-consumer-secret");
        assertTrue(connection.connection());
        idleUntil(() -> reply[0] != null);
        reply[0].parseResult();
        UserInfo info = new UserInfo(context);
        info.saveUserInfo(reply[0]);
        // as the splash does once the login succeeded
        SelravanSdkCore.getSettings().setSessionId(info.getSessionId());
        SelravanSdkCore.initializeUser(info);
    }

    /** Starts the splash as the launcher and runs it until it asked for the login screen or finished. */
    public static SelravanSplashActivity launchSplash() throws InterruptedException {
        SelravanSplashActivity splash = Robolectric.buildActivity(SelravanSplashActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
        return splash;
    }

    /** Starts the splash and runs it until it shows a dialog (maintenance, update), not a progress dialog. */
    public static SelravanSplashActivity launchSplashUntilDialog() throws InterruptedException {
        SelravanSplashActivity splash = Robolectric.buildActivity(SelravanSplashActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return splash;
    }

    /** Opens the login screen with the intent the splash started, types and taps log in. */
    public static SelravanLoginActivity logIn(Intent intent, String email, String password) throws InterruptedException {
        SelravanLoginActivity login = Robolectric.buildActivity(SelravanLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.loginId)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // the listeners dismiss the loading dialog once the mobile API answered (the splash's own
        // dialog stays until the login screen's result)
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == login));
        return login;
    }

    /** Hands the login screen's result back to the splash, as the device does. */
    public static void handBack(SelravanSplashActivity splash, Intent loginIntent, Activity login) {
        shadowOf(splash).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
