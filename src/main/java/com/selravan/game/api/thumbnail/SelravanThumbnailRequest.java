/*
 * Describes a thumbnail lookup with the path thumbnail/appId/ids, where the ids are joined by
 * commas. The size and format are query parameters in the shared map. The SIZE constants are the
 * named values for setSize, and getSelravanResponse wraps the reply in a
 * SelravanThumbnailResponse.
 */
package com.selravan.game.api.thumbnail;

import android.net.Uri;

import com.selravan.game.api.base.SelravanApi;
import com.selravan.game.api.base.SelravanRequest;
import com.selravan.game.core.SelravanUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;

import org.apache.http.HttpResponse;

public class SelravanThumbnailRequest extends SelravanRequest<SelravanThumbnailResponse> {

	public static final String SIZE_SMALL = "small";
	public static final String SIZE_NORMAL = "normal";
	public static final String SIZE_LARGE = "large";
	public static final String SIZE_HUGE = "huge";
	
	private String mAppId = "@app";
	/**
	 * Starts null, and setPid is the only way to fill it.
	 */
	private List<String> mPid;
	
	
	public SelravanThumbnailRequest(SelravanApi api) {
		super(api);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SelravanThumbnailResponse getSelravanResponse(HttpResponse response) {
		// Unlike the other requests, this override declares no IOException, so the failure
		// surfaces only as a RuntimeException.
		try {
			return new SelravanThumbnailResponse(this, response);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uri) {
		uri.appendPath("thumbnail");
		uri.appendEncodedPath(mAppId);
		// The ids and a comma separator are passed to SelravanUtil.join, and the result is
		// appended as an already-encoded path.
		uri.appendEncodedPath(SelravanUtil.join(mPid, ","));
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		this.mAppId = appId;
	}

	public List<String> getPid() {
		return mPid;
	}

	public void setPid(List<String> pid) {
		if (pid == null) {
			// A null list is rejected with the unchecked java.security InvalidParameterException.
			throw new InvalidParameterException();
		}
		this.mPid = pid;
	}

	String getFormat() {
		return (String)getParameters().get("format");
	}

	void setFormat(String format) {
		getParameters().put("format", format);
	}

	public String getSize() {
		return (String)getParameters().get("size");
	}

	/**
	 * The size is stored as given, with no check against the SIZE constants.
	 */
	public void setSize(String size) {
		getParameters().put("size", size);
	}

}
