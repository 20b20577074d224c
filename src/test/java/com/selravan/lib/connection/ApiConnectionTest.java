/*
 * Tests the connection rules that login and auto-login rely on: required parameters, cached calls
 * and empty replies. Responses are recorded in mHeard as the reply code, "error " plus the API
 * message, or "network " plus the Volley error. The login helper builds a LoginConnection the same
 * way StandIn.loginAs does, but it records replies instead of failing.
 */
package com.selravan.lib.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.selravan.example.ExampleApplication;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.lib.auth.connection.LoginConnection;
import com.selravan.lib.auth.entity.LoginEntity;
import com.selravan.lib.auth.entity.UserInfo;
import com.selravan.testing.StandIn;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The mobile API connection's rules that login and auto-login rest on: required parameters, caching, replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ApiConnectionTest {
    /**
     * Logged in, so UserInfo already holds a valid auto-login token.
     */
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(true);
    private final List<String> mHeard = new CopyOnWriteArrayList<>();

    /**
     * The map is filled as password then email, while the required names are listed as email then
     * password. Changing the same map after construction makes the second call return false, so
     * the check reads the map's contents at each call.
     */
    @Test
    public void requiredParametersAreFoundInAnyOrderAndMustNotBeEmpty() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("password", "secret");
        params.put("email", "player@example.com");
        LoginConnection<LoginEntity> connection = login(params);
        connection.setRequiredParamNames(new String[] {"email", "password"});
        assertTrue(connection.connection(false));
        params.put("password", "");
        assertFalse(connection.connection(false));
    }

    /**
     * Both calls use connection(false, true, 60000). The second call, with another token, gets a
     * fresh server answer ("Login failed.") instead of the first call's "ok".
     */
    @Test
    public void cachedCallsWithOtherParametersAskTheServerAgain() throws Exception {
        String token = new UserInfo(RuntimeEnvironment.getApplication()).getAutoLoginToken();
        assertTrue(login(Map.of("autologin_token", token)).connection(false, true, 60000));
        // The test waits for the first reply before the second call, so the list order is fixed.
        StandIn.idleUntil(() -> mHeard.size() == 1);
        assertTrue(login(Map.of("autologin_token", "stale-token")).connection(false, true, 60000));
        StandIn.idleUntil(() -> mHeard.size() == 2);
        assertEquals(List.of("ok", "error Login failed."), mHeard);
    }

    /**
     * A zero-length body must come back as a ParseError, not as an empty successful entity.
     */
    @Test
    public void anEmptyReplyIsAnErrorNotASuccess() {
        // The request is built with the login command, no parameters and null listeners, because
        // only parseNetworkResponse is called.
        SelravanApiRequest<LoginEntity> request = new SelravanApiRequest<>(mSession.server.getEndpoint(),
                LoginConnection.COMMAND_LOGIN, Map.of(), LoginEntity.class, null, null);
        Response<LoginEntity> reply = request.parseNetworkResponse(new NetworkResponse(new byte[0]));
        assertTrue(reply.error instanceof ParseError);
    }

    /**
     * Each call creates a new connection with its own listeners, and all of them append to the
     * shared mHeard.
     */
    private LoginConnection<LoginEntity> login(Map<String, String> params) {
        LoginConnection<LoginEntity> connection = new LoginConnection<>(RuntimeEnvironment.getApplication(), params,
                LoginEntity.class, new SelravanListener<LoginEntity>() {
                    @Override
                    public void onResponse(LoginEntity response) {
                        mHeard.add(response.getCode());
                    }

                    @Override
                    public void onErrorResponse(SelravanApiError error) {
                        mHeard.add("error " + error.getErrorMessage());
                    }
                }, error -> mHeard.add("network " + error));
        // The environment and consumer key are the ones the session rule's login used, so the
        // server accepts the calls.
        connection.setEnvironment(SelravanSdk.getSettings().getEnvironment());
        connection.setConsumer("example-consumer-key", "example-consumer-secret");
        return connection;
    }
}
