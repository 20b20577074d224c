/*
 * Factory for requests made on behalf of the current user, most of them addressed through @me,
 * @self, @friends or @app tokens. The default constructor configures the OAuth consumer with a
 * custom signer, the SDK's shared token pair and an xoauth_requestor_id set to the logged-in user
 * id. The second constructor only sets a given token pair. Each factory method returns an unsent
 * request with its method, path parts and model filled in.
 */
package com.selravan.game.api.base;

import com.selravan.game.api.activity.SelravanActivityRequest;
import com.selravan.game.api.ignorelist.SelravanIgnorelistRequest;
import com.selravan.game.api.inspection.SelravanInspectionRequest;
import com.selravan.game.api.message.SelravanMessageRequest;
import com.selravan.game.api.model.SelravanActivity;
import com.selravan.game.api.model.SelravanMessage;
import com.selravan.game.api.model.SelravanPayment;
import com.selravan.game.api.model.SelravanUrl;
import com.selravan.game.api.payment.SelravanPaymentRequest;
import com.selravan.game.api.people.SelravanPeopleRequest;
import com.selravan.game.api.thumbnail.SelravanThumbnailRequest;
import com.selravan.game.core.SelravanSdkCore;
import com.selravan.game.core.ui.SelravanMessageSigner;

import java.util.ArrayList;
import java.util.List;

import oauth.signpost.http.HttpParameters;

public class SelravanRequestApi extends SelravanApi {
    public SelravanRequestApi() {
        super();

        // The signer, the token and the additional parameters are all set on the consumer before
        // any request from this instance is signed.
        getConsumer().setMessageSigner(new SelravanMessageSigner());
        getConsumer().setTokenWithSecret(SelravanSdkCore.getConsumer().getToken(), SelravanSdkCore.getConsumer().getTokenSecret());

        HttpParameters adds = new HttpParameters();
        // The OAuth library includes additional parameters in the signature, so requests name the
        // current user as the requester.
        adds.put("xoauth_requestor_id", SelravanSdk.getSettings().getUserId());

        getConsumer().setAdditionalParameters(adds);

    }

    public SelravanRequestApi(String token, String tokenSecret) {
        // Sets only the given token pair, with no custom signer and no requestor id parameter.
        getConsumer().setTokenWithSecret(token, tokenSecret);
    }

    public String getToken() {
        return getConsumer().getToken();
    }

    public String getTokenSecret() {
        return getConsumer().getTokenSecret();
    }

    /**
     * Request the profile info of one of your friends.
     * 
     * @param pid person id
     * @return the person request
     */
    public SelravanPeopleRequest requestPerson(String pid) {
        // Looks the person up among the current user's friends (@me with @friends, filtered by
        // pid), not as a standalone profile.
        SelravanPeopleRequest req = new SelravanPeopleRequest(this);
        req.setGuid("@me");
        req.setSelector("@friends");
        req.setPid(pid);
        return req;
    }

    /**
     * Request the private profile info, not even your friends can see.
     * 
     * @return the person request
     */
    public SelravanPeopleRequest requestProfile() {
        // @me with @self targets the current user's own record.
        SelravanPeopleRequest req = new SelravanPeopleRequest(this);
        req.setGuid("@me");
        req.setSelector("@self");
        return req;
    }

    /**
     * Request the list of your friends.
     * 
     * @return the friends request
     */
    public SelravanPeopleRequest requestFriends() {
        SelravanPeopleRequest req = new SelravanPeopleRequest(this);
        req.setGuid("@me");
        req.setSelector("@friends");
        return req;
    }

    /**
     * The user text calls share one request type, and only the method and fields differ. GET and
     * DELETE carry the id in the query, while PUT and POST carry their data in a JSON body.
     */
    public SelravanInspectionRequest requestUserText(String userTextId) {
        SelravanInspectionRequest req = new SelravanInspectionRequest(this);
        req.setMethod("GET");
        req.setTextId(userTextId);
        req.setAppId("@app");
        return req;
    }

    public SelravanInspectionRequest updateUserText(String userTextId, String data){
        SelravanInspectionRequest req = new SelravanInspectionRequest(this);
        req.setMethod("PUT");
        req.setAppId("@app");
        req.setText(data);
        req.setTextId(userTextId);
        return req;
    }

    /**
     * No text id is set because the new text is created by the server.
     */
    public SelravanInspectionRequest postUserText(String data){
        SelravanInspectionRequest req = new SelravanInspectionRequest(this);
        req.setMethod("POST");
        req.setAppId("@app");
        req.setText(data);
        return req;
    }

    public SelravanInspectionRequest deleteUserText(String userTextId){
        SelravanInspectionRequest req = new SelravanInspectionRequest(this);
        req.setMethod("DELETE");
        req.setTextId(userTextId);
        req.setAppId("@app");
        return req;
    }

    /**
     * Paged ignore list of the current user. startIndex and count become query values because the
     * method is GET.
     */
    public SelravanIgnorelistRequest requestIgnorelist(int startIndex, int count) {
        SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(this);
        req.setGuid("@me");
        req.setSelector("@all");
        req.setStartIndex(startIndex);
        req.setCount(count);
        req.setMethod("GET");
        return req;
    }

    /**
     * Filters the current user's ignore list by target, so the reply shows whether that user is
     * ignored.
     */
    public SelravanIgnorelistRequest checkIgnoredUser(String target){
        SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(this);
        req.setGuid("@me");
        req.setSelector("@all");
        req.setPid(target);
        req.setMethod("GET");
        return req;
    }

    /**
     * Same as the paged overload, but for the ignore list of any given pid.
     */
    public SelravanIgnorelistRequest requestIgnorelist(String pid, int startIndex, int count) {
        SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(this);
        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector("@all");
        req.setStartIndex(startIndex);
        req.setCount(count);
        return req;
    }
    
    public SelravanThumbnailRequest requestThumbnail(String pid, String size){
        SelravanThumbnailRequest req = new SelravanThumbnailRequest(this);
        req.setAppId("@app");
        // The thumbnail request takes a list of ids, so the single pid is wrapped in a one-element
        // list.
        List<String> list = new ArrayList<String>();
        list.add(pid);
        req.setPid(list);
        req.setSize(size);
        return req;
    }

    public SelravanActivityRequest postActivity(String title,String url,String mobileUrl,String touchUrl) {
        SelravanActivityRequest req = new SelravanActivityRequest(this);
        req.setMethod("POST");
        SelravanActivity activity = new SelravanActivity();
        activity.setTitle(title);
        activity.setUrl(url);
        activity.setMobileUrl(mobileUrl);
        activity.setTouchUrl(touchUrl);
     
        req.setActivity(activity);
        // Unlike the other calls, this uses the real app id from the settings rather than @app.
        // With the guid and selector defaults, the path is activities/@me/@self/<appId>, and the
        // body is the activity JSON.
        req.setAppId(SelravanSdk.getSettings().getAppId());

        return req;
    }
    
    public SelravanMessageRequest postMessage(String title, String body, List<String> recipients, List<SelravanUrl> urls){
        SelravanMessageRequest req = new SelravanMessageRequest(this);
        // POST, so the message model is sent in the body and nothing goes into the query.
        req.setMethod("POST");
        SelravanMessage message = new SelravanMessage();
        message.setBody(body);
        message.setTitle(title);
        message.setRecipients(recipients);
        message.setUrls(urls);
        req.setMessage(message);
        return req;
    }
    
    public SelravanPaymentRequest postPayment(SelravanPayment payment){
        SelravanPaymentRequest req = new SelravanPaymentRequest(this);
        req.setMethod("POST");
        // Posts the payment under the current user and current app.
        req.setGuid("@me");
        req.setSelector("@self");
        req.setAppId("@app");
        req.setPayment(payment);
        return req;
    }
}
