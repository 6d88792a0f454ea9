/*
 * Static helpers that build JSON payloads and send success or error replies through a
 * BaseJsResponse. Most send methods check getDirectSend: when it is TRUE they push a raw JSON
 * string with "code" and "msg" or "code" and "data" fields, and otherwise they fill the response's
 * own success and error fields and call sendResult. The ToH5 variants skip that check and always
 * send raw JSON. Where building the JSON fails, the fixed unknown-error string with code "001" is
 * sent instead.
 */
package com.galvonex.func.jsbridge.h5.bridge;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ADH5Result {
	/**
	 * A JSONException is logged and the object is returned without the entry.
	 */
	public static JSONObject createJson(String key, String value) {
		JSONObject json = new JSONObject();
		try {
			json.put(key, value);
		} catch (JSONException e) {
			YZJLog.errorException(e);
		}
		return json;
	}

	public static JSONObject createJson(String[] keys, String[] values) {
		JSONObject json = new JSONObject();
		if (keys != null && values != null) {
			try {
				// Pairs keys with values up to the shorter array, so 3 keys and 2 values give two
				// entries; if a put throws, the entries added before it are kept.
				final int l = keys.length > values.length? values.length : keys.length;
				for (int i = 0; i < l; i++) {
					json.put(keys[i], values[i]);
				}
			} catch (JSONException e) {
				YZJLog.errorException(e);
			}
		}
		return json;
	}

	public static void sendErrorResult(BaseJsResponse response) {
		// Boolean.TRUE.equals treats a null flag as not direct.
		if(Boolean.TRUE.equals(response.getDirectSend())){
			response.sendRawJson(createErrorResultJson());
		}else{
			response.sendError("未知错误");
		}
	}

	public static void sendErrorResult(BaseJsResponse response, String errorCodeStr, String errorMessage) {
		// A code string that fails to parse keeps code 1 and replaces the message with the fixed
		// unknown-error text, so "abc" sends code 1.
		int errorCode = 1;
		try {
			errorCode = Integer.parseInt(errorCodeStr);
		} catch (NumberFormatException e) {
			errorMessage = "未知错误";
		}
		sendErrorResult(response, errorCode, errorMessage);
	}

	public static void sendErrorResult(BaseJsResponse response, int errorCode, String errorMessage) {
		if(Boolean.TRUE.equals(response.getDirectSend())){
			// The int code is sent as a string value in the raw JSON.
			response.sendRawJson(createErrorResultJson(String.valueOf(errorCode), errorMessage));
		}else{
			response.setSuccess(false);
			response.setErrorCode(errorCode);
			response.setErrorMessage(errorMessage);
			response.sendResult();
		}
	}

	public static void sendErrorResultToH5(BaseJsResponse response) {
		response.sendRawJson(createErrorResultJson());
	}

	public static void sendErrorResultToH5(BaseJsResponse response, String errorCode, String errorMessage) {
		response.sendRawJson(createErrorResultJson(errorCode, errorMessage));
	}

	/**
	 * Same text as the fallback of the builders below.
	 */
	public static String createErrorResultJson() {
		return "{\"msg\": \"未知错误\",\"code\": \"001\"}";
	}

	public static String createErrorResultJson(String errorCode, String errorMessage) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", errorCode);
			jsonObject.put("msg", errorMessage);
			return jsonObject.toString();
		} catch (Exception e) {
			YZJLog.errorException(e);
		}
		return "{\"msg\": \"未知错误\",\"code\": \"001\"}";
	}

	public static JSONObject createErrorResultJsonObject(String errorCode, String errorMessage) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", errorCode);
			jsonObject.put("msg", errorMessage);
			return jsonObject;
		} catch (Exception e) {
			YZJLog.errorException(e);
		}
		// Unlike the string version, a failure here gives null, so callers must check the result.
		return null;
	}

	public static void sendSuccessResult(BaseJsResponse response) {
		if(Boolean.TRUE.equals(response.getDirectSend())) {
			response.sendRawJson(createSuccessResultJson(null));
		}else{
			response.sendResult();
		}
	}

	/**
	 * The success payload is code 0, with data set to the given object, or to an empty string when
	 * it is null.
	 */
	private static String createSuccessResultJson(JSONObject valueJson) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", 0);
			jsonObject.put("data", valueJson == null? "" : valueJson);
			return jsonObject.toString();
		} catch (Exception e) {
			YZJLog.errorException(e);
		}
		return "{\"msg\": \"未知错误\",\"code\": \"001\"}";
	}

	public static String format(String originalValue) {
		// Null becomes an empty string without going through GsonUtils.
		if (originalValue == null)  return "";
		return GsonUtils.toJson(originalValue);
	}

	public static void sendSuccessResultToH5(BaseJsResponse response) {
		response.sendRawJson(createSuccessResultJson(null));
	}

	public static void sendSuccessResultToH5(BaseJsResponse response, JSONObject valueJson) {
		response.sendRawJson(createSuccessResultJson(valueJson));
	}

	public static void sendSuccessResultToH5Format(BaseJsResponse response) {
		// Formats the whole success JSON text, so what is sent is the output of GsonUtils.toJson
		// on that string, not the object itself.
		response.sendRawJson(format(createSuccessResultJson(null)));
	}

	public static void sendSuccessResultToH5Format(BaseJsResponse response, String originalValue) {
		response.sendRawJson(format(originalValue));
	}

	public static void sendErrorResultToH5(BaseJsResponse response, String json) {
		// Sends the given text as it is, without checking that it is JSON.
		response.sendRawJson(json);
	}

	public static void sendSuccessResultToH5(BaseJsResponse response, String json) {
		response.sendRawJson(json);
	}

	public static void sendSuccessResultNew(BaseJsResponse response) {
		if(Boolean.TRUE.equals(response.getDirectSend())){
			response.sendRawJson(createSuccessResultJson(null));
		}else{
			// Unlike sendSuccessResult, the non-direct path sets error code 100200 before sending.
			response.setErrorCode(100200);
			response.sendResult();
		}
	}
}
