/*
 * Overrides decode to keep the whole body as UTF-8 text, so no JSON is parsed and decodeBody does
 * nothing.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.support.net.Response;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CheckQrCodeResponse extends Response {

	public String content;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {

	}
	@Override
	public void decode(byte[] body) throws Exception {
		String code = new String(body, StandardCharsets.UTF_8);
        // An empty body leaves content null.
        if(!StringUtils.isEmpty(code))	{
        	this.content = code;
        }
	}
	
}
