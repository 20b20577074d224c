/*
 * Loads the SDK configuration from an Android XML resource, keeps the parsed settings and a shared
 * HTTP client in static fields, and shows a guide balloon beside the navigation drawer. initialize
 * must run first: it flattens the resource into a key-to-text map through parseXml, builds the
 * settings object from that map, then hands the consumer credentials to the core. getSettings
 * throws until initialize has assigned the settings. The HTTP client is created on first request
 * unless a caller has already supplied one. The balloon method writes a preference flag, so the
 * balloon shows only until that flag has been cleared.
 */
package com.selravan.game.api.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selravan.game.R;
import com.selravan.game.api.exception.SelravanSdkInitializationException;
import com.selravan.game.api.exception.SelravanSdkNotInitializedException;
import com.selravan.game.api.ui.parts.SelravanNavigationView;
import com.selravan.game.common.Log;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.game.core.SelravanUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Main class of the Selravan SDK
 */
public class SelravanSdk {

    /**
     * Thirty seconds, in the milliseconds that HttpConnectionParams expects; applied only to the
     * lazily created default client.
     */
    private static final int    CONNECTION_TIMEOUT =  30 * 1000;

    /**
     * Keys read from the parsed config map here; the remaining keys are read by
     * SelravanSdkSetting.
     */
    private static final String CONFIG_KEY_CONSUMERKEY  = "consumerKey";
    private static final String CONFIG_KEY_CONSUMERSECRET  = "consumerSecret";

    /**
     * Null until initialize reaches the SelravanSdkSetting construction; getSettings relies on
     * this to detect an uninitialized SDK.
     */
    private static SelravanSdkSetting   sSettings = null;

    private static HttpClient sDefaultHttpClient = null;

    /**
     * Initializes the Selravan SDK.
     * @param context Application context.
     * @param configXmlId XML ID for configuration.
     */
    public static void initialize(Context context, int configXmlId) {

        XmlResourceParser xml = context.getResources().getXml(configXmlId);
        Map<String, String> config;
        try {
            config = parseXml(xml);
        } catch (Exception e) {
            // Any parsing failure, checked or runtime, surfaces as the SDK's initialization
            // exception with the cause attached.
            throw new SelravanSdkInitializationException(e);
        } finally {
            // Runs whether or not parsing succeeded, so the resource parser is released before any
            // exception leaves.
            xml.close();
        }

        // The settings constructor throws for a missing appId, gameName or mainActivity, so those
        // are reported before the credentials are checked. sSettings is assigned first, so it
        // stays set even if a credential below is missing.
        sSettings = new SelravanSdkSetting(config);

        String consumerKey = config.get(CONFIG_KEY_CONSUMERKEY);
        if (consumerKey == null) {
            throw new SelravanSdkInitializationException("consumerKey is not found in Selravan_asdk_configuration.xml.");
        }

        String consumerSecret = config.get(CONFIG_KEY_CONSUMERSECRET);
        if (consumerSecret == null) {
            throw new SelravanSdkInitializationException("consumerSecret is not found in Selravan_asdk_configuration.xml.");
        }

        // Reached only when both credentials are present.
        SelravanSdkCore.initializeConsumer(consumerKey,consumerSecret);
    }

    /**
     * Parse the XML configuration file.
     * @param xml The XML parser
     * @return Read setting values
     * @throws XmlPullParserException
     * @throws IOException
     */
    private static Map<String, String> parseXml(XmlResourceParser xml) throws XmlPullParserException, IOException {
        Map<String, String> result = new HashMap<String, String>();
        int eType = xml.getEventType();
        // Tracks element depth: START_DOCUMENT sets it to 0 and each start tag adds one, so the
        // root element is depth 1 and its direct children are depth 2.
        int indent = -1;
        String key = "";
        while (eType != XmlPullParser.END_DOCUMENT) {
            if (eType == XmlPullParser.START_DOCUMENT) {
                indent = 0;
            } else if (eType == XmlPullParser.END_DOCUMENT) {
                indent = -1;
            } else if (eType == XmlPullParser.START_TAG) {
                indent++;
                // Only direct children of the root name keys; deeper tags leave the current key
                // unchanged.
                if (indent == 2) {
                    key = xml.getName();
                }
            } else if (eType == XmlPullParser.END_TAG) {
                indent--;
            } else if (eType == XmlPullParser.TEXT) {
                // Each text event is stored under the most recent depth-2 name, so later text for
                // the same key replaces earlier text. Example: <config><appId>42</appId></config>
                // sets key appId at depth 2, and its text yields appId -> 42.
                result.put(key, xml.getText());
                // the consumer secret must not end up in the log
                Log.d("config: " + key + " -> " + (CONFIG_KEY_CONSUMERSECRET.equals(key) ? "***" : xml.getText()));
            }
            eType = xml.next();
        }
        return result;
    }

    /**
     * Returns the Selravan SDK setting information.
     * @return Selravan SDK setting
     */
    public static SelravanSdkSetting getSettings() {

        if (sSettings == null) {
            throw new SelravanSdkNotInitializedException();
        }

        return sSettings;
    }

    /**
     * Returns <code>HttpClient</code> for making Selravan WebAPI call.
     * @return the httpClient
     */
    public static HttpClient getDefaultHttpClient() {
        // Created on first call and reused afterwards. Only this path applies CONNECTION_TIMEOUT;
        // a client passed to setDefaultHttpClient keeps its own parameters.
        if(sDefaultHttpClient == null){
            sDefaultHttpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(sDefaultHttpClient.getParams(), CONNECTION_TIMEOUT);
        }
        return sDefaultHttpClient;
    }

    /**
     * Set <code>HttpClient</code> for making Selravan WebAPI call.
     *
     * @param defaultHttpClient the httpClient to set
     */
    public static void setDefaultHttpClient(HttpClient defaultHttpClient) {

        // Null is rejected, so the stored client can be replaced but never cleared back to lazy
        // creation.
        if (defaultHttpClient == null) {
            throw new InvalidParameterException();
        }

        sDefaultHttpClient = defaultHttpClient;
    }

    /**
     * Shows the SelravanDrawerMenu guide balloon at first start of app
     */
    public static void initalizeSelravanDrawerMenu(Context context) {

        // initialize shared preferences
        SharedPreferences pref = context.getSharedPreferences(SelravanUtil.Preferences.PREF_NAME, Context.MODE_PRIVATE);
        // A missing flag reads as true, so a fresh install counts as a first start.
        boolean isFirstStart = pref.getBoolean(SelravanUtil.Preferences.PREF_KEY_IS_FIRST_START, true);

        // Show the balloon on the side of the navigation drawer at first start of app
        if (isFirstStart) {
            Toast toast = new Toast(context);
            // The context must be an Activity; any other Context fails this cast with
            // ClassCastException.
            Activity act = (Activity) context;
            ViewGroup vg = (ViewGroup)act.findViewById(android.R.id.content);
            // Looks for the drawer under the content view; when none is found, the balloon stays
            // on the left side.
            SelravanNavigationView navi = SelravanUtil.getNavigationView(vg);
            int layoutGravity = Gravity.LEFT;
            if (navi != null) {
                layoutGravity = navi.getLayoutGravity();
            }
            View layout = null;
            // Only an exact RIGHT gravity selects the right-hand layout; LEFT, START or any other
            // value falls to the left-hand one.
            if (layoutGravity == Gravity.RIGHT) {
                layout = act.getLayoutInflater().inflate(R.layout.toast_first_ballon_right, null);
                // The offset of 16 shifts the toast horizontally away from the chosen edge.
                toast.setGravity(Gravity.RIGHT, 16, 0);
            } else {
                layout = act.getLayoutInflater().inflate(R.layout.toast_first_ballon_left, null);
                toast.setGravity(Gravity.LEFT, 16, 0);
            }
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

            // remember that the balloon has been shown
            pref.edit().putBoolean(SelravanUtil.Preferences.PREF_KEY_IS_FIRST_START, false).apply();
        }
    }
}
