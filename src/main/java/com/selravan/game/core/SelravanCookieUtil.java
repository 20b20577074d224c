/*
 * Wraps the WebView cookie store for the menu domain chosen by the current SDK environment and
 * adult setting. Each method first creates and starts CookieSyncManager, because its getInstance
 * fails before createInstance. It then works through CookieManager and ends with sync so that
 * writes are flushed. Settings come from SelravanSdk, so calls need the SDK to be configured.
 * getCookieValue is a pure string parser for the header text that getCookie returns.
 */
package com.selravan.game.core;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.common.Log;
import com.selravan.lib.common.SelravanCommonUtil;

/**
 * Cookie処理をまとめたユーティリティクラス
 */
public class SelravanCookieUtil {
    public static final String COOKIE_NUTAKUID = "NUTAKUID";
    private static final String COOKIE_DOMAIN_NET = "domain=.selravan.net";

    private SelravanCookieUtil() {
    }

    /**
     * 常に完全一致でドメインをセットするクッキー設定
     */
    public static void setCookie(Context context, String name, String value) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();
        cookieManager.setAcceptCookie(true);

        String domain = SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult());
        Log.d("setCookie url: " + domain);

        // No domain attribute is set, so the cookie is host-only for the menu domain, unlike the
        // domain-wide variants below.
        CookieManager.getInstance().setCookie(domain, name + "=" + value);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 完全一致でないドメインのクッキーをセットする(Value=""の場合は何もしない)
     */
    public static void setCookie(Context context, String name, String value, boolean isNotHostOnly) {
        // Empty or null values return before touching the cookie store, so this variant cannot
        // clear a cookie by writing an empty value.
        if (SelravanCommonUtil.isEmpty(value)) return;

        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();
        cookieManager.setAcceptCookie(true);

        String domain = SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult());
        Log.d("setCookie url: " + domain);
        // The appended domain attribute makes the cookie visible to every subdomain of that parent
        // domain, not to the menu host alone.
        CookieManager.getInstance().setCookie(domain, name + "=" + value + "; " + COOKIE_DOMAIN_NET);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 完全一致でないドメインのSecureなクッキーをセットする
     *
     */
    public static void setCookieSecure(Context context, String name, String value) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();

        cookieManager.setAcceptCookie(true);

        String domain = SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult());
        Log.d("setCookieSecure url: " + domain);

        // Unlike the four-argument setCookie, an empty value is still written. The secure flag
        // limits the cookie to HTTPS requests.
        String setcookie = name + "=" + value + "; " + COOKIE_DOMAIN_NET + "; secure";
        cookieManager.setCookie(domain, setcookie);
        CookieSyncManager.getInstance().sync();
    }

    public static String getCookie(Context context, String domain) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();
        cookieManager.setAcceptCookie(true);
        return cookieManager.getCookie(domain);
    }

    public static void resetCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        String domain = SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(), SelravanSdk.getSettings().isAdult());
        String url = String.format("http://%s/", domain);
        Log.d("url: " + url);

        // Read only for logging. removeAllCookie below clears cookies for every domain, not just
        // the menu domain.
        String netCookie = cookieManager.getCookie(url);
        Log.d("netCookie: " + netCookie);

        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public static String getCookieValue(String cookies, String key) {
        String returnValue = null;
        if (!SelravanCommonUtil.isEmpty(cookies)) {
            for (String cookie : cookies.split(";")) {
                cookie = cookie.trim();
                // Limit 2 splits at the first '=' only, so values containing '=' stay whole; for
                // example, key b in "a=1; b=x=y" yields x=y. When a key repeats, the last
                // occurrence wins. No match or empty input yields null.
                String[] cookieSet = cookie.split("=", 2);
                if (cookieSet[0].equals(key)) {
                    returnValue = cookieSet[1];
                }
            }

        }
        return returnValue;
    }
}
