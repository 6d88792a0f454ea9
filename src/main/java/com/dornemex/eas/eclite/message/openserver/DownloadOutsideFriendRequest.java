/*
 * Fetches changed external friends as a raw stream. The request sends updateTime as a parameter
 * when it is set. parseNetworkResponse then hands back the body stream of an HTTP 200 reply
 * instead of text. Set updateTime before sending. Any other status, or no response at all, becomes
 * an error Response.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.AbstractCleanRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the external friends changed since updateTime as a file. The result is the open body
 * stream, which the caller reads and closes.
 */
public class DownloadOutsideFriendRequest extends AbstractCleanRequest<InputStream> {

	private String updateTime;

	public DownloadOutsideFriendRequest(String url) {
		// Method 0 is GET.
		super(0, url, null);
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		// Without updateTime the map stays empty rather than holding a null value.
		if (updateTime != null) {
			params.put("updateTime", updateTime);
		}
		return params;
	}

	@Override
	protected boolean needPayload() {
		return true;
	}

	@Override
	protected InputStream parse(String result) throws ParseException {
		// The text parse has no use here, because parseNetworkResponse below is overridden and
		// builds the result from the stream itself.
		return null;
	}

	@Override
	public Response<InputStream> parseNetworkResponse(NetworkResponse response) {
		// Example: status 404 gives an error reading "download failed: 404", and a null response
		// gives "download failed: no response".
		if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
			return Response.success(response.getStream());
		}
		return Response.error(new NetworkException("download failed: "
				+ (response == null ? "no response" : response.getStatusCode())));
	}
}
