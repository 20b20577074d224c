/*
 * Tests the update dialog the splash shows when the server offers a newer version, and the
 * download its positive button starts. The session is logged in, and each test sets the offered
 * version and whether it is forced before launching. Downloads run as AsyncTasks. One test holds
 * them on a PausedExecutorService so it can cancel mid-download, and tearDown resets the AsyncTask
 * shadow so that executor is gone for the next test. The choice to skip later dialogs is read
 * through SelravanUtil.isShowNextUpdateDialog and outlives the splash that stored it.
 */
package com.selravan.game.api.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selravan.example.ExampleApplication;
import com.selravan.example.ExampleMainActivity;
import com.selravan.game.R;
import com.selravan.game.core.SelravanUtil;
import com.selravan.testing.StandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/** The splash's update dialog and the APK download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SelravanUpdateDialogTest {
    /** logged in: the stored token takes the splash straight to the update check */
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(true);

    @Before
    public void setUp() throws Exception {
        // free space wherever DownloadTask keeps the file
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void laterWithTheCheckboxIsRemembered() throws Exception {
        // Version 5, not forced, described as New maps.
        mSession.server.setVersion(5, false, "New maps");
        SelravanSplashActivity splash = StandIn.launchSplashUntilDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New maps", ((TextView) dialog.findViewById(R.id.update_dialog_description)).getText().toString());
        CheckBox dontShow = (CheckBox) dialog.findViewById(R.id.update_dialog_checkbox);
        // The checkbox is visible for an optional update. Checking it and pressing the negative
        // button starts the game and stores that the dialog should not show next time.
        assertEquals(View.VISIBLE, dontShow.getVisibility());
        dontShow.setChecked(true);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ExampleMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SelravanUtil.isShowNextUpdateDialog(splash));

        // A second launch skips the dialog: the latest alert is still the old, dismissed one,
        // which is no longer showing.
        SelravanSplashActivity again = StandIn.launchSplash();
        assertEquals("no dialog this time", ExampleMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void forcedUpdateQuitsInsteadOfStartingTheGame() throws Exception {
        // A forced update ignores the stored choice to skip the dialog. The dialog still appears,
        // with no checkbox and a finish button as the negative one, which closes the splash
        // without starting the game.
        mSession.server.setVersion(5, true, "Required");
        SelravanUtil.setShowNextUpdateDialog(RuntimeEnvironment.getApplication(), false);
        SelravanSplashActivity splash = StandIn.launchSplashUntilDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_dialog_checkbox).getVisibility());
        assertEquals(splash.getString(R.string.update_finish), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateDownloadsTheFileAndStartsTheInstall() throws Exception {
        mSession.server.setVersion(5, false, "New maps");
        SelravanSplashActivity splash = StandIn.launchSplashUntilDialog();
        // The download runs in the background, so the test idles until the install intent appears.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        StandIn.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // The install intent views the downloaded file with the APK MIME type. Its path is
        // selravan/tmp.apk under the app's external files folder, and its bytes equal the file the
        // server serves.
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("the app's own folder", new File(splash.getExternalFilesDir(null), "selravan/tmp.apk").getPath(),
                install.getData().getPath());
        assertArrayEquals(mSession.server.getUpdateFile(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // The progress dialog reached 100 and was dismissed, and the splash finishes once the
        // install starts.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelingTheDownloadStartsTheGame() throws Exception {
        mSession.server.setVersion(5, false, "New maps");
        // With AsyncTask work held on this executor the download cannot run, so the progress
        // dialog is still open when cancel is pressed.
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        SelravanSplashActivity splash = StandIn.launchSplashUntilDialog();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Cancel first, then let the held work run: the game starts, no install follows, and the
        // show-next setting stays true.
        click(progress, DialogInterface.BUTTON_NEGATIVE);
        held.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExampleMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull("no install", shadowOf(splash).getNextStartedActivity());
        assertTrue(SelravanUtil.isShowNextUpdateDialog(splash));
    }

    /**
     * Presses a dialog button and runs the main looper so its handlers finish before the test
     * checks the result. ProgressDialog is an AlertDialog, so this also presses the download's
     * cancel button.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
