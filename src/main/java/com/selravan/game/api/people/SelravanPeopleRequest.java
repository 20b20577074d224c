/*
 * Describes a people query whose path is people/guid/selector with an optional trailing pid. Query
 * options live in the shared parameters map: a fields list, count, startIndex and a
 * filterBy/filterOp/filterValue trio. setHasApp sets or clears that trio together and records the
 * flag. Unlike the payment request, the selector has no default value.
 */
package com.selravan.game.api.people;

import android.net.Uri;

import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.base.SelravanRequest;
import com.selravan.game.core.SelravanUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public final class SelravanPeopleRequest extends SelravanRequest<SelravanPeopleResponse> {
	private String mGuid;
	private String mPid;
	private String mSelector;
	/**
	 * Tracks the last value passed to setHasApp; the filter keys set through the package-private
	 * setters are not reflected here.
	 */
	private boolean hasApp = false;
	
	public SelravanPeopleRequest(SelravanApi api) {
		super(api);
		// The fields list is created up front, so callers can add to the list returned by
		// getFields without creating one.
		getParameters().put("fields", new ArrayList<String>());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uri) {
		uri.appendEncodedPath("people");
		uri.appendEncodedPath(mGuid);
		uri.appendEncodedPath(mSelector);
		// The pid segment is optional and is appended only when set.
		if (mPid != null) {
			uri.appendEncodedPath(mPid);
		}
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	protected SelravanPeopleResponse getSelravanResponse(HttpResponse response) throws IOException {
		try {
			return new SelravanPeopleResponse(this, response);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException while building the response is rethrown unchecked after its stack
			// trace is printed.
			throw new RuntimeException(e);
		}
	}
	
	public String getGuid() {
		return mGuid;
	}
	public void setGuid(String guid) {
		this.mGuid = guid;
	}
	public String getSelector() {
		return mSelector;
	}
	public void setSelector(String selector) {
		this.mSelector = selector;
	}
	public String getPid() {
		return mPid;
	}
	public void setPid(String pid) {
		this.mPid = pid;
	}

	String getFormat() {
		return (String) getParameters().get("format");
	}
	
	void setFormat(String format) {
		getParameters().put("format", format);
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getFields() {
		return (List<String>) getParameters().get("fields");
	}

	public int getCount() {
		// Reads "count" through SelravanUtil.getInt, passing 0 as the fallback argument.
		return SelravanUtil.getInt(getParameters(), "count", 0);
	}

	public void setCount(int count) {
		// The int is stored in the map boxed.
		getParameters().put("count", count);
	}

	public int getStartIndex() {
		return SelravanUtil.getInt(getParameters(), "startIndex", 0);
	}

	public void setStartIndex(int startIndex) {
		getParameters().put("startIndex", startIndex);
	}

	String getFilterBy() {
		return (String) getParameters().get("filterBy");
	}
	
	void setFilterBy(String filterBy) {
		getParameters().put("filterBy", filterBy);
	}

	String getFilterOp() {
		return (String) getParameters().get("filterOp");
	}
	
	void setFilterOp(String filterOp) {
		getParameters().put("filterOp", filterOp);
	}

	String getFilterValue() {
		return (String) getParameters().get("filterValue");
	}
	
	void setFilterValue(String filterValue) {
		getParameters().put("filterValue", filterValue);
	}

	public boolean isHasApp() {
		return hasApp;
	}

	public void setHasApp(boolean hasApp) {
		this.hasApp = hasApp;
		// true writes filterBy=hasApp, filterOp=equals and filterValue=true; false writes null
		// under all three keys rather than removing them.
		if (hasApp) {
			setFilterBy("hasApp");
			setFilterOp("equals");
			setFilterValue("true");
		} else {
			setFilterBy(null);
			setFilterOp(null);
			setFilterValue(null);
		}
	}
	
	
}
