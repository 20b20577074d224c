/*
 * Robolectric tests for the navigation drawer in ExampleMainActivity's layout and for the balloon
 * toast shown on first start. Drawer items are tapped one by one, and each next started intent is
 * checked by its data URL or its target class. Because no frames are drawn, the drawer's slide is
 * advanced by hand. The balloon is tracked by ShadowToast's count. Clearing the "selravan_pref"
 * preferences makes a second, hand-built drawer count as a first start again.
 */
package com.selravan.game.api.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.selravan.example.ExampleApplication;
import com.selravan.example.ExampleMainActivity;
import com.selravan.game.R;
import com.selravan.game.api.base.SelravanSdk;
import com.selravan.game.api.ui.SelravanAboutActivity;
import com.selravan.game.api.ui.SelravanGoldActivity;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.testing.StandIn;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The navigation drawer in the example game's layout, and the first-start balloon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SelravanDrawerTest {
    /**
     * Logged in, so the drawer is built for a signed-in player.
     */
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(true);

    @Test
    public void drawerItemsOpenWhatTheyNameAndTheMenuButtonOpensTheDrawer() {
        ExampleMainActivity game = Robolectric.buildActivity(ExampleMainActivity.class).setup().get();
        // Without a newer version from the server, the update item stays hidden.
        assertEquals(View.GONE, game.findViewById(R.id.drawer_update).getVisibility());
        assertEquals("http://dev5-www.selravan.com/home/", tap(game, R.id.drawer_selravan_logo).getDataString());
        assertEquals(SelravanGoldActivity.class.getName(), tap(game, R.id.drawer_gold_store).getComponent().getClassName());
        assertEquals("https://dev5-www.selravan.com/support/", tap(game, R.id.drawer_faq).getDataString());
        assertEquals("http://dev5-www.selravan.com/support/game-inquiries/", tap(game, R.id.drawer_game_support).getDataString());
        assertEquals("https://dev5-www.selravan.com/support/general-inquiries/",
                tap(game, R.id.drawer_website_contact).getDataString());
        assertEquals("http://dev5-www.selravan.com/terms/", tap(game, R.id.drawer_terms).getDataString());
        assertEquals(SelravanAboutActivity.class.getName(), tap(game, R.id.drawer_about_selravan).getComponent().getClassName());

        // The drawer and menu button come from the example app's R, while the drawer items come
        // from the game library's R.
        SelravanDrawerLayout drawer = (SelravanDrawerLayout) game.findViewById(com.selravan.example.R.id.drawer);
        assertEquals(Gravity.LEFT, drawer.getDrawerGravity());
        assertTrue(drawer.isSlideEnabled());
        game.findViewById(com.selravan.example.R.id.menu_button).performClick();
        // Robolectric draws no frames: step the drawer's slide as the frames would
        for (int frame = 0; frame < 60; frame++) {
            // Sixty steps of 16 ms advance the clock by 960 ms. computeScroll after each step
            // moves the drawer's scroller.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /**
     * The server reports version 5 with notes, and the endpoints are reloaded before the activity
     * is built. This makes the update item visible, and tapping it shows an alert dialog.
     */
    @Test
    public void updateItemShowsOnlyWithAnUpdateAndOpensTheUpdateDialog() throws Exception {
        mSession.server.setVersion(5, false, "New maps");
        SelravanSdkCore.initializeEndpoints(RuntimeEnvironment.getApplication());
        ExampleMainActivity game = Robolectric.buildActivity(ExampleMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.drawer_update).getVisibility());
        game.findViewById(R.id.drawer_update).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void balloonOnTheDrawersSideOnTheFirstStartOnly() {
        Robolectric.buildActivity(ExampleMainActivity.class).setup();
        // The first start shows one toast on the drawer's side, which is left by default.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Gravity.LEFT, ShadowToast.getLatestToast().getGravity());
        Robolectric.buildActivity(ExampleMainActivity.class).setup();
        // The count stays at 1, so the second start remembered that the balloon was already shown.
        assertEquals("not on the second start", 1, ShadowToast.shownToastCount());

        // a game whose drawer is on the right and locked
        RuntimeEnvironment.getApplication().getSharedPreferences("selravan_pref", Context.MODE_PRIVATE)
                .edit().clear().commit();
        // A bare host activity receives a drawer built in code instead of from the example layout.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // slideEnabled set to false is expected to lock the drawer closed on its side.
        SelravanDrawerLayout drawer = new SelravanDrawerLayout(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.slideEnabled, "false").build());
        drawer.addView(new View(host));
        // The navigation view's right layout_gravity sets the drawer's gravity to RIGHT, and the
        // balloon follows that side.
        drawer.addView(new SelravanNavigationView(host, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_gravity, "right").build()));
        host.setContentView(drawer);
        assertEquals(Gravity.RIGHT, drawer.getDrawerGravity());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
        // The preferences were cleared, so this counts as a first start and a second toast
        // appears.
        SelravanSdk.initalizeSelravanDrawerMenu(host);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(Gravity.RIGHT, ShadowToast.getLatestToast().getGravity());
    }

    /**
     * Taps the view and pops the next started intent, or null if the tap started nothing. Each
     * call consumes one intent from the queue.
     */
    private static Intent tap(Activity game, int id) {
        game.findViewById(id).performClick();
        return shadowOf(game).getNextStartedActivity();
    }
}
