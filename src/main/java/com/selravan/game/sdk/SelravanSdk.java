/*
 * Holds the SDK's global state in static fields shared by every caller. initialize reads the app
 * id, environment, main activity name and OAuth key and secret from manifest meta-data and records
 * the APK version code. initializeEndpoints then fetches the mobile API config, retrying once, to
 * fill the maintenance, version and endpoint settings. callAutoLoginApiIfNeeded tries a stored
 * login token at most once. Getters that check their field throw
 * SelravanSdkNotInitializedException while it is still null, and the basic security token is
 * cached and refetched once 24 hours have passed.
 */
package com.selravan.game.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selravan.game.sdk.auth.LoginResponse;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.mobileapi.MobileApiConfigGetRequest;
import com.selravan.game.sdk.mobileapi.MobileApiConfigGetResponse;
import com.selravan.game.sdk.mobileapi.MobileApiLoginRequest;
import com.selravan.game.sdk.mobileapi.MobileApiLoginResponse;
import com.selravan.game.sdk.mobileapi.MobileApiUserStRequest;
import com.selravan.game.sdk.mobileapi.MobileApiUserStResponse;
import com.selravan.game.sdk.mobileapi.config.MaintenanceConfig;
import com.selravan.game.sdk.mobileapi.config.OsapiEndpointConfig;
import com.selravan.game.sdk.mobileapi.config.VersionConfig;
import com.selravan.game.sdk.oauth.OAuthConsumer;
import com.selravan.game.sdk.oauth.SigningStrategy;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Selravan SDK Java API.
 * This should be the first class a developer make interaction.
 */
public final class SelravanSdk {

    public static final String SELRAVAN_SDK_VERSION = "3.0.0";

    /**
     * Shared Gson setup: dates are written as yyyy-MM-dd, and Java field names become lower case
     * with underscores, so a field autoLoginToken maps to the JSON key auto_login_token.
     */
    public static final Gson GsonHelper = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd")
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static boolean isGameRunning = false;

    /**
     * 30 * 1000 = 30000 ms, used for the connect, write and read timeouts in
     * getDefaultOkHttpClient.
     */
    public static final int CONNECTION_TIMEOUT_MS = 30 * 1000;

    private static Context _applicationContext;
    private static String _gameMainActivityClassName;
    private static String _appId;
    private static String _environment;
    /**
     * Set only as the last step of initialize, so a call that threw part way leaves it false and
     * the next call reruns every step.
     */
    private static boolean _isSdkInitialized = false;
    private static boolean _isMaintenance;
    private static OAuthConsumer _oAuthConsumer;
    /**
     * Holds a builder rather than a built client; it is created lazily and then reused.
     */
    private static OkHttpClient.Builder _defaultOkHttpClient;
    /**
     * Set to -1 when the package info could not be read.
     */
    private static long _apkVersionCode;
    /**
     * Set by initializeEndpoints or by the Unity recovery path; once true, neither of them does
     * its work again.
     */
    private static boolean _areEndpointsInitialized;

    private static MaintenanceConfig _maintenanceConfig;
    private static VersionConfig _versionConfig;

    private static OsapiEndpointConfig _osapiEndpointConfig;

    private static String _basicSecurityToken;
    /**
     * Set to the time the token was stored plus 24 hours, and compared against the current time in
     * getBasicSecurityToken.
     */
    private static Date _basicSecurityTokenExpireDate;

    /**
     * Set before any auto-login work starts, so a failed attempt is not repeated in the same
     * process.
     */
    private static boolean _autoLoginAlreadyCalled;
    private static LoginResponse _autoLoginResponse;

    private SelravanSdk() {

    }

    /**
     * A second call after success returns at once. An empty mainActivityClassName falls back to
     * the sdk_ma meta-data entry.
     */
    public static void initialize(Context appContext, String mainActivityClassName) {
        if(_isSdkInitialized) {
            return;
        }

        // Context and version code are stored before any validation, so they stay set even if a
        // later check throws.
        _applicationContext = appContext;

        SelravanSdk.setApkVersionCode(appContext);

        // read sdk settings from manifest xml
        Bundle metaData;
        try {
            metaData = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
        } catch (Exception e) {
            throw new SelravanSdkInitializationException("could not read application meta-data.");
        }

        // read: app id
        int appId = metaData.getInt("sdk_ai");
        // Bundle.getInt returns 0 for a missing key, so 0 is treated as absent.
        if (appId == 0) {
            throw new SelravanSdkInitializationException("sdk_ai not found.");
        }
        _appId = Integer.toString(appId);

        // read: environment
        String environment = metaData.getString("sdk_en");
        // A null or empty sdk_en defaults to release; only stage, sandbox and release are
        // accepted, and anything else throws.
        if (SelravanUtil.isEmpty(environment)) {
            _environment = "release";
        } else {
            switch (environment) {
                case "stage":
                case "sandbox":
                case "release":
                    _environment = environment;
                    break;
                default:
                    throw new SelravanSdkInitializationException("sdk_en invalid");
            }
        }

        // read: game main activity class name
        if (SelravanUtil.isEmpty(mainActivityClassName)) {
            // Reached only when the caller passed no class name; a non-empty argument always takes
            // precedence over the manifest value.
            _gameMainActivityClassName = metaData.getString("sdk_ma");
            if (SelravanUtil.isEmpty(_gameMainActivityClassName)) {
                throw new SelravanSdkInitializationException("sdk_ma not found");
            }
        } else {
            _gameMainActivityClassName = mainActivityClassName;
        }

        // read: OAuth consumer key
        String consumerKey = metaData.getString("sdk_ck");
        if (SelravanUtil.isEmpty(consumerKey)) {
            throw new SelravanSdkInitializationException("sdk_ck not found.");
        }

        // read: OAuth consumer secret
        String consumerSecret = metaData.getString("sdk_cs");
        if (SelravanUtil.isEmpty(consumerSecret)) {
            throw new SelravanSdkInitializationException("sdk_cs not found");
        }

        // Kept as the template that newOAuthConsumerInstance copies its key and secret from.
        _oAuthConsumer = new OAuthConsumer(consumerKey, consumerSecret);
        _oAuthConsumer.setSigningStrategy(new SigningStrategy());
        SelravanApi.initialize();

        // Set after SelravanApi.initialize, so the flag is only true once every step has passed.
        _isSdkInitialized = true;
    }

    /**
     * getLongVersionCode is used on API 28 and above, and the int versionCode on older versions. A
     * NameNotFoundException leaves packageInfo null and the code at -1.
     */
    private static void setApkVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            _apkVersionCode = -1;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                _apkVersionCode = packageInfo.getLongVersionCode();
            } else {
                _apkVersionCode = packageInfo.versionCode;
            }
        }
    }

    public static long getApkVersionCode() {
        return _apkVersionCode;
    }

    public static String getGameMainActivityClassName() {
        if (_gameMainActivityClassName == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _gameMainActivityClassName;
    }

    public static String getEnvironment() {
        if (_environment == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _environment;
    }

    /**
     * Any value other than release counts as development, including null before initialize has
     * run.
     */
    public static boolean isDevelopmentMode() {
        return !"release".equals(_environment);
    }

    public static boolean isMaintenance() {
        return _isMaintenance;
    }

    public static String getAppId() {
        return _appId;
    }

    /**
     * Builds a new consumer with the same key and secret and its own SigningStrategy on each call,
     * unlike getOAuthConsumer, which returns the one shared instance.
     */
    public static OAuthConsumer newOAuthConsumerInstance() {
        if (_oAuthConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }
        OAuthConsumer oAuthConsumer = new OAuthConsumer(_oAuthConsumer.getConsumerKey(), _oAuthConsumer.getConsumerSecret());
        oAuthConsumer.setSigningStrategy(new SigningStrategy());
        return oAuthConsumer;
    }

    /**
     * Basic security configuration that must be requested in a regular base to maintain the
     * authentication between the SDK and Selravan.
     * @return A basic security token valid for 24 hours
     */
    public static String getBasicSecurityToken() throws IOException {
        // token either does not exists or invalid
        if (_basicSecurityToken == null || new Date().compareTo(_basicSecurityTokenExpireDate) > 0) {
            // Reached when no token is cached or the current time is past the stored expiry. An
            // IOException from execute propagates to the caller.
            MobileApiUserStRequest request = new MobileApiUserStRequest();
            MobileApiUserStResponse response = request.execute();
            // When the response is not a success, the cached value is left unchanged, so the
            // method returns null or the expired token.
            if (response.isSuccess()) {
                setBasicSecurityToken(response.getSt());
                Log.d("st updated");
            }
        }
        return _basicSecurityToken;
    }

    /**
     * 86400000 ms is 24 * 60 * 60 * 1000; a token stored at 09:00 is refetched on the first
     * request after 09:00 the next day.
     */
    private static void setBasicSecurityToken(String token) {
        _basicSecurityToken = token;
        //expire in 24hrs
        _basicSecurityTokenExpireDate = new Date(new Date().getTime() + 86400000L);
    }

    /**
     * Timeouts are set on the builder, and the client returned by build() here is discarded. Every
     * caller receives the same builder object, so settings one caller adds are seen by later
     * callers.
     */
    public static OkHttpClient.Builder getDefaultOkHttpClient() {
        if (_defaultOkHttpClient == null) {
            _defaultOkHttpClient = new OkHttpClient.Builder();
            _defaultOkHttpClient
                    .connectTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return _defaultOkHttpClient;
    }

    public static Context getSdkContext() {
        return _applicationContext;
    }

    public static OAuthConsumer getOAuthConsumer() {
        if(_oAuthConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _oAuthConsumer;
    }

    /**
     * If the first request throws, the method waits one second and tries once more; an exception
     * from that second try propagates.
     */
    public static void initializeEndpoints() throws IOException {
        if(_areEndpointsInitialized) {
            return;
        }
        MobileApiConfigGetResponse moapiConfigResponse = null;
        boolean isFail = false;
        try {
            moapiConfigResponse = new MobileApiConfigGetRequest().execute();
        } catch (Exception e) {
            isFail = true;
        }
        if(isFail) {
            try {
                // Wait for 1000ms before retry if moapi failed
                SystemClock.sleep(1000);
            } catch (Exception e) {
            }
            moapiConfigResponse = new MobileApiConfigGetRequest().execute();
        }
        // A non-success response throws with the server's error message and leaves the flag false,
        // so a later call fetches again.
        if(!moapiConfigResponse.isSuccess()) {
            throw new SelravanSdkNotInitializedException(moapiConfigResponse.getErrorMessage());
        }

        _isMaintenance = moapiConfigResponse.isMaintenance();
        _maintenanceConfig = moapiConfigResponse.getMaintenanceConfig();
        _versionConfig = moapiConfigResponse.getVersionConfig();
        // The endpoint config is built with its defaults rather than taken from the response.
        _osapiEndpointConfig = new OsapiEndpointConfig();
        _areEndpointsInitialized = true;
    }

    /**
     * Offline fallback: when endpoints were never loaded, it installs default configs with
     * maintenance off. Instead of calling the login API, it restores user info from local storage
     * and marks auto-login as done, so callAutoLoginApiIfNeeded later does nothing.
     */
    public static void initializeEndpointsAndUserForUnityRecovery() {
        if(!_areEndpointsInitialized) {
            _isMaintenance = false;
            _maintenanceConfig = new MaintenanceConfig();
            _versionConfig = new VersionConfig();
            _osapiEndpointConfig = new OsapiEndpointConfig();
            _areEndpointsInitialized = true;
        }
        if(!_autoLoginAlreadyCalled) {
            // cannot call autologin() api, just restore user info from local storage
            SelravanUserInfo.restoreUserInfoFromLocal();
            _autoLoginAlreadyCalled = true;
        }
    }

    /**
     * Runs at most once per process. The flag is set before any network call, so an exception or a
     * rejected token is never retried.
     */
    public static void callAutoLoginApiIfNeeded() {
        if(_autoLoginAlreadyCalled) {
            return;
        }
        _autoLoginAlreadyCalled = true;
        try {
            // get token from local storage
            String token = SelravanUserInfo.getAutoLoginToken();

            // check if empty
            if(!SelravanUtil.isEmpty(token)) {
                // The request is made only when a non-empty token is stored locally.
                MobileApiLoginResponse loginResponse = new MobileApiLoginRequest(token).execute();
                if(loginResponse.isSuccess()) {
                    _autoLoginResponse = loginResponse.getLoginResponse();
                    _autoLoginResponse.parseResult();
                } else {
                    // On rejection _autoLoginResponse keeps its previous value, which is null
                    // unless something set it earlier.
                    Log.d("Autologin failed. Server did not accept the token");
                }
            } else {
                _autoLoginResponse = null;
            }
        } catch (Exception e) {
            _autoLoginResponse = null;
            Log.d("Exception while attempting to autologin: " + e.getMessage());
        }
    }

    public static OsapiEndpointConfig getOsapiEndpointConfig() {
        if (_osapiEndpointConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _osapiEndpointConfig;
    }

    public static MaintenanceConfig getMaintenanceConfig() {
        if (_maintenanceConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _maintenanceConfig;
    }

    public static VersionConfig getVersionConfig() {
        if (_versionConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _versionConfig;
    }

    /**
     * Returns null when no token was stored, the attempt threw, or auto-login has not run yet.
     */
    public static LoginResponse getAutoLoginResponse() {
        return _autoLoginResponse;
    }

}
