/*
 * Holds a file's server-side record: id, name, upload and expiry times, bizKey, networkId, MD5, a
 * deletion flag, eid and a local validity flag. fromJson builds a fresh instance from a JSON
 * string. Explicit accessors cover only the id, eid, expiry time and local validity flag, and
 * setters exist only for the id, eid and local validity flag.
 */
package com.galvonex.oppobiz.file.validity

import com.galvonex.request.IProguardKeeper
import org.json.JSONObject

class FileServerInfo : IProguardKeeper {
    /**
     * 文件Id，用于定位文件
     */
    private var fileId: String? = ""

    /**
     * 文件名
     */
    private var fileName: String? = null

    /**
     * 上传时间
     */
    private var uploadDate : Long = 0

    /**
     * 没用到，保留
     */
    private var bizKey: String? = null

    /**
     * 网路Id
     */
    private var networkId: String? = null

    /**
     * 支持域Id
     */
    internal var eid: String? = null

    /**
     * 文件过期时间
     */
    private var expireDate : Long = 0

    /**
     * 文件MD5
     */
    private var md5: String? = null

    /**
     * 文件是否被删除
     */
    private var isDeleted : Boolean = false

    /**
     * 文件本地是否验证有效
     */
    internal var localFileValid : Boolean = false

    fun getEid(): String? {
        return eid
    }

    fun getExpireDate(): Long {
        return expireDate
    }

    fun getFileId(): String? {
        return fileId
    }

    fun isLocalFileValid(): Boolean {
        return localFileValid
    }

    /**
     * Returns a new object and leaves the receiver untouched, so callers must use the result. Each
     * field is set only when its key exists; otherwise the defaults remain: an empty fileId, null
     * strings, 0 times and false flags. Three server keys differ from the field names: filename,
     * bizkey and isDel. A string that is not a JSON object makes the JSONObject constructor throw
     * JSONException.
     */
    fun fromJson(jsonString: String): FileServerInfo {
        val jsonObject = JSONObject(jsonString)
        val validInfo = FileServerInfo()

        if (jsonObject.has("fileId")) {
            validInfo.fileId = jsonObject.optString("fileId")
        }

        if (jsonObject.has("filename")) {
            validInfo.fileName = jsonObject.optString("filename")
        }

        if (jsonObject.has("uploadDate")) {
            validInfo.uploadDate = jsonObject.optLong("uploadDate")
        }

        if (jsonObject.has("bizkey")) {
            validInfo.bizKey = jsonObject.optString("bizkey")
        }

        if (jsonObject.has("networkId")) {
            validInfo.networkId = jsonObject.optString("networkId")
        }

        if (jsonObject.has("expireDate")) {
            validInfo.expireDate = jsonObject.optLong("expireDate")
        }

        if (jsonObject.has("md5")) {
            validInfo.md5 = jsonObject.optString("md5")
        }

        // The deletion flag is read from isDel and stays false when that key is absent.
        if (jsonObject.has("isDel")) {
            validInfo.isDeleted = jsonObject.optBoolean("isDel")
        }

        if (jsonObject.has("eid")) {
            validInfo.eid = jsonObject.optString("eid")
        }

        if (jsonObject.has("localFileValid")) {
            validInfo.localFileValid = jsonObject.optBoolean("localFileValid")
        }

        return validInfo

    }

    fun setEid(eid: String?) {
        this.eid = eid
    }

    fun setFileId(fileId: String?) {
        this.fileId = fileId
    }
    fun setLocalFileValid(localFileValid: Boolean) {
        this.localFileValid = localFileValid
    }
}
