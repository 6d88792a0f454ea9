/*
 * Sign-in request whose parameters come from setParameter and whose result is only the HTTP
 * status: 200 becomes success(200), anything else an error carrying the code as text, e.g. "302".
 * Internal URLs also get the open token in an openToken header.
 */
package com.galvonex.scan;

import androidx.annotation.NonNull;

import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Map;

public class ScanLoginSuccessRequest extends Request<Integer> {

	private Map<String, String> mParams;

	public ScanLoginSuccessRequest(String url,
                                   Response.Listener<Integer> listener) {
		super(1, url, listener);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		// needOpenTokenInHeader decides, so here the header is added only for internal URLs.
		if (needOpenTokenInHeader()) {
			headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
		}
		return headers;
	}

	@Override
	protected boolean needOpenTokenInHeader() {
		return UrlUtils.isInternalUrl(getUrl());
	}

	@Override
	public Map<String, String> getParams() {
		// Null until setParameter has been called.
		return mParams;
	}

	@Override
	protected Integer parse(String string) throws ParseException {
		// Bodies are not parsed; parseNetworkResponse builds the result from the status code
		// alone.
		return null;
	}

	@Override
	public Response parseNetworkResponse(NetworkResponse response) {
		int statusCode = response.getStatusCode();
		return statusCode == 200 ? Response.success(statusCode) :
				Response.error(new NetworkException(String.valueOf(statusCode)));
	}

	public void setParameter(@NonNull Map<String, String> param) {
		this.mParams = param;
	}

}
