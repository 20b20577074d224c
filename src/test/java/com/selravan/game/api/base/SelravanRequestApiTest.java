/*
 * Exercises SelravanRequestApi's synchronous calls against the server held by the StandIn.Session
 * rule, which is built with true so a user's token signs each call. Each test builds a request,
 * runs execute() on the test thread and checks two things: the parsed response, and what the
 * server recorded for the last request to a path (OAuth parameters, method, query or body). The
 * calls cover people, user texts, the ignorelist, thumbnails, activities, messages and payments.
 * The user texts test depends on its own call order, because later reads see what earlier posts,
 * updates and deletes did.
 */
package com.selravan.game.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selravan.game.api.ignorelist.SelravanIgnorelistResponse;
import com.selravan.game.api.inspection.SelravanInspectionResponse;
import com.selravan.game.api.model.SelravanPayment;
import com.selravan.game.api.model.SelravanPaymentItem;
import com.selravan.game.api.model.SelravanPerson;
import com.selravan.game.api.model.SelravanUrl;
import com.selravan.game.api.people.SelravanPeopleResponse;
import com.selravan.testing.StandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own calls of the social API, signed with the user's token. */
@RunWith(RobolectricTestRunner.class)
public class SelravanRequestApiTest {
    /**
     * As a JUnit rule it is set up before and torn down after each test method; the asserts read
     * what the server received through mSession.server.
     */
    @Rule
    public final StandIn.Session mSession = new StandIn.Session(true);
    private SelravanRequestApi mApi;

    @Before
    public void setUp() throws Exception {
        // The constructor takes no arguments. The token and user id seen on the server come from
        // the session the rule set up, not from this call.
        mApi = new SelravanRequestApi();
    }

    @Test
    public void peopleCallsAreSignedWithTheUsersTokenAndParse() throws Exception {
        // execute() runs the request on this thread and returns the parsed response. The error
        // message is the assertion text, so a failure shows the server's reason.
        SelravanPeopleResponse profile = mApi.requestProfile().execute();
        assertTrue(profile.getErrorMessage(), profile.isSuccess());
        assertEquals("Aria", profile.getPersons().get(0).getNickname());
        // last("/people/") is the most recent request to that path, and its oauth map holds the
        // parsed OAuth parameters: an HMAC-SHA1 signature, requestor 1001 and a user token.
        Map<String, String> oauth = mSession.server.last("/people/").oauth;
        assertEquals("HMAC-SHA1", oauth.get("oauth_signature_method"));
        assertEquals("1001", oauth.get("xoauth_requestor_id"));
        assertTrue(oauth.get("oauth_token").startsWith("token-"));

        // The session's user has two friends, returned in the order Brann, Cato.
        SelravanPeopleResponse friends = mApi.requestFriends().execute();
        assertEquals(2, friends.getTotalResults());
        assertEquals(Arrays.asList("Brann", "Cato"), nicknames(friends.getPersons()));

        // requestPerson looks up one friend by id. 1002 gives Brann, while 1004 is not a friend,
        // and execute reports failure through isSuccess instead of throwing.
        assertEquals(Collections.singletonList("Brann"), nicknames(mApi.requestPerson("1002").execute().getPersons()));
        assertFalse("1004 is no friend", mApi.requestPerson("1004").execute().isSuccess());
    }

    @Test
    public void userTextsAreMadeReadChangedAndDeleted() throws Exception {
        // The posted text's id comes back in the response and is reused by each later call, so the
        // steps below must run in this order.
        SelravanInspectionResponse posted = mApi.postUserText("hello").execute();
        String id = String.valueOf(posted.getUserTexts().get(0).getTextId());
        assertEquals("POST", mSession.server.last("/inspection/").method);

        assertEquals("hello", mApi.requestUserText(id).execute().getUserTexts().get(0).getData());
        // updateUserText returns the text carrying its new data.
        assertEquals("changed", mApi.updateUserText(id, "changed").execute().getUserTexts().get(0).getData());
        mApi.postUserText("second").execute();
        // A null id asks for all of the user's texts; after the second post there are two.
        assertEquals(2, mApi.requestUserText(null).execute().getUserTexts().size());

        // After deletion, a read by the same id fails with an empty text list and an error message
        // that names the id.
        assertTrue(mApi.deleteUserText(id).execute().isSuccess());
        SelravanInspectionResponse gone = mApi.requestUserText(id).execute();
        assertFalse(gone.isSuccess());
        assertTrue(gone.getUserTexts().isEmpty());
        assertTrue(gone.getErrorMessage().contains("no text " + id));
    }

    @Test
    public void ignorelistCarriesItsTotalAndChecksOneUser() throws Exception {
        // The second argument reaches the server as the count query parameter; the user ignores
        // one person, 1003.
        SelravanIgnorelistResponse list = mApi.requestIgnorelist(0, 10).execute();
        assertEquals(1, list.getTotalResults());
        assertEquals("1003", list.getIgnorelist().get(0).getTargetId());
        assertEquals("10", mSession.server.last("/ignorelist/").query.get("count"));
        // The overload taking a user id first, here the session's own 1001, returns the same
        // single entry.
        assertEquals(1, mApi.requestIgnorelist("1001", 0, 10).execute().getTotalResults());

        // checkIgnoredUser answers with the matching entry, owned by 1001, when the target is
        // ignored, and with an empty list and a total of 0 when not.
        SelravanIgnorelistResponse ignored = mApi.checkIgnoredUser("1003").execute();
        assertEquals("1001", ignored.getIgnorelist().get(0).getOwnerId());
        SelravanIgnorelistResponse notIgnored = mApi.checkIgnoredUser("1002").execute();
        assertTrue(notIgnored.getIgnorelist().isEmpty());
        assertEquals(0, notIgnored.getTotalResults());
    }

    @Test
    public void thumbnailActivityMessageAndPaymentReachTheServer() throws Exception {
        // The thumbnail URL ends with the user id and the size joined by an underscore: 1002 and
        // small give 1002_small.png.
        assertTrue(mApi.requestThumbnail("1002", "small").execute().getThumbnails().get(0).getUrl()
                .endsWith("/1002_small.png"));

        // The first argument is the title the server stores. The request goes to the user's own
        // activities path, ending in the user id 1001.
        assertTrue(mApi.postActivity("Won a match", "http://u", "http://m", "http://t").execute().isSuccess());
        assertEquals("Won a match", mSession.server.getActivities().get(0).get("title"));
        assertTrue(mSession.server.last("/activities/").path.endsWith("/activities/@me/@self/1001"));

        // The message goes to user 1002 with one URL. The server records the sender as the
        // signed-in user and keeps the URLs as a list of maps with a value key.
        assertTrue(mApi.postMessage("Hi", "Come play", Collections.singletonList("1002"),
                Collections.singletonList(new SelravanUrl("http://game/invite", "canvas"))).execute().isSuccess());
        Map<String, Object> message = mSession.server.getMessages().get(0);
        assertEquals("1001", message.get("senderId"));
        assertEquals("http://game/invite", ((Map<?, ?>) ((List<?>) message.get("urls")).get(0)).get("value"));

        // The order holds one item: two swords at unit price 120.
        SelravanPayment order = new SelravanPayment();
        SelravanPaymentItem item = new SelravanPaymentItem();
        item.setItemId("sword");
        item.setUnitPrice(120);
        item.setQuantity(2);
        order.getPaymentItems().add(item);
        // The server answers with the stored payment. It has an id, the published status and a
        // transaction URL ending in that id, and it keeps the item, so 120 × 2 = 240.
        SelravanPayment payment = mApi.postPayment(order).execute().getPayments().get(0);
        assertNotNull(payment.getPaymentId());
        assertEquals(SelravanPayment.STATUS_PUBLISHED, payment.getStatus());
        assertTrue(payment.getTransactionUrl().endsWith(payment.getPaymentId()));
        assertEquals(240, payment.getPaymentItems().get(0).getUnitPrice() * payment.getPaymentItems().get(0).getQuantity());
    }

    /**
     * Collects nicknames in list order, so a whole list can be checked with one assertEquals; an
     * empty list gives an empty result.
     */
    private static List<String> nicknames(List<SelravanPerson> persons) {
        String[] names = new String[persons.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = persons.get(i).getNickname();
        }
        return Arrays.asList(names);
    }
}
