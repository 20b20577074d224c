/*
 * Checks what ReferrerAPI.GetReferrer sends to a Unity object and method. PlayStoreStandIn
 * installs, refuses or disconnects the referrer service, and the sends are read back from
 * ShadowLog's "Unity" tag. The cases are a referrer with its two timestamps, an absent or
 * unavailable service, and repeated disconnects.
 */
package com.oblanex.referrerapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selravan.stub.PlayStoreStandIn;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Unity asks for the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerAPITest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void unityReceivesTheReferrerAndTimestampsOfThePlayStore() {
        PlayStoreStandIn.install(mApp, "utm_source=ad&utm_campaign=spring", 1700000000L, 1700000100L);
        ReferrerAPI.GetReferrer(mApp, "ReferrerObject", "OnReferrer");
        // Runs the main looper's queued work so that the referrer callback has sent its message
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ReferrerObject, OnReferrer, utm_source=ad&utm_campaign=spring 1700000000 1700000100"),
                sentToUnity());
    }

    @Test
    public void noPlayStoreUnavailableServiceAndDisconnects() {
        ReferrerAPI.GetReferrer(mApp, "ReferrerObject", "OnReferrer");
        // Asserted without idling the looper: with no service installed, the answer is already
        // sent when GetReferrer returns.
        assertEquals("ReferrerObject, OnReferrer, FEATURE_NOT_SUPPORTED 0 0", last());

        PlayStoreStandIn.install(mApp, "utm_source=ad", 1L, 2L);
        PlayStoreStandIn.refuseBinds(mApp);
        ReferrerAPI.GetReferrer(mApp, "ReferrerObject", "OnReferrer");
        assertEquals("ReferrerObject, OnReferrer, SERVICE_UNAVAILABLE 0 0", last());
    }

    @Test
    public void aDisconnectReconnectsAndAfterTheFifthAttemptUnityReceivesNull() {
        PlayStoreStandIn.install(mApp, "utm_source=ad", 1L, 2L);
        ReferrerAPI.GetReferrer(mApp, "ReferrerObject", "OnReferrer");
        // Attempts 1 to 4 each disconnect and must bind again. The first bind plus one per attempt
        // gives attempt + 1 connections, for example 3 after the second attempt.
        for (int attempt = 1; attempt < 5; attempt++) {
            PlayStoreStandIn.disconnect(mApp);
            assertEquals("reconnected", attempt + 1, shadowOf(mApp).getBoundServiceConnections().size());
        }
        // Nothing reaches Unity while reconnections are still allowed.
        assertEquals(List.of(), sentToUnity());
        // The fifth disconnect ends the retries, and Unity receives null.
        PlayStoreStandIn.disconnect(mApp);
        assertEquals("ReferrerObject, OnReferrer, null", last());
    }

    /**
     * Keeps only messages starting with "UnitySendMessage(" and strips that prefix and the last
     * character. For example, "UnitySendMessage(A, B, x)" becomes "A, B, x".
     */
    private static List<String> sentToUnity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("UnitySendMessage("))
                .map(msg -> msg.substring("UnitySendMessage(".length(), msg.length() - 1))
                .collect(Collectors.toList());
    }

    /**
     * Returns the latest send and throws if nothing was sent.
     */
    private static String last() {
        List<String> sent = sentToUnity();
        return sent.get(sent.size() - 1);
    }
}
