/*
 * Drives the SDK's menu, support list and about activities under Robolectric and checks where each
 * list entry leads. Taps go through the tap helper, which clicks a row, runs the main looper and
 * takes the next activity the screen started, so each assertion sees only the intent that tap
 * produced. The update test needs the most setup. The server offers version 5 and the endpoints
 * are initialized again before the menu is built. Free space is registered, and the second attempt
 * gives the app and the downloaded file matching signatures. theme_color passed to the menu is
 * forwarded to the support list.
 */
package com.selravan.game.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selravan.example.ExampleApplication;
import com.selravan.game.R;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.testing.StandIn;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** The menu list, the support list and the about screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SelravanMenuScreensTest {
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(true);

    @Test
    public void menuListOpensWhatEachEntryNames() {
        // theme_color 0 is passed so the test can check that the support entry forwards it.
        SelravanMenuListActivity menu = Robolectric.buildActivity(SelravanMenuListActivity.class,
                new Intent().putExtra("theme_color", 0)).setup().get();
        // With no update on offer the menu has four entries: positions 0 to 3 open gold, the
        // support list, the terms page and about.
        assertEquals(4, list(menu).getCount());
        assertEquals(SelravanGoldActivity.class.getName(), tap(menu, list(menu), 0).getComponent().getClassName());
        Intent support = tap(menu, list(menu), 1);
        assertEquals(SelravanSupportListActivity.class.getName(), support.getComponent().getClassName());
        assertEquals(0, support.getIntExtra("theme_color", -1));
        // The terms entry carries its address as the intent's data, not a component.
        assertEquals("http://dev5-www.selravan.com/terms/", tap(menu, list(menu), 2).getDataString());
        assertEquals(SelravanAboutActivity.class.getName(), tap(menu, list(menu), 3).getComponent().getClassName());
    }

    @Test
    public void updateEntryOpensTheUpdateDialogWhoseDownloadIsInstalledOnlyWhenSignedAsTheApp() throws Exception {
        // The server offers version 5, not forced, described as New maps. initializeEndpoints is
        // called again before the menu is built, and the menu then has a fifth entry, the update.
        mSession.server.setVersion(5, false, "New maps");
        SelravanSdkCore.initializeEndpoints(RuntimeEnvironment.getApplication());
        // Gives the root path free blocks before the download needs them.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        SelravanMenuListActivity menu = Robolectric.buildActivity(SelravanMenuListActivity.class).setup().get();
        assertEquals(5, list(menu).getCount());
        // The update row is drawn red. Passing that view back as the convertView for row 0 checks
        // that a recycled row gets the normal list colour again.
        View updateRow = list(menu).getAdapter().getView(4, null, list(menu));
        TextView update = (TextView) updateRow.findViewById(R.id.list_title);
        assertEquals(menu.getString(R.string.menu_update), update.getText().toString());
        assertEquals(menu.getResources().getColor(R.color.red), update.getCurrentTextColor());
        TextView recycled = (TextView) list(menu).getAdapter().getView(0, updateRow, list(menu)).findViewById(R.id.list_title);
        assertEquals("a normal entry in a recycled row", menu.getResources().getColor(R.color.list_text_color),
                recycled.getCurrentTextColor());

        // the downloaded file carries no signature of this app: no install
        assertNull(tap(menu, list(menu), 4));
        assertEquals("New maps", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.update_dialog_description)).getText().toString());
        // The positive button starts the download. No activity starts on this path, so the test
        // waits for the signature mismatch log line instead.
        runUpdate();
        StandIn.idleUntil(() -> ShadowLog.getLogsForTag("com.selravan.game").stream()
                .anyMatch(log -> log.msg.contains("signature mismatch")));
        // The update file was still fetched from the server even though it is not installed.
        assertTrue(mSession.server.last("/update/") != null);
        assertNull(shadowOf(menu).getNextStartedActivity());

        // the device reads the same package and signature from the file as from the app
        Signature signature = new Signature("0a0b0c");
        // Gives the installed app and the archive at the download path the same package name and
        // signature.
        shadowOf(menu.getPackageManager()).getInternalMutablePackageInfo(menu.getPackageName()).signatures =
                new Signature[] {signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = menu.getPackageName();
        archive.signatures = new Signature[] {signature};
        shadowOf(menu.getPackageManager()).setPackageArchiveInfo(
                new File(menu.getExternalFilesDir(null), "selravan/tmp.apk").getPath(), archive);
        // Second attempt through the same row and button; this time it ends in an install intent
        // with the APK MIME type, and the menu finishes.
        tap(menu, list(menu), 4);
        runUpdate();
        StandIn.idleUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(menu).getNextStartedActivity().getType());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void supportListOpensItsPages() {
        SelravanSupportListActivity support = Robolectric.buildActivity(SelravanSupportListActivity.class).setup().get();
        // The first two support pages use https and the third uses http; each URL is pinned as the
        // screen builds it.
        assertEquals("https://dev5-www.selravan.com/support/", tap(support, list(support), 0).getDataString());
        assertEquals("https://dev5-www.selravan.com/support/general-inquiries/",
                tap(support, list(support), 1).getDataString());
        assertEquals("http://dev5-www.selravan.com/support/game-inquiries/", tap(support, list(support), 2).getDataString());
    }

    @Test
    public void aboutShowsTheSdkVersionFromRawVersion() {
        SelravanAboutActivity about = Robolectric.buildActivity(SelravanAboutActivity.class,
                new Intent().putExtra("theme_color", 0)).setup().get();
        // The about screen shows the SDK version with a fixed prefix. For theme_color 0 the
        // toolbar carries the about title on the white action bar colour.
        assertEquals("Selravan SDK ver. 1.2.4", ((TextView) about.findViewById(R.id.versionTxt)).getText().toString());
        Toolbar toolbar = about.findViewById(R.id.selravan_toolbar);
        assertEquals(about.getString(R.string.menu_about_selravan), toolbar.getTitle());
        assertEquals(about.getResources().getColor(R.color.actionbar_bg_white), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    /**
     * Each of these screens holds its list under the framework id android.R.id.list.
     */
    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    /**
     * performItemClick needs a row view, so one is built from the adapter. Idling the main looper
     * lets the click's work finish, and getNextStartedActivity removes the intent, so the next tap
     * starts from an empty queue. Returns null when the tap started nothing.
     */
    private static Intent tap(Activity screen, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Presses the positive button of the latest alert, here the update dialog, and runs the main
     * thread's queued work.
     */
    private static void runUpdate() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
