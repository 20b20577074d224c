/*
 * Checks that SelravanSdk.initialize reads the game's config XML into SelravanSdkSetting and the
 * core consumer, and that it turns the login library's debug log on for the develop environment.
 * The first test uses the example app's own resource. The second builds contexts whose Resources
 * hand back a parser over a given string, so each required key can be dropped in turn and the
 * default environment can be seen. Results are read back through static getters on SelravanSdk,
 * SelravanSdkCore and LibUtil.
 */
package com.selravan.game.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.selravan.example.R;
import com.selravan.game.api.exception.SelravanSdkInitializationException;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.lib.util.LibUtil;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Initialize from the game's config XML. */
@RunWith(RobolectricTestRunner.class)
public class SelravanSdkInitializeTest {

    @Test
    public void initializeReadsTheExampleConfig() {
        // R.xml.selravan_config is the example app's config, whose environment is develop.
        SelravanSdk.initialize(RuntimeEnvironment.getApplication(), R.xml.selravan_config);

        SelravanSdkSetting settings = SelravanSdk.getSettings();
        assertEquals("1001", settings.getAppId());
        assertEquals("Example Game", settings.getGameName());
        assertEquals("develop", settings.getEnvironment());
        assertEquals("com.selravan.example.ExampleMainActivity", settings.getMainClassName());
        assertTrue(settings.isDevelopmentMode());
        assertTrue("develop turns the login library's log on", LibUtil.isLibDebugLog());
        assertEquals("example-consumer-key", SelravanSdkCore.getConsumer().getConsumerKey());
        assertEquals("example-consumer-secret", SelravanSdkCore.getConsumer().getConsumerSecret());
    }

    @Test
    public void missingKeysThrowAndEnvironmentDefaultsToRelease() throws Exception {
        // Every required key with a one-letter value and no environment element; the loop removes
        // one key at a time from this string.
        String full = "<appId>1</appId><gameName>g</gameName><mainActivity>m</mainActivity>"
                + "<consumerKey>k</consumerKey><consumerSecret>s</consumerSecret>";
        for (String key : new String[] {"appId", "gameName", "mainActivity", "consumerKey", "consumerSecret"}) {
            // The regex removes the key's whole element: for gameName it drops
            // <gameName>g</gameName> and leaves the other four.
            String config = full.replaceAll("<" + key + ">[^<]*</" + key + ">", "");
            try {
                // contextWithConfig returns the same parser for any id, so the id passed here has
                // no effect.
                SelravanSdk.initialize(contextWithConfig(config), 1);
                fail(key + " is required");
            } catch (SelravanSdkInitializationException e) {
                // The message must start with the missing key's name followed by "is not found",
                // so each key is reported by name.
                assertTrue(e.getMessage(), e.getMessage().startsWith(key + " is not found"));
            }
        }

        // With no environment element the setting falls back to release, and both development mode
        // and the login library's debug log are off.
        SelravanSdk.initialize(contextWithConfig(full), 1);
        assertEquals("release", SelravanSdk.getSettings().getEnvironment());
        assertFalse(SelravanSdk.getSettings().isDevelopmentMode());
        assertFalse(LibUtil.isLibDebugLog());
    }

    /** A context whose every XML resource is the config given, as a parser of the framework. */
    private static Context contextWithConfig(String entries) throws Exception {
        // The entries are wrapped in a selravan root, so the parser sees one well-formed document.
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<selravan>" + entries + "</selravan>"));
        // XmlResourceParser extends XmlPullParser, so a dynamic proxy can forward each call, by
        // name and parameter types, to the plain parser. close is answered with null instead of
        // being looked up, since XmlPullParser declares no close.
        final XmlResourceParser xml = (XmlResourceParser) Proxy.newProxyInstance(
                XmlResourceParser.class.getClassLoader(), new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> method.getName().equals("close") ? null
                        : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Built on the application's own assets, metrics and configuration; it overrides only
        // getXml, so every id returns the one parser.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                return xml;
            }
        };
        // Wrapping the application keeps its other behaviour and swaps in only these Resources.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
