/*
 * Factory that builds ready-configured requests for any given person id rather than the current
 * user. Each request is bound to this api instance, and the caller runs it with execute or
 * executeAsync. Methods that never call setMethod keep the base default of GET.
 */
package com.selravan.game.api.base;

import com.selravan.game.api.ignorelist.SelravanIgnorelistRequest;
import com.selravan.game.api.inspection.SelravanInspectionRequest;
import com.selravan.game.api.message.SelravanMessageRequest;
import com.selravan.game.api.model.SelravanMessage;
import com.selravan.game.api.model.SelravanUrl;
import com.selravan.game.api.payment.SelravanPaymentRequest;
import com.selravan.game.api.people.SelravanPeopleRequest;
import com.selravan.game.api.thumbnail.SelravanThumbnailRequest;

import java.util.ArrayList;
import java.util.List;

public class SelravanBatchApi extends SelravanApi {
    /**
     * Placeholder tokens passed to the request setters in place of literal ids or selectors.
     */
    private static final String SELECTOR_ALL = "@all";
    private static final String APP_ID_CURRENT_APP = "@app";
    private static final String SELECTOR_SELF = "@self";
    private static final String SELECTOR_FRIENDS = "@friends";

    /**
     * Request the profile info of the given person.
     * 
     * @param pid person id
     * @return the person request
     */
    public SelravanPeopleRequest requestPerson(String pid) {
        // Combining the given pid with the @self selector targets that person's own record.
        SelravanPeopleRequest req = new SelravanPeopleRequest(this);
        req.setGuid(pid);
        req.setSelector(SELECTOR_SELF);
        return req;
    }

    public SelravanPeopleRequest requestFriends(String pid) {
        SelravanPeopleRequest req = new SelravanPeopleRequest(this);
        req.setGuid(pid);
        req.setSelector(SELECTOR_FRIENDS);

        return req;
    }

    public SelravanInspectionRequest requestUserText(String userTextId) {
        SelravanInspectionRequest req = new SelravanInspectionRequest(this);
        req.setMethod("GET");
        req.setTextId(userTextId);
        req.setAppId(APP_ID_CURRENT_APP);
        return req;
    }

    /**
     * A GET that reads one payment of the given person, scoped to the current app.
     */
    public SelravanPaymentRequest requestPayment(String pid, String paymentId){
        SelravanPaymentRequest req = new SelravanPaymentRequest(this);
        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector(SELECTOR_SELF);
        req.setAppId(APP_ID_CURRENT_APP);
        req.setPaymentId(paymentId);
        return req;
    }

    /**
     * The start index and count are stored as parameters, so on GET they become query values for
     * paging.
     */
    public SelravanIgnorelistRequest requestIgnorelist(String pid, int startIndex, int count) {
        SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(this);
        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector(SELECTOR_ALL);
        req.setStartIndex(startIndex);
        req.setCount(count);
        return req;
    }

    /**
     * Reuses the ignore list request, adding target as a pid filter so the reply covers only that
     * user.
     */
    public SelravanIgnorelistRequest checkIgnoredUserBy(String pid, String target) {
        SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(this);
        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector(SELECTOR_ALL);
        req.setPid(target);
        return req;
    }

    public SelravanThumbnailRequest requestThumbnail(String pid, String size){
        SelravanThumbnailRequest req = new SelravanThumbnailRequest(this);
        req.setAppId(APP_ID_CURRENT_APP);
        // The thumbnail request takes a list of person ids, so the single pid is wrapped in a
        // one-element list.
        List<String> list = new ArrayList<String>();
        list.add(pid);
        req.setPid(list);
        req.setSize(size);
        return req;
    }

    public SelravanMessageRequest postMessage(String title, String body, List<String> recipients, List<SelravanUrl> urls){
        SelravanMessageRequest req = new SelravanMessageRequest(this);
        // With POST, execute appends no query parameters and sends the body produced by the
        // request's getJson.
        req.setMethod("POST");
        SelravanMessage message = new SelravanMessage();
        message.setBody(body);
        message.setTitle(title);
        message.setRecipients(recipients);
        message.setUrls(urls);
        req.setMessage(message);
        return req;
    }
}
