/*
 * Robolectric tests of SelravanLoginActivity with no player logged in. setUp runs the splash until
 * it starts the login screen and keeps that intent. Each test reopens the login screen with the
 * intent, usually through StandIn.logIn, which types the fields, taps log in and waits until the
 * loading dialog it owns is gone. The tests then read the result code, the
 * "loginErrorMessageFromPortalApp" result extra, toasts, dialogs and the stored UserInfo.
 */
package com.selravan.lib.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selravan.example.ExampleApplication;
import com.selravan.lib.R;
import com.selravan.lib.auth.entity.UserInfo;
import com.selravan.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen, opened with the intent that the splash starts it with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SelravanLoginActivityTest {
    /**
     * Session(false) starts the server and initializes the SDK without logging in, so the splash
     * asks for the login screen.
     */
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(false);
    private Intent mIntent;

    @Before
    public void setUp() throws Exception {
        // launchSplash idles until the splash has started an activity, and getNextStartedActivity
        // pops that intent.
        mIntent = shadowOf(StandIn.launchSplash()).getNextStartedActivity();
    }

    /**
     * A successful login finishes with RESULT_OK and returns the typed email as inputId. It also
     * saves the user id, an OAuth token prefixed "token-", an auto-login token prefixed "auto-",
     * and the login id in the "selravan_login_info" preferences.
     */
    @Test
    public void rightEmailAndPasswordSaveTheUserAndReturnOk() throws Exception {
        SelravanLoginActivity login = StandIn.logIn(mIntent, "player@example.com", "secret");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("player@example.com", shadowOf(login).getResultIntent().getStringExtra("inputId"));
        assertEquals(login.getString(R.string.msg_login_success), ShadowToast.getTextOfLatestToast());
        // UserInfo built from a context reads back what the login screen stored.
        UserInfo info = new UserInfo(login);
        assertEquals("1001", info.getUserId());
        assertTrue(info.getOauthToken().startsWith("token-"));
        assertTrue(info.getAutoLoginToken().startsWith("auto-"));
        assertEquals("player@example.com", RuntimeEnvironment.getApplication()
                .getSharedPreferences("selravan_login_info", Context.MODE_PRIVATE).getString("login_id", null));
    }

    /**
     * An empty password is rejected on the device: the inline error shows, the server's received
     * count is unchanged, and the screen stays open.
     */
    @Test
    public void emptyFieldShowsTheMessageWithoutARequest() throws Exception {
        // Counting received requests beforehand lets the assertion prove that no request went out.
        int requests = mSession.server.getReceived().size();
        SelravanLoginActivity login = StandIn.logIn(mIntent, "player@example.com", "");
        assertEquals(login.getString(R.string.msg_error_invalid), errorText(login));
        assertEquals(requests, mSession.server.getReceived().size());
        assertFalse(login.isFinishing());
    }

    /**
     * A locked account shows a dialog instead of the inline error and returns RESULT_CANCELED with
     * the server's message. The dialog's OK button opens the password reset page.
     */
    @Test
    public void lockedAccountShowsTheResetDialogWhoseOkOpensTheResetPage() throws Exception {
        SelravanLoginActivity login = StandIn.logIn(mIntent, "locked@example.com", "secret");
        assertEquals(login.getString(R.string.msg_error_lock),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, login.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals("Account locked.", shadowOf(login).getResultIntent().getStringExtra("loginErrorMessageFromPortalApp"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main-looper tasks run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://dev5-www.selravan.net/password/reset/", shadowOf(login).getNextStartedActivity().getDataString());
    }

    /**
     * Other failures show the generic inline message but return the server's own message. The
     * screen stays open and no session id is saved.
     */
    @Test
    public void otherErrorsShowInlineAndReturnTheMessage() throws Exception {
        SelravanLoginActivity login = StandIn.logIn(mIntent, "player@example.com", "wrong");
        assertEquals(login.getString(R.string.msg_error_login_faild), errorText(login));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals("Login failed.", shadowOf(login).getResultIntent().getStringExtra("loginErrorMessageFromPortalApp"));
        assertFalse(login.isFinishing());
        assertNull(new UserInfo(login).getSessionId());
    }

    /**
     * With the server stopped, the request fails at connection level, and the exception text is
     * passed back as the error message.
     */
    @Test
    public void networkFailureReturnsItsMessage() throws Exception {
        mSession.server.stop();
        SelravanLoginActivity login = StandIn.logIn(mIntent, "player@example.com", "secret");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getStringExtra("loginErrorMessageFromPortalApp")
                .contains("Connection refused"));
        // The server is started again before the rule's after() stops it.
        mSession.server.start();
    }

    /**
     * Without an environment extra, the banner names the develop destination. The links open the
     * reset and signup pages, and the back key cancels with "CANCELD_LOGIN". An environment extra
     * of "release" hides the banner.
     */
    @Test
    public void backKeyLinksAndEnvironmentBanner() {
        SelravanLoginActivity login = Robolectric.buildActivity(SelravanLoginActivity.class, mIntent).setup().get();
        assertEquals("API destination: develop", ((TextView) login.findViewById(R.id.environment)).getText().toString());

        login.findViewById(R.id.forgotPassButton).performClick();
        assertEquals("https://dev5-www.selravan.net/password/reset/", shadowOf(login).getNextStartedActivity().getDataString());
        login.findViewById(R.id.addMemberButton).performClick();
        assertEquals("https://dev5-www.selravan.net/signup/", shadowOf(login).getNextStartedActivity().getDataString());

        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals("CANCELD_LOGIN", shadowOf(login).getResultIntent().getStringExtra("loginErrorMessageFromPortalApp"));

        // Copying the splash's intent changes only the environment extra.
        SelravanLoginActivity release = Robolectric.buildActivity(SelravanLoginActivity.class,
                new Intent(mIntent).putExtra("environment", "release")).setup().get();
        assertEquals(View.GONE, release.findViewById(R.id.environment).getVisibility());
    }

    /**
     * Asserts that the error layout is visible before returning its message, so a hidden stale
     * text cannot pass.
     */
    private static String errorText(Activity login) {
        assertEquals(View.VISIBLE, login.findViewById(R.id.errorLayout).getVisibility());
        return ((TextView) login.findViewById(R.id.errorMessage)).getText().toString();
    }
}
