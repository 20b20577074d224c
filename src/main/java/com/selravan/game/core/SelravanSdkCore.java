/*
 * Holds the SDK's process-wide state in static fields: the OAuth consumer, the settings object and
 * the configs loaded from the server. Setup is ordered. initializeConsumer comes first, since
 * initializeUser and newConsumer use the consumer. initializeEndpoints then loads the configs, and
 * initializeUser runs once a user's tokens are known. The getters throw
 * SelravanSdkNotInitializedException when their value has not been set, except getSettings, whose
 * instance exists from class load.
 */
package com.selravan.game.core;

import android.content.Context;

import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.exception.SelravanSdkNotInitializedException;
import com.selravan.game.core.api.SelravanApiConfigGetRequest;
import com.selravan.game.core.api.SelravanApiConfigGetResponse;
import com.selravan.game.core.api.config.MaintenanceConfig;
import com.selravan.game.core.api.config.SocialApiEndpointConfig;
import com.selravan.game.core.api.config.VersionConfig;
import com.selravan.lib.auth.entity.UserInfo;
import com.selravan.lib.connection.SelravanSigningStrategy;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Selravan SDK内部で使用する機能を提供します。
 *
 */
public final class SelravanSdkCore {
    private static SelravanCoreSetting sSettings = new SelravanCoreSetting();

    private static OAuthConsumer sConsumer;
    private static SocialApiEndpointConfig sSocialApiEndpoints;
    private static MaintenanceConfig sMaintenanceConfig;
    private static VersionConfig sVersionConfig;

    private SelravanSdkCore() {
    }

    public static void initializeConsumer(String consumerKey, String consumerSecret) {
        sConsumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        // Every consumer created here uses the custom signing strategy, matching newConsumer.
        sConsumer.setSigningStrategy(new SelravanSigningStrategy());
    }

    public static void initializeEndpoints(Context context) throws IOException {
        SelravanApiConfigGetRequest request = new SelravanApiConfigGetRequest(SelravanApi.getBatchApi(), context);
        // The response is returned directly to the calling thread, and the call may throw
        // IOException.
        SelravanApiConfigGetResponse response = request.execute();

        if (!response.isSuccess()) {
            // On failure nothing is assigned, so earlier configs, if any, stay in place and the
            // getters keep their previous state.
            throw new SelravanSdkNotInitializedException(response.getErrorMessage());
        }
        sSettings.setAdult(response.isAdult());
        sSettings.setMaintenance(response.isMaintenance());
        sMaintenanceConfig = response.getMaintenanceConfig();
        sVersionConfig = response.getVersionConfig();
        sSocialApiEndpoints = new SocialApiEndpointConfig();
    }

    /**
     * ユーザ情報初期化
     *
     * @param info UserInfo
     */
    public static void initializeUser(UserInfo info) {
        // Needs initializeConsumer to have run first, because sConsumer is used directly here.
        sConsumer.setTokenWithSecret(info.getOauthToken(), info.getOauthTokenSecret());
        sSettings.setUserId(info.getUserId());
    }

    public static OAuthConsumer getConsumer() {
        if (sConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return sConsumer;
    }

    public static OAuthConsumer newConsumer() {
        if (sConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }
        // Copies only the key and secret, so the returned consumer carries none of the user token
        // set by initializeUser and can be configured apart from the shared one.
        OAuthConsumer consumer = new CommonsHttpOAuthConsumer(sConsumer.getConsumerKey(), sConsumer.getConsumerSecret());
        consumer.setSigningStrategy(new SelravanSigningStrategy());
        return consumer;
    }

    public static SocialApiEndpointConfig getSocialApiEndpoints() {
        if (sSocialApiEndpoints == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return sSocialApiEndpoints;
    }

    public static MaintenanceConfig getMaintenanceConfig() {
        if(sMaintenanceConfig == null){
            throw new SelravanSdkNotInitializedException();
        }
        return sMaintenanceConfig;
    }

    public static VersionConfig getVersionConfig() {
        if(sVersionConfig == null){
            throw new SelravanSdkNotInitializedException();
        }
        return sVersionConfig;
    }

    public static SelravanCoreSetting getSettings(){
        return sSettings;
    }
}
