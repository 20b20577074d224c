/*
 * Runs requests through executeAsync and records, in order, which callbacks of
 * SelravanRequestEventListener fire. mHeard is a CopyOnWriteArrayList, so callbacks may add to it
 * from another thread while the test reads it. Each test idles with StandIn.idleUntil until
 * onComplete has been recorded, and only then asserts. The three tests show onComplete following
 * onSuccess, onError or onException, one of them per request.
 */
package com.selravan.game.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selravan.game.api.inspection.SelravanInspectionResponse;
import com.selravan.game.api.people.SelravanPeopleResponse;
import com.selravan.testing.StandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** executeAsync and its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SelravanRequestAsyncTest {
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(true);
    private SelravanRequestApi mApi;
    /**
     * Callback names in the order they fired, shared by every Recorder and the assertions.
     */
    private final List<String> mHeard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApi = new SelravanRequestApi();
    }

    /** Records each callback, and the response that onComplete got. */
    private class Recorder<T extends SelravanResponse<?>> extends SelravanRequestEventListener<T> {
        /**
         * onComplete stores whatever it receives here; after a failed connection that is null.
         */
        T completed;

        @Override
        public void onSuccess(T response) {
            mHeard.add("success");
        }

        @Override
        public void onError(T response) {
            mHeard.add("error");
        }

        @Override
        public void onComplete(T response) {
            completed = response;
            mHeard.add("complete");
        }

        @Override
        public boolean onException(Exception exception) {
            mHeard.add("exception");
            return true;
        }
    }

    @Test
    public void successThenComplete() throws Exception {
        Recorder<SelravanPeopleResponse> recorder = new Recorder<>();
        mApi.requestProfile().executeAsync(recorder);
        // Idles until onComplete has been recorded, the last callback each test expects.
        StandIn.idleUntil(() -> mHeard.contains("complete"));
        assertEquals(List.of("success", "complete"), mHeard);
        assertEquals("Aria", recorder.completed.getPersons().get(0).getNickname());
    }

    @Test
    public void nonSuccessReplyGoesToOnError() throws Exception {
        Recorder<SelravanInspectionResponse> recorder = new Recorder<>();
        // Id 999 has no text, so the server replies 404. The listener gets the reply through
        // onError, and onComplete gets the same failed response with its code and error message.
        mApi.requestUserText("999").executeAsync(recorder);
        StandIn.idleUntil(() -> mHeard.contains("complete"));
        assertEquals(List.of("error", "complete"), mHeard);
        assertFalse(recorder.completed.isSuccess());
        assertEquals(404, recorder.completed.getResponseCode());
        assertTrue(recorder.completed.getErrorMessage().contains("no text 999"));
    }

    @Test
    public void failedConnectionGoesToOnException() throws Exception {
        // With the server stopped the connection fails and goes to onException. onComplete then
        // receives null, and the server is started again at the end.
        mSession.server.stop();
        Recorder<SelravanPeopleResponse> recorder = new Recorder<>();
        mApi.requestProfile().executeAsync(recorder);
        StandIn.idleUntil(() -> mHeard.contains("complete"));
        assertEquals(List.of("exception", "complete"), mHeard);
        assertNull(recorder.completed);
        mSession.server.start();
    }
}
