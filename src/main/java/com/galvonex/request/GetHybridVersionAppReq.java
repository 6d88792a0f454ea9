/*
 * Fetches one hybrid app version record by numeric id and maps the reply with Gson onto
 * ResponseData. The id travels in the query string of the URL built in the constructor, so
 * getPureJSON() sends only an empty JSON object.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHybridVersionAppReq extends PureJSONRequest<GetHybridVersionAppReq.ResponseData> {

    public GetHybridVersionAppReq(long id, Response.Listener<ResponseData> event) {
        // The id is appended as a query parameter. For example, id 42 gives
        // mtp-open-service/app/version/getById?id=42.
        super(UrlUtils.getDefaultServerUrl("mtp-open-service/app/version/getById?id=" + id), event);
    }

    @Override
    protected ResponseData parse(String str) throws com.galvonex.networksdk.exception.ParseException {
        // Gson fills the private fields by name. Keys missing from the reply leave the strings
        // null and ver 0.
        return GsonHelper.getGson().fromJson(str, ResponseData.class);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        return body.toString();
    }

    /**
     * The field names double as the JSON keys Gson reads, so renaming a field breaks the mapping.
     */
    public class ResponseData implements IProguardKeeper {
        private String versionCode;
        private String packageMD5;
        private int ver;
        private String url;
        private String packageUrl;
        /**
         * fileSize arrives as text, not as a number.
         */
        private String fileSize;

        public String getFileSize() {
            return fileSize;
        }

        public String getPackageMD5() {
            return packageMD5;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public String getUrl() {
            return url;
        }

        public int getVer() {
            return ver;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public void setPackageMD5(String packageMD5) {
            this.packageMD5 = packageMD5;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        public String toString() {
            // Includes every field. The string fields are single-quoted and ver is not.
            return "ResponseData{" +
                    "versionCode='" + versionCode + '\'' +
                    ", packageMD5='" + packageMD5 + '\'' +
                    ", ver=" + ver +
                    ", url='" + url + '\'' +
                    ", packageUrl='" + packageUrl + '\'' +
                    ", fileSize='" + fileSize + '\'' +
                    '}';
        }
    }
}
