/*
 * HTTP request that sends a Gson-serialized object as its JSON body and turns the response text
 * into an object of the given class. setUseSign and setEnableNullModel return the request for
 * chaining, and setMethodParams switches to form parameters. post runs synchronously through
 * NetManager, while send enqueues the request and returns what enqueue returns. Headers,
 * error-code handling and error messages build on the PureJSONRequest defaults.
 */
package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * http 获取json，返回对象
 */
public class ObjectJsonRequest<T> extends PureJSONRequest<T> {
    private static final String TAG = "ObjectJsonRequest";
    private Object requestObject;


    /**
     * Null when the request is built with the two-argument constructor.
     */
    private Class<T> classOfT;

    private Map<String, String> methodParams;

    /**
     * 是否使用签名
     */
    private boolean useSign = false;

    /**
     * 允许解析数据为空
     */
    private boolean enableNullModel = false;

    public ObjectJsonRequest(String url, Response.Listener<T> listener,
                             Object reqestObject, Class<T> classOfT) {
        super(url, listener);
        this.requestObject = reqestObject;
        this.classOfT = classOfT;
    }


    public ObjectJsonRequest(String url, Response.Listener<T> listener) {
        super(url, listener);
    }

    public static ObjectJsonRequest newEmptyRequest(String url,
                                                    Response.Listener<String> listener, Object reqestObject) {
        return new ObjectJsonRequest<String>(url, listener, reqestObject, String.class);
    }

    public static <M> ObjectJsonRequest<M> newRequest(String url,
                                                      Response.Listener<M> listener, Class<M> classOfT,
                                                      Object reqestObject) {
        return new ObjectJsonRequest<M>(url, listener, reqestObject, classOfT);
    }


    @Override
    public Map<String, String> getHeaders() {
        // Signing puts appkey, openToken and, when the runtime service is registered, signature
        // into the map returned by super.getHeaders().
        if (useSign) {
            Map<String, String> headers = super.getHeaders();
            headers.put("appkey", "eHVudG9uZw");
            IRuntimeService microAppService = (IRuntimeService) YzjServices.getInstance().getService("runtime");
            if (microAppService != null) {
                headers.put("signature", microAppService.headerSignature());
            }
            String openToken = AppSPConfigModule.getInstance().getOpenToken();
            headers.put("openToken", openToken);
            return headers;
        } else {
            return super.getHeaders();
        }
    }

    @Override
    public Map<String, String> getParams() {
        // Once methodParams is set, it replaces the params from super entirely.
        return methodParams != null ? methodParams : super.getParams();
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null body object is sent as an empty JSON object.
        if (requestObject == null) {
            return "{}";
        }
        return GsonHelper.getGson().toJson(requestObject);
    }


    @Override
    protected boolean handlerErrorCode() {
        // For these three group endpoints the method returns true no matter what super would say;
        // all other URLs defer to super.
        if (getUrl().contains("xuntong/ecLite/convers/v2/delGroupUser.action")) {
            return true;
        } else if (getUrl().contains("xuntong/ecLite/convers/v2/addGroupUser.action")) {
            return true;
        } else if (getUrl().contains("xuntong/ecLite/convers/addManager")) {
            return true;
        }
        return super.handlerErrorCode();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T parse(String result) throws ParseException {
        YZJLog.error(TAG, getUrl() + " result=\n" + result);
        // String and Object targets return the raw text unparsed, with null becoming an empty
        // string, e.g. a body "ok" comes back as "ok".
        if (classOfT == String.class || classOfT == Object.class) {
            return (T) (result == null ? "" : result);
        } else {
            try {
                // An empty body returns null when enableNullModel is set and throws ParseException
                // otherwise.
                if (TextUtils.isEmpty(result)) {
                    if (enableNullModel) {
                        return null;
                    } else {
                        throw new ParseException(new Throwable());
                    }
                }
                T obj = GsonHelper.getGson().fromJson(result, classOfT);
                // A literal JSON null is handled the same way as an empty body.
                if (obj == null && !enableNullModel) {
                    throw new ParseException(new Throwable());
                }
                return obj;
            } catch (JsonSyntaxException e) {
                // A Gson syntax error is rethrown as ParseException carrying the cause of the Gson
                // exception.
                throw new ParseException(e.getCause());
            }
        }
    }

    @Override
    protected String parseErrorCode(int errorCode, List<String> errorResult) {
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_about_Group_Members_interface, null, errorCode, getUrl(), errorResult);
    }

    public Response<T> post() {
        return NetManager.getInstance().executeSync(this);
    }

    public String send() {
        return NetManager.getInstance().enqueue(this);
    }


    public void setMethodParams(Map<String, String> methodParams) {
        this.methodParams = methodParams;
        // Setting params also calls setMethod(0), so the request method changes along with them.
        setMethod(0);
    }

    public ObjectJsonRequest setUseSign(boolean useSign) {
        this.useSign = useSign;
        return this;
    }

    public ObjectJsonRequest setEnableNullModel(boolean nullable) {
        this.enableNullModel = nullable;
        return this;
    }
}
