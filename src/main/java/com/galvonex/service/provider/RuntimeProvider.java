/*
 * Supplies the "runtime" service: one anonymous IRuntimeService that answers questions about team
 * settings, the signed-in user, the endpoint host, API credentials and the device. Each getter
 * reads its source at call time from preference stores, the Me model, EnvConfig or Build, and
 * nothing is cached. So a value changes as soon as the underlying prefs or user change. newService
 * hands out that same instance on every call and applyOptions does nothing, so the provider needs
 * no setup order.
 */
package com.galvonex.service.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.api.TargetApi;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.URLEncodeUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.MultiLangCacheUtil;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.EnvUtil;
import com.galvonex.ProductFlavors;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.config.EnvConfig;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeProvider implements IYzjProvider<IRuntimeService> {

    /**
     * Created once with the provider and shared by every caller of newService; it holds no fields
     * of its own, so sharing it adds no state.
     */
    private IRuntimeService mRuntimeService = new IRuntimeService() {

        // Picks the TeamPrefs reader from the requested class. String reads the stored string,
        // Boolean reports whether the key is present via containsKey, and Long and Integer read
        // numbers. Any other class, including null, yields null.
        @Override
        public Object teamParams(@NonNull String key, Class type) {
            if (type == String.class) {
                return TeamPrefs.getString(key);
            }
            if (type == Boolean.class) {
                return TeamPrefs.containsKey(key);
            }
            if (type == Long.class) {
                return TeamPrefs.getLongValue(key);
            } else if (type == Integer.class) {
                return TeamPrefs.getInt(key);
            }
            return null;
        }

        // Uses the runtime type of defaultValue to pick the reader and pass the default through,
        // so teamParams("k", 0L) gets a Long and teamParams("k", 0) an Integer. A null default
        // matches no instanceof branch and returns null. An unsupported type such as Double is
        // returned unchanged without reading prefs.
        @Override
        public <T> T teamParams(@NonNull String key, T defaultValue) {
            Object value;
            if (defaultValue instanceof String) {
                value = TeamPrefs.getString(key);
                // The string reader takes no default here, so a missing value (null) falls back by
                // hand; an empty stored string is returned as it is.
                if (value == null) {
                    return defaultValue;
                }
            } else if (defaultValue instanceof Boolean) {
                value = TeamPrefs.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                value = TeamPrefs.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Integer) {
                value = TeamPrefs.getIntegerValue(key, (Integer) defaultValue);
            } else {
                value = defaultValue;
            }
            // Unchecked cast: each supported branch produces the same boxed type as defaultValue,
            // which keeps the cast valid.
            return (T) value;
        }

        @Override
        public String consumerKey() {
            return EnvConfig.getConsumerKey2();
        }

        @Override
        public String consumerSecret() {
            return EnvConfig.getConsumerSecret2();
        }

        @Override
        public String contactJson() {
            return UserPrefs.getContactLoginJson();
        }

        @Override
        public boolean debugAble() {
            return false;
        }

        @Override
        public String eid() {
            return Me.get().open_eid;
        }

        @Override
        public String headerSignature() {
            return EnvConfig.getHeaderSignature2();
        }

        // Only the host part of openEndpoint is returned; scheme, port and path are dropped, and a
        // value with no scheme gives null from Uri.getHost.
        @Override
        public String host() {
            return Uri.parse(MelvenixConfiguration.openEndpoint).getHost();
        }

        @Override
        public boolean isMixedCloud() {
            return false;
        }

        @Override
        public String jobNo() {
            return Me.get().jobNo;
        }

        @Override
        public String networkId() {
            return RuntimeConfig.getUserDomain();
        }

        @Override
        public String oid() {
            return Me.get().oId;
        }

        @Override
        public String openToken() {
            return AppSPConfigModule.getInstance().getOpenToken();
        }

        // Builds a semicolon-separated agent string. It starts with positional fields
        // (productId/version, Android release, brand, model, a fixed 102, width*height), followed
        // by key:value pairs. Brand, model and device name are URL-encoded so that a space or
        // semicolon inside them cannot split a field. deviceId and deviceKey are appended only
        // when non-empty, and oem only in the OEM flavor.
        @Override
        public String userAgent() {
            int deviceX = AndroidUtils.Screen.getDisplayMetrics2().widthPixels;
            int deviceY = AndroidUtils.Screen.getDisplayMetrics2().heightPixels;
            // Keeps only the text before the first hyphen; this literal has no hyphen, so v2 is
            // the whole literal.
            String v2 = "10.5.6".split("[-]")[0];
            String brand = URLEncodeUtils.encode(Build.BRAND);
            String model = URLEncodeUtils.encode(Build.MODEL);
            String deviceName = TargetApi.INSTANCE.getDeviceName(
                    YzjFoundationEnv.getApplication()
            );
            // An empty or null device name is not encoded and becomes an empty deviceNameV2 field.
            String deviceNameV2 = TextUtils.isEmpty(deviceName) ? "" : URLEncodeUtils.encode(deviceName);
            String langV2 = MultiLangCacheUtil.getLanguageCode(AppPrefs.getServerType());
            YZJLog.debug("LanguageManager", "原生langV2 = " + langV2);
            StringBuilder sb = new StringBuilder();
            sb.append(EnvConfig.getProductId()).append("/").append(v2);
            sb.append(";").append("Android ").append(Build.VERSION.RELEASE);
            sb.append(";").append(brand);
            sb.append(";").append(model);
            sb.append(";102");
            // Example: a 1080 by 2400 display appends ";1080*2400".
            sb.append(";").append(deviceX).append("*").append(deviceY);
            // deviceName joins the already encoded brand and model with a space.
            sb.append(";").append("deviceName").append(":").append(brand).append(" ").append(model);
            sb.append(";").append("deviceNameV2").append(":").append(deviceNameV2);
            sb.append(";").append("clientId").append(":").append(EnvConfig.getProductId());
            sb.append(";").append("os").append(":").append("Android ").append(Build.VERSION.RELEASE);
            sb.append(";").append("brand").append(":").append(brand);
            sb.append(";").append("model").append(":").append(model);
            sb.append(";").append("langV2").append(":").append(langV2);
            sb.append(";").append("appEnv").append(":").append(EnvUtil.getEnvName());
            sb.append(";").append("appVer").append(":").append(AndroidUtils.getVersionName());
            sb.append(";").append("appBuild").append(":").append(AndroidUtils.getVersionCode());
            String deviceId = DeviceIDManager.getInstance().fetchDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                sb.append(";").append("deviceId").append(":").append(deviceId);
            }
            String deviceKey = DeviceUtil.getImei();
            if (!TextUtils.isEmpty(deviceKey)) {
                sb.append(";").append("deviceKey").append(":").append(deviceKey);
            }
            if (ProductFlavors.isOemFlavor()) {
                sb.append(";").append("oem").append(":").append("OPPOTest");
            }
            // Drops any suffix after a hyphen, e.g. a version name of 3.1.0-beta gives bno 3.1.0;
            // the OEM flavor then appends a fixed bracketed number.
            String version = AndroidUtils.System.getAppVersionName().split("[-]")[0];
            version = ProductFlavors.isOemFlavor() ? version + "(21005)" : version;
            sb.append(";").append("bno").append(":").append(version);
            return sb.toString();
        }

        @Override
        public String userHeadUrl() {
            return Me.get().photoUrl;
        }

        @Override
        public String userId() {
            return Me.get().getUserId();
        }

        @Override
        public JSONObject userInfos() {
            PersonDetail personDetail = Me.get().getMe();
            JSONObject personDetailJson;
            try {
                personDetailJson = new JSONObject(GsonUtils.toJson(personDetail));
            } catch (JSONException e) {
                personDetailJson = new JSONObject();
            }
            return personDetailJson;
        }

        @Override
        public String userName() {
            return Me.get().name;
        }
    };

    @Override
    public IRuntimeService newService(Context application) {
        return mRuntimeService;
    }

    @Override
    public void applyOptions(Context application) {

    }

    @Override
    public String getServiceName() {
        return "runtime";
    }
}
