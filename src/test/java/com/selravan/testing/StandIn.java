package com.selravan.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.lib.auth.connection.LoginConnection;
import com.selravan.lib.auth.entity.LoginEntity;
import com.selravan.lib.auth.entity.UserInfo;
import com.selravan.lib.connection.SelravanApiError;
import com.selravan.lib.connection.SelravanListener;
import com.selravan.stub.PlatformStandIn;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the platform stand-in and brings the SDK up against it, as the example game does. */
public final class StandIn {
    private StandIn() {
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
        SelravanSdkCore.initializeUser(info);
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
