package com.selravan.game.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selravan.game.api.model.SelravanPayment;
import com.selravan.game.api.model.SelravanUrl;
import com.selravan.stub.PlatformStandIn;
import com.selravan.testing.StandIn;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The batch API, signed with the consumer key alone. */
@RunWith(RobolectricTestRunner.class)
public class SelravanBatchApiTest {
    /**
     * The rule supplies the session whose server field recorded every request made in the test.
     */
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(true);

    @Test
    public void batchCallsCarryNoUserTokenAndParse() throws Exception {
        SelravanRequestApi user = new SelravanRequestApi();
        // getTextId's value is turned into a string because the batch call takes the id as text.
        String textId = String.valueOf(user.postUserText("for review").execute().getUserTexts().get(0).getTextId());
        String paymentId = user.postPayment(new SelravanPayment()).execute().getPayments().get(0).getPaymentId();

        SelravanBatchApi batch = SelravanApi.getBatchApi();
        assertEquals("Brann", batch.requestPerson("1002").execute().getPersons().get(0).getNickname());
        // Takes the most recent request recorded for "/people/". A consumer key with no
        // oauth_token or xoauth_requestor_id shows that it was signed without a user.
        PlatformStandIn.Received received = mSession.server.last("/people/");
        assertEquals("example-consumer-key", received.oauth.get("oauth_consumer_key"));
        assertFalse(received.oauth.containsKey("oauth_token"));
        assertFalse(received.oauth.containsKey("xoauth_requestor_id"));

        assertEquals(2, batch.requestFriends("1001").execute().getPersons().size());
        assertEquals("for review", batch.requestUserText(textId).execute().getUserTexts().get(0).getData());
        SelravanPayment payment = batch.requestPayment("1001", paymentId).execute().getPayments().get(0);
        assertEquals("billing answers unpaid", SelravanPayment.STATUS_PUBLISHED, payment.getStatus());
        assertEquals(1, batch.requestIgnorelist("1001", 0, 5).execute().getTotalResults());
        assertEquals("1003", batch.checkIgnoredUserBy("1001", "1003").execute().getIgnorelist().get(0).getTargetId());
        // The thumbnail URL ends with the user id and the requested size, here "/1001_large.png".
        assertTrue(batch.requestThumbnail("1001", "large").execute().getThumbnails().get(0).getUrl()
                .endsWith("/1001_large.png"));
        assertTrue(batch.postMessage("News", "Event today", Collections.singletonList("1001"),
                Collections.singletonList(new SelravanUrl("http://game/event", "canvas"))).execute().isSuccess());
        assertEquals("News", mSession.server.getMessages().get(0).get("title"));
        // Every request under "/rest/" must have carried an oauth_signature.
        assertFalse("the stand-in checked every signature", mSession.server.getReceived().stream()
                .anyMatch(r -> r.path.contains("/rest/") && r.oauth.get("oauth_signature") == null));
    }
}
