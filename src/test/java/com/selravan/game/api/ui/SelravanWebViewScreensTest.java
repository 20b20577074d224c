/*
 * Robolectric tests for the payment, gold-store and generic web-view activities and their action
 * bar. Each test builds an activity, reaches its WebView as the first child of the web-view
 * container, and reads the URL, headers and cookies it loaded through ShadowWebView. Commands go
 * to the page's JavaScript bridge registered under "Selravan". Every payment and gold callback is
 * appended to mHeard as a string, so one list comparison checks both which events fired and their
 * order. The session rule starts the server and logs in before setUp registers both listeners, and
 * tearDown removes them so one test's listeners never record another test's events.
 */
package com.selravan.game.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selravan.example.ExampleApplication;
import com.selravan.game.R;
import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.base.SelravanRequestApi;
import com.selravan.game.api.event.SelravanEventGold;
import com.selravan.game.api.event.SelravanEventPayment;
import com.selravan.game.api.model.SelravanPayment;
import com.selravan.game.core.SelravanCookieUtil;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.game.core.ui.SelravanJavascriptInterface;
import com.selravan.testing.StandIn;
import com.sylavio.CustomWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** Payment, gold store, generic web view, their plumbing and the action bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SelravanWebViewScreensTest {
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(true);
    /**
     * Callbacks are kept in arrival order. The copy-on-write list accepts adds from any thread
     * while the test thread reads it.
     */
    private final List<String> mHeard = new CopyOnWriteArrayList<>();
    /**
     * Map arguments are written with Map.toString, so a page payload of {"paymentId":"x"} is
     * recorded as "complete {paymentId=x}".
     */
    private final SelravanEventPayment.PaymentEventListener mPayment = new SelravanEventPayment.PaymentEventListener() {
        public void onCreatePayment() { mHeard.add("create"); }
        public void onDestroyPayment() { mHeard.add("destroy"); }
        // Only the exception message is kept, so the page's error payload is expected to arrive
        // here as its message text alone.
        public void onErrorPayment(Exception e) { mHeard.add("error " + e.getMessage()); }
        public void onCompletePayment(Map<String, Object> args) { mHeard.add("complete " + args); }
        public void onCancelPayment(Map<String, Object> args) { mHeard.add("cancel " + args); }
    };
    /**
     * Gold events carry a "gold " prefix so they stay distinct from payment events in the shared
     * list. Complete and cancel take no arguments here.
     */
    private final SelravanEventGold.GoldEventListener mGold = new SelravanEventGold.GoldEventListener() {
        public void onCreateGold() { mHeard.add("gold create"); }
        public void onDestroyGold() { mHeard.add("gold destroy"); }
        public void onErrorGold(Exception e) { mHeard.add("gold error " + e.getMessage()); }
        public void onCompleteGold() { mHeard.add("gold complete"); }
        public void onCancelGold() { mHeard.add("gold cancel"); }
    };

    /**
     * The listeners are added through static methods, so they outlive this test instance unless
     * tearDown removes them.
     */
    @Before
    public void setUp() throws Exception {
        SelravanEventPayment.addEventListener(mPayment);
        SelravanEventGold.addEventListener(mGold);
    }

    @After
    public void tearDown() {
        SelravanEventPayment.removeEventListener(mPayment);
        SelravanEventGold.removeEventListener(mGold);
    }

    /**
     * The page's complete command is only relayed to the listener. The server's record of the
     * payment is checked afterwards and still reads unpaid.
     */
    @Test
    public void paymentOpensItsTransactionPageAndThePagesCommandsReachTheListeners() throws Exception {
        // Posting an empty SelravanPayment returns the payment the server created, and the first
        // entry is used.
        SelravanPayment payment = new SelravanRequestApi().postPayment(new SelravanPayment()).execute().getPayments().get(0);
        // A plain Activity plays the game. Its shadow captures the intent that
        // openTransactionDialog starts instead of showing anything.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        payment.openTransactionDialog(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The -1 default would make this fail if the extra were missing rather than equal to 1.
        assertEquals(1, intent.getIntExtra("theme_color", -1));

        // Replaying the captured intent gives the payment activity the same extras it would get on
        // a device.
        ActivityController<SelravanPaymentActivity> controller =
                Robolectric.buildActivity(SelravanPaymentActivity.class, intent).setup();
        ShadowWebView web = shadowOf(webView(controller.get()));
        assertEquals(payment.getTransactionUrl(), web.getLastLoadedUrl());
        // The bridge is fetched by its registered name. executeCommand takes a command name and a
        // JSON string.
        SelravanJavascriptInterface page = (SelravanJavascriptInterface) web.getJavascriptInterface("Selravan");
        page.executeCommand("complete", "{\"paymentId\":\"" + payment.getPaymentId() + "\"}");
        page.executeCommand("cancel", "{\"reason\":\"user\"}");
        page.executeCommand("error", "{\"__RESULT\":\"card declined\"}");
        // Destroying the activity fires onDestroyPayment, which must be the last entry after the
        // three commands.
        controller.destroy();
        assertEquals(List.of("create", "complete {paymentId=" + payment.getPaymentId() + "}", "cancel {reason=user}",
                "error card declined", "destroy"), mHeard);

        SelravanPayment asked = SelravanApi.getBatchApi().requestPayment("1001", payment.getPaymentId()).execute()
                .getPayments().get(0);
        assertEquals("billing still answers unpaid", SelravanPayment.STATUS_PUBLISHED, asked.getStatus());

        payment.setTransactionUrl("");
        // fail() throws AssertionError, an Error rather than a RuntimeException, so the catch
        // below cannot swallow it if no exception is thrown.
        try {
            payment.openTransactionDialog(game);
            fail();
        } catch (RuntimeException e) {
            assertEquals("transactionUrl is empty.", e.getMessage());
        }
    }

    /**
     * The gold page gets its session cookie and app header on the first load. A pause and resume
     * after clearing all cookies sets the cookie again. Of the four commands sent, only complete
     * and cancel produce callbacks.
     */
    @Test
    public void goldStoreLoadsItsPageWithCookieAndHeadersOnEachResume() throws Exception {
        // The endpoints are re-initialized after the server's flag changes, so the activity starts
        // from the updated settings.
        mSession.server.setAdult(true);
        SelravanSdkCore.initializeEndpoints(RuntimeEnvironment.getApplication());
        ActivityController<SelravanGoldActivity> controller = Robolectric.buildActivity(SelravanGoldActivity.class,
                new Intent().putExtra("theme_color", 0).putExtra("hide_actionbar", true)).setup();
        SelravanGoldActivity gold = controller.get();
        ShadowWebView web = shadowOf(webView(gold));
        assertEquals("https://dev5-www.selravan.net/members/cart/purchase/gold/", web.getLastLoadedUrl());
        // The header value is made of the platform, the package name and the version, separated by
        // semicolons.
        assertEquals("Android;com.selravan.game;1.2.4", web.getLastAdditionalHttpHeaders().get("NATIVE-APP-TYPE"));
        // The logged-in session id must appear as the session cookie for the store's host.
        String session = SelravanSdkCore.getSettings().getSessionId();
        assertEquals(session, SelravanCookieUtil.getCookieValue(
                SelravanCookieUtil.getCookie(gold, "dev5-www.selravan.net"), "NUTAKUID"));
        // Setting an empty value stores an empty cookie that reads back as "", not as an absent
        // one.
        SelravanCookieUtil.setCookie(gold, "lang", "");
        assertEquals("", SelravanCookieUtil.getCookieValue(SelravanCookieUtil.getCookie(gold, "dev5-www.selravan.net"), "lang"));
        assertFalse(gold.getSupportActionBar().isShowing());
        assertEquals(gold.getString(R.string.menu_gold_store), gold.getTitle());

        // A null callback means removal is not awaited. The cookie check below then depends on
        // onResume writing the cookie again.
        CookieManager.getInstance().removeAllCookies(null);
        controller.pause().resume();
        assertTrue("the cookie is set again", SelravanCookieUtil.getCookie(gold, "dev5-www.selravan.net").contains(session));

        SelravanJavascriptInterface page = (SelravanJavascriptInterface) web.getJavascriptInterface("Selravan");
        page.executeCommand("complete", "{}");
        page.executeCommand("cancel", "{}");
        // The unknown name and the null name must be ignored. Neither adds an entry to the
        // expected list.
        page.executeCommand("unknown", "{}");
        page.executeCommand(null, "{}");
        controller.destroy();
        assertEquals(List.of("gold create", "gold complete", "gold cancel", "gold destroy"), mHeard);
    }

    /**
     * The page load is never really attempted. The client's error callback is invoked directly
     * with a name-lookup failure, and its description must reach onErrorGold unchanged.
     */
    @Test
    public void goldStorePageThatFailsToLoadReachesTheListener() {
        // The activity is built without extras, so it uses the default theme and a visible action
        // bar.
        SelravanGoldActivity gold = Robolectric.buildActivity(SelravanGoldActivity.class).setup().get();
        WebView webView = webView(gold);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", "https://dev5-www.selravan.net/members/cart/purchase/gold/");
        assertEquals(List.of("gold create", "gold error net::ERR_NAME_NOT_RESOLVED"), mHeard);
    }

    /**
     * The URL and TITLE extras drive the first load and the toolbar title. The progress view shows
     * between page start and page finish. showUrl reuses the same WebView.
     */
    @Test
    public void genericWebViewShowsProgressWhileLoadingAndShowUrlChangesPage() {
        Intent intent = new Intent().putExtra("URL", "https://dev5-www.selravan.com/support/")
                .putExtra("TITLE", "FAQ").putExtra("theme_color", 0);
        SelravanGenericWebViewActivity screen = Robolectric.buildActivity(SelravanGenericWebViewActivity.class, intent)
                .setup().get();
        WebView webView = webView(screen);
        // The view is a CustomWebView, not a plain WebView.
        assertTrue(webView instanceof CustomWebView);
        assertEquals("https://dev5-www.selravan.com/support/", shadowOf(webView).getLastLoadedUrl());
        assertEquals("FAQ", screen.getToolbar().getTitle());
        assertTrue(screen.getSupportActionBar().isShowing());

        View progress = screen.findViewById(R.id.selravan_webview_progress);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://dev5-www.selravan.com/support/", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // false means links under the same site load inside this WebView rather than being handed
        // elsewhere.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://dev5-www.selravan.com/support/more/"));
        client.onPageFinished(webView, "https://dev5-www.selravan.com/support/");
        assertEquals(View.GONE, progress.getVisibility());

        // showUrl loads into the existing view and retitles the toolbar without restarting the
        // activity.
        screen.showUrl("https://dev5-www.selravan.com/terms/", "Terms");
        assertEquals("https://dev5-www.selravan.com/terms/", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Terms", screen.getToolbar().getTitle());

        // Copying the intent keeps URL, TITLE and theme, so the only difference is hide_actionbar.
        SelravanGenericWebViewActivity hidden = Robolectric.buildActivity(SelravanGenericWebViewActivity.class,
                new Intent(intent).putExtra("hide_actionbar", true)).setup().get();
        assertFalse(hidden.getSupportActionBar().isShowing());
    }

    /**
     * With no theme_color extra, the bar is black and uses white logo and menu icons. With
     * theme_color 0, it is white and uses the plain icons. The logo opens the home page, and the
     * menu button starts the menu list with the screen's own theme and action-bar extras.
     */
    @Test
    public void actionBarLogoMenuAndThemes() {
        SelravanGoldActivity dark = Robolectric.buildActivity(SelravanGoldActivity.class).setup().get();
        assertEquals(dark.getResources().getColor(R.color.actionbar_bg_black),
                ((ColorDrawable) dark.getToolbar().getBackground()).getColor());
        assertEquals(R.drawable.logo_actionbar_white, drawableId(dark, R.id.selravan_logo));
        assertEquals(R.drawable.menu_icon_white, drawableId(dark, R.id.selravan_menu));

        SelravanGoldActivity light = Robolectric.buildActivity(SelravanGoldActivity.class,
                new Intent().putExtra("theme_color", 0)).setup().get();
        assertEquals(light.getResources().getColor(R.color.actionbar_bg_white),
                ((ColorDrawable) light.getToolbar().getBackground()).getColor());
        assertEquals(R.drawable.logo_actionbar, drawableId(light, R.id.selravan_logo));
        assertEquals(R.drawable.menu_icon, drawableId(light, R.id.selravan_menu));

        light.findViewById(R.id.selravan_logo).performClick();
        assertEquals("http://dev5-www.selravan.com/home/", shadowOf(light).getNextStartedActivity().getDataString());
        light.findViewById(R.id.selravan_menu).performClick();
        Intent menu = shadowOf(light).getNextStartedActivity();
        assertEquals(SelravanMenuListActivity.class.getName(), menu.getComponent().getClassName());
        // The -1 default ensures the 0 seen here really was passed on.
        assertEquals(0, menu.getIntExtra("theme_color", -1));
        // The true default ensures false was actually put into the menu intent.
        assertFalse(menu.getBooleanExtra("hide_actionbar", true));
        // Each click started exactly one activity, so nothing is left in the queue.
        assertNull(shadowOf(light).getNextStartedActivity());
    }

    /**
     * The container's first child is cast to WebView. A different child type fails the test with
     * ClassCastException.
     */
    private static WebView webView(Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(R.id.selravan_webview_container)).getChildAt(0);
    }

    /**
     * The shadow drawable records the resource id it was inflated from, so icons are compared by
     * resource rather than by pixels.
     */
    private static int drawableId(Activity screen, int id) {
        return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
