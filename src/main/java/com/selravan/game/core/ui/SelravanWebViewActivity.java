/*
 * Base of the web view screens (gold store, generic page, payment). The layout holds the toolbar of
 * SelravanActionbarActivity, a container for the CustomWebView made here and a progress view. The
 * page's JavaScript calls executeCommand(type, json) on the "Selravan" object; the commands
 * complete, cancel and error reach the screen's event with getParameters of the page's map.
 */
package com.selravan.game.core.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.game.R;
import com.selravan.game.api.event.SelravanEventBase;
import com.selravan.game.api.ui.SelravanActionbarActivity;
import com.selravan.game.core.SelravanCookieUtil;
import com.selravan.game.core.SelravanCoreSetting;
import com.selravan.game.core.SelravanSdkCore;
import com.sylavio.CustomWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView 画面の雛形
 */
public abstract class SelravanWebViewActivity extends SelravanActionbarActivity {
    /** JavaScript から見えるインターフェース名 */
    public static final String JAVASCRIPT_INTERFACE_NAME = "Selravan";
    public static final String COMMAND_COMPLETE = "complete";
    public static final String COMMAND_CANCEL = "cancel";
    public static final String COMMAND_ERROR = "error";

    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selravan_webview);
        setTitle(getTitleInternal());

        mWebView = new CustomWebView(this);
        // index 0 keeps the progress view above the page
        ((ViewGroup) findViewById(R.id.selravan_webview_container)).addView(mWebView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(newWebViewClient());
        mWebView.addJavascriptInterface(newJavascriptInterface(), JAVASCRIPT_INTERFACE_NAME);

        if (getEventInstance() != null) {
            getEventInstance().onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        if (getEventInstance() != null) {
            getEventInstance().onDestroy();
        }
        mWebView.destroy();
        super.onDestroy();
    }

    private SelravanJavascriptInterface newJavascriptInterface() {
        JavascriptInterfaceCommand command = new JavascriptInterfaceCommand() {
            @Override
            public void execute(String commandName, Map<String, Object> jsonData) {
                SelravanEventBase event = getEventInstance();
                if (event == null) {
                    return;
                }
                Map<String, Object> params = getParameters(
                        jsonData != null ? jsonData : new HashMap<String, Object>());
                if (COMMAND_COMPLETE.equals(commandName)) {
                    event.onComplete(params);
                } else if (COMMAND_CANCEL.equals(commandName)) {
                    event.onCancel(params);
                } else {
                    event.onError(params);
                }
            }
        };
        SelravanJavascriptInterface javascriptInterface = new SelravanJavascriptInterface();
        javascriptInterface.getCommandMap().put(COMMAND_COMPLETE, command);
        javascriptInterface.getCommandMap().put(COMMAND_CANCEL, command);
        javascriptInterface.getCommandMap().put(COMMAND_ERROR, command);
        return javascriptInterface;
    }

    /**
     * Loads getUrl() with the session cookie and the native-app headers.
     */
    protected void startBrowser() {
        SelravanCookieUtil.setCookie(this, SelravanCoreSetting.COOKIE_NUTAKUID,
                SelravanSdkCore.getSettings().getSessionId());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put(SelravanCoreSetting.CUSTOM_HEADER_KEY, SelravanCoreSetting.CUSTOM_HEADER_OS_NAME + ";"
                + SelravanCoreSetting.CUSTOM_HEADER_PACKAGE_NAME + ";" + SelravanCoreSetting.CUSTOM_HEADER_SDK_VERSION);
        mWebView.loadUrl(getUrl(), headers);
    }

    protected WebView getWebView() {
        return mWebView;
    }

    protected WebViewClient newWebViewClient() {
        return new SelravanWebViewClient();
    }

    /**
     * Keeps the pages that the screen opens in its own web view and hands a page's failure on.
     */
    public class SelravanWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        /** The page's failure reaches the screen's event. */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (getEventInstance() != null) {
                getEventInstance().onError(new Exception(description));
            }
        }
    }

    /** A renewed session reloads the page with its cookie. */
    @Override
    public void onSelravanAuthSuccess(String sessionId) {
        SelravanSdkCore.getSettings().setSessionId(sessionId);
        startBrowser();
    }

    @Override
    public void onSelravanAuthFailed(String errorMessage) {
        finish();
    }

    @Override
    public void onSelravanAutoAuthSuccess(String sessionId) {
        onSelravanAuthSuccess(sessionId);
    }

    @Override
    public void onSelravanAutoAuthFailed(String errorMessage) {
        finish();
    }

    /** @return the event that hears the screen, or null */
    protected abstract SelravanEventBase getEventInstance();

    /** @return what the event hears of the page's map */
    protected abstract Map<String, Object> getParameters(Map<String, Object> params);

    protected abstract String getTitleInternal();

    protected abstract String getUrl();
}
