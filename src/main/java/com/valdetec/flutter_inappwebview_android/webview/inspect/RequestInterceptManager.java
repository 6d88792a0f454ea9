/*
 * Keeps one shared table of requests reported from page JavaScript, so that they can be found
 * again by key later. The three record methods each parse the header JSON into a map with
 * lower-cased names, wrap everything in an immutable RecordedRequest tagged FETCH or XML_HTTP, and
 * file it under the client request id, or under url plus lowercase method. Every access to the
 * table locks on the map itself, so recording, lookup and dispose may come from different threads.
 * The private form helpers turn a JSON array of name/value fields into a map or into multipart,
 * plain-text or URL-encoded bodies.
 */
package com.valdetec.flutter_inappwebview_android.webview.inspect;

import android.text.TextUtils;

import com.valdetec.flutter_inappwebview_android.Util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestInterceptManager {

  /**
   * Fixed delimiter placed between parts by getMultiPartFormBody; a matching multipart
   * Content-Type header must carry this exact value.
   */
  public static final String MULTIPART_FORM_BOUNDARY = "----WebKitFormBoundaryU7CgQs9WnqlZYKs6";

  private static final String LOG_TAG = "RequestInterceptUtil";
  /**
   * Volatile so that the double-checked locking in getInstance never hands out a half-built
   * object.
   */
  private static volatile RequestInterceptManager instance = null;
  // 存储拦截到的异步请求
  private final Map<String, RecordedRequest> recordedRequests = new HashMap<>();

  private RequestInterceptManager() {
  }

  /**
   * Leaves out a radio or checkbox field that is not checked, so {type:"checkbox", checked:false}
   * is skipped while a text field is always kept.
   */
  private boolean isExcludedFormParameter(String type, boolean checked) {
    return ("radio".equals(type) || "checkbox".equals(type)) && !checked;
  }

  private void addRecordedRequest(RecordedRequest request) {
    synchronized (recordedRequests) {
      // 获取请求id,优先使用客户端提供的id
      String requestId = request.requestId;
      if (TextUtils.isEmpty(requestId)) {
        requestId = request.url + "_" + request.method.toLowerCase();
      }
      recordedRequests.put(requestId, request);
    }
  }

  /**
   * Reads name, value, checked and type from each array element; a missing value becomes an empty
   * string, and a repeated name keeps its last value.
   */
  private Map<String, String> getFormParametersAsMap(JSONArray params) {
    Map<String, String> m = new HashMap<>();
    try {
      for (int i = 0; i < params.length(); i++) {
        JSONObject jso = params.getJSONObject(i);
        String name = jso.getString("name");
        String value = jso.optString("value");
        boolean checked = jso.optBoolean("checked");
        String type = jso.optString("type");
        if (!isExcludedFormParameter(type, checked)) m.put(name, value);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return m;
  }

  /**
   * Expects a JSON object string of header name to value; an empty string gives an empty map, and
   * a null or malformed string is caught and also yields an empty or partial map.
   */
  private Map<String, String> getHeadersAsMap(String hs) {
    Map<String, String> m = new HashMap<>();
    try {
      if (hs.isEmpty()) return m;
      JSONObject headers = new JSONObject(hs);
      Iterator<?> keys = headers.keys();
      while (keys.hasNext()) {
        String name = (String) keys.next();
        // Names are lower-cased with the default locale so that lookups can ignore case, for
        // example "Content-Type" is stored as "content-type".
        m.put(name.toLowerCase(Locale.getDefault()), headers.getString(name));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return m;
  }

  public static RequestInterceptManager getInstance() {
    if (instance == null) {
      synchronized (RequestInterceptManager.class) {
        if (instance == null) instance = new RequestInterceptManager();
      }
    }
    return instance;
  }

  /**
   * One field a=1 gives "--boundary", CRLF, the Content-Disposition line with name "a", a blank
   * line, "1", CRLF, then the closing "--boundary--" with no trailing CRLF.
   */
  private String getMultiPartFormBody(JSONArray params) {
    StringBuilder sb = new StringBuilder();
    try {
      for (int i = 0; i < params.length(); i++) {
        JSONObject jso = params.getJSONObject(i);
        String name = jso.getString("name");
        String value = jso.optString("value");
        sb.append("--")
            .append(MULTIPART_FORM_BOUNDARY)
            .append("\r\n")
            .append("Content-Disposition: form-data; name=\"")
            .append(name)
            .append("\"")
            .append("\r\n")
            .append("\r\n")
            .append(value)
            .append("\r\n");
      }
      // Closing
      sb.append("--")
          .append(MULTIPART_FORM_BOUNDARY)
          .append("--");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  private String getPlainTextFormBody(JSONArray params) {
    StringBuilder sb = new StringBuilder();
    try {
      for (int i = 0; i < params.length(); i++) {
        JSONObject jso = params.getJSONObject(i);
        String name = jso.getString("name");
        String value = jso.optString("value");
        // Fields are separated by CRLF, so [a="x y", b="z"] becomes "a=x+y" CRLF "b=z"; only
        // values are URL-encoded, names are not.
        if (i != 0) sb.append("\r\n");
        sb.append(name);
        sb.append("=");
        sb.append(URLEncoder.encode(value, "UTF-8"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * Joins name=value pairs with "&", encoding values as UTF-8, so [a="x y", b="&"] gives
   * "a=x+y&b=%26".
   */
  private String getUrlEncodedFormBody(JSONArray params) {
    StringBuilder sb = new StringBuilder();
    try {
      for (int i = 0; i < params.length(); i++) {
        JSONObject jso = params.getJSONObject(i);
        String name = jso.getString("name");
        String value = jso.optString("value");
        if (i != 0) sb.append("&");
        sb.append(name);
        sb.append("=");
        sb.append(URLEncoder.encode(value, "UTF-8"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  public void dispose() {
    synchronized (recordedRequests) {
      recordedRequests.clear();
    }
  }

  /**
   * The argument must be the same key addRecordedRequest stored, that is the client request id or
   * url plus "_" plus lowercase method; null comes back when nothing matches.
   */
  public RecordedRequest findRecordedRequestForUrl(String url) {
    synchronized (recordedRequests) {
      return recordedRequests.get(url);
    }
  }

  /**
   * Returns everything after the first "boundary=" up to the end of the line, so
   * "multipart/form-data; boundary=XYZ" gives "XYZ", and an empty string when the marker is
   * absent.
   */
  public String getBoundary(String contentType) {
    String body = "";
    Pattern p = Pattern.compile("boundary=(.*)");
    Matcher matcher = p.matcher(contentType);
    if (matcher.find()) {
      body = matcher.group(1);
    }
    return body;
  }

  /**
   * Stored as FETCH with an empty form-parameter map and a null enctype.
   */
  public void recordFetch(String url, String method, String body, String headers, String enctype, String requestId) {
    Util.log(LOG_TAG, "Recorded fetch from JavaScript#url:" + url);
    Map<String, String> h = getHeadersAsMap(headers);
    addRecordedRequest(new RecordedRequest(WebViewRequestType.FETCH, url, method, body, new HashMap<>(), h, null, requestId));
  }

  /**
   * Stored as XML_HTTP, and unlike recordXhr it keeps the given content type in the enctype field.
   */
  public void recordRequest(String url, String method, String body, String headers, String contentType, String requestId) {
    Util.log(LOG_TAG, "recordRequest#" + "url:" + url + ",method:" + method + ",contentType:" + contentType);
    Map<String, String> h = getHeadersAsMap(headers);
    addRecordedRequest(new RecordedRequest(WebViewRequestType.XML_HTTP, url, method, body, new HashMap<>(), h, contentType, requestId));
  }

  public void recordXhr(String url, String method, String body, String headers, String requestId) {
    Util.log(LOG_TAG, "Recorded XHR from JavaScript#" + "url:" + url);
    Map<String, String> h = getHeadersAsMap(headers);
    addRecordedRequest(new RecordedRequest(WebViewRequestType.XML_HTTP, url, method, body, new HashMap<>(), h, null, requestId));
  }

  /**
   * Value object for one captured request; the maps are stored as passed, and the constructor's
   * contentType ends up in enctype.
   */
  public static class RecordedRequest {
    public final WebViewRequestType type;
    public final String url;
    public final String method;
    public final String body;
    public final Map<String, String> formParameters;
    public final Map<String, String> headers;
    public final String enctype;
    public final String requestId;

    public RecordedRequest(WebViewRequestType type, String url, String method, String body, Map<String, String> formParameters, Map<String, String> headers, String contentType, String requestId) {
      this.type = type;
      this.url = url;
      this.method = method;
      this.body = body;
      this.formParameters = formParameters;
      this.headers = headers;
      this.enctype = contentType;
      this.requestId = requestId;
    }
  }
}
