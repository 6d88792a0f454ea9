/*
 * Builds a diagnostic screen that writes the app's identity, signing digests, server endpoints,
 * long-connection state, push registration, group cache time and location setup into one TextView.
 * It then turns several keywords in that text into clickable spans that run live checks. onCreate
 * writes the sections in a fixed order, and highlightChecklist must run last because it searches
 * the finished text for its keywords. The clicked checks show their results in the JSON viewer,
 * the image view or a dialog. An upload stores fileId through the media picker and
 * onActivityResult, and the download check refuses to run until that field has been set.
 */
package com.melvenix.android.coloreggs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.dao.XTMessageDataHelper
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.push.MelvenixPushManager
import com.melvenix.android.ui.push.XiaoMiMessageReceiver
import com.melvenix.android.ui.view.HightLightTaskClickSpan
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.dornemex.emp.shell.module.ShellContextParamsModule
import com.ocrm.im.R
import com.alnedex.im.router.location.LocationRouterManager
import com.galvonex.common.util.AppUtils
import com.galvonex.common.util.ConvertUtils
import com.galvonex.common.util.ListHelper
import com.galvonex.common.util.RomUtils
import com.galvonex.config.EnvConfig
import com.galvonex.im.client.ReleaseMarsServiceProfile
import com.galvonex.imsdk.mars.remote.MarsServiceProxy
import com.galvonex.location.Location
import com.galvonex.location.LocationErrorType
import com.galvonex.location.LocationListener
import com.galvonex.location.LocationType
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.business.builder.MediaPicker
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.NetworkResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.request.SendShareLocalFileRequest
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import com.yuyh.jsonviewer.library.JsonRecyclerView

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.apache.commons.io.IOUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PrivateEnvCheckActivity:SwipeBackActivity() {
    /**
     * The single text view that collects every section; all show* methods dereference it with !!,
     * so initViews must bind it first.
     */
    private var tvInfo:TextView?=null
    /**
     * Receives the result of every clicked check as a JSON object; each bind replaces whatever was
     * shown before.
     */
    private var jsonView:JsonRecyclerView?=null
    private var imageView:ImageView?=null
    /**
     * 上传文件生成的id
     */
    private var fileId:String?=null
    /**
     * Stays empty unless showLocationSdk sees the map-based location type. It is printed in the
     * checklist and in the location failure dialog.
     */
    private var locationSdkName =""
    /**
     * Filled from manifest meta-data only for that location type, and echoed in the failure dialog
     * so the configured key can be compared.
     */
    private var mapApiKey:String?=""
    @SuppressLint("SetTextI18n")
    private fun showAppInfo(){
        val marsServiceProfile= ReleaseMarsServiceProfile()
        val appName = FlutterMultiLangModel.getFormattedText("app_name_all",null)
        val applicationId = packageName
        val md5 = AppUtils.getAppSignatureMD5()
        val sha1 = AppUtils.getAppSignatureSHA1()
        val sha256 = AppUtils.getAppSignatureSHA256()
        val hostUrl = MelvenixConfiguration.openEndpoint
        // Assigns rather than appends, so this must be the first section written; every later
        // section appends to it. The mars host and ports are fixed literals and are not read from
        // the profile object.
        tvInfo!!.text = "【应用名称】：$appName\n" + "\n" + "【应用包名】：$applicationId" + "\n" + "\n" +
                "【证书签名】：" + "\n" + "   << MD5" + "\n" + md5 + "\n" + "   << SHA1" + "\n" + sha1 + "\n" + "   << SHA256" + "\n" + sha256 + "\n" + "\n" +
                "【host_url】：$hostUrl" + "\n" + "\n" +
                "【mars_host】：" + "mars.example" + "\n" + "\n" +
                "【mars_long_port】：" + "20080" + "\n" + "\n" +
                "【mars_short_port】：" + "20443" + "\n" + "\n"
    }

    /**
     * 文件上传下载服务的检测内容
     */
    @SuppressLint("SetTextI18n")
    private fun showFileService(){
        // The four words appended here are the anchors highlightChecklist searches for: the upload
        // and download words get two-character spans, and the two avatar words get four-character
        // spans.
        tvInfo!!.append("【文件服务】：")
        tvInfo!!.append("上传，下载，人员头像，群组头像")
        tvInfo!!.append("\n")
        tvInfo!!.append("\n")
    }
    @SuppressLint("SetTextI18n")
    private fun showGroupUpdateTime(){
        // The last fetch time of the group list, keyed by the current customer number taken from
        // the shell context.
        val updateTime=Cache.getGroupLastFetchTime(ShellContextParamsModule.getInstance().cust3gNo)
        tvInfo!!.append("【群组 updateTime】：")
        tvInfo!!.append(updateTime)
        tvInfo!!.append("\n")
        tvInfo!!.append("\n")
    }
    @SuppressLint("SetTextI18n")
    private fun showLocationSdk(){
        val locationManager=LocationRouterManager.getLocationManagerService()
        // Only this location type fills the name and key. For any other type, or when no service
        // is returned, the section still prints with an empty SDK name and still contains the
        // "定位检测" anchor.
        if (locationManager?.getLocationType() == LocationType.AMAP) {//只检查高德定位
            locationSdkName = "高德"
            mapApiKey = readMetaData("com.amap.api.v2.apikey")
        }
        tvInfo!!.append("【当前定位 sdk】：")
        tvInfo!!.append(locationSdkName)
        tvInfo!!.append("，定位检测")
        tvInfo!!.append("\n")
        tvInfo!!.append("\n")
    }
    @SuppressLint("SetTextI18n")
    private fun showMarsConnection(){
        tvInfo!!.append("【mars 长连接】：")
        // The service tag is treated as a numeric connection id. A tag such as "12" prints
        // connected; "0", a negative number, or any value that fails to parse prints not
        // connected.
        val connectStatus = MarsServiceProxy.getInstance().serviceTag
        try {
            val connectId = connectStatus.toLong()
            if (connectId > 0) {
                tvInfo!!.append("已连接")
            } else {
                tvInfo!!.append("未连接")
            }
        } catch (e: Exception) {
            tvInfo!!.append("未连接")
        }
        tvInfo!!.append("\n")
        tvInfo!!.append("\n")
    }


    @SuppressLint("SetTextI18n")
    private fun showPersonSync(){
        tvInfo!!.append("【人员同步】：")
        tvInfo!!.append("全量检测")
        tvInfo!!.append("\n")
        tvInfo!!.append("\n")
    }

    @SuppressLint("SetTextI18n")
    private fun showPushStatus(){
        tvInfo!!.append("【推送注册】：")
        // The registration flag is read once, when the screen is built, and is not refreshed
        // afterwards.
        tvInfo!!.append(if (MelvenixPushManager.pushRegistered)"成功" else "失败")
        // Adds the error text recorded by the push receiver, but only when one was recorded.
        if (!TextUtils.isEmpty(XiaoMiMessageReceiver.MIPUSH_REG_ERROR_MSG)) {
            tvInfo!!.append("，小米推送SDK报错：" + XiaoMiMessageReceiver.MIPUSH_REG_ERROR_MSG)
        }
        tvInfo!!.append("\n")
        tvInfo!!.append("【推送降级方案】：")
        // The fallback push channel follows the ROM checks in order, so the first match wins; if
        // neither check matches, it prints "无".
        tvInfo!!.append(if (RomUtils.isXiaomi()) "小米" else if (RomUtils.isHuawei()) "华为" else "无")
        tvInfo!!.append("\n")
        tvInfo!!.append("\n")
    }

    private fun initViews(){
        // Must run before any show* method, since they all use tvInfo.
        tvInfo=findViewById(R.id.tv_private_check_list)
        jsonView=findViewById(R.id.rv_json_console)
        imageView=findViewById(R.id.iv_img_result)
    }

    private fun highlightChecklist(){
        val checklist=tvInfo!!.text.toString()
        val ssb=SpannableStringBuilder(checklist)
        // Each keyword is located by its first occurrence in the whole checklist, so the span
        // lengths 4, 4, 2, 2, 4 and 4 must match the keywords appended by the show* methods.
        var start =checklist.indexOf("定位检测")
        // Every span is given the full checklist text. Its listener calls one of the click
        // handlers below with this activity.
        val checkLocationSpan=HightLightTaskClickSpan(checklist,resources.getColor(R.color.fc5),HightLightTaskClickSpan.HightLightTaskClickListener { text ->
            onLocationCheckClick(this@PrivateEnvCheckActivity,text)
        })
        ssb.setSpan(checkLocationSpan,start,start+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        start=checklist.indexOf("全量检测")
        val peopleSyncSpan=HightLightTaskClickSpan(checklist,resources.getColor(R.color.fc5),HightLightTaskClickSpan.HightLightTaskClickListener { text ->
            onPersonSyncClick(this@PrivateEnvCheckActivity,text)
        })
        ssb.setSpan(peopleSyncSpan,start,start+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        start=checklist.indexOf("上传")
        val uploadSpan=HightLightTaskClickSpan(checklist,resources.getColor(R.color.fc5),HightLightTaskClickSpan.HightLightTaskClickListener { text ->
            onUploadClick(this@PrivateEnvCheckActivity,text)
        })
        ssb.setSpan(uploadSpan,start,start+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        start=checklist.indexOf("下载")
        val downloadSpan=HightLightTaskClickSpan(checklist,resources.getColor(R.color.fc5),HightLightTaskClickSpan.HightLightTaskClickListener { text ->
            onDownloadClick(this@PrivateEnvCheckActivity,text)
        })
        ssb.setSpan(downloadSpan,start,start+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        start=checklist.indexOf("人员头像")
        val avatarSpan=HightLightTaskClickSpan(checklist,resources.getColor(R.color.fc5),HightLightTaskClickSpan.HightLightTaskClickListener { text ->
            showPersonAvatar(this@PrivateEnvCheckActivity,text)
        })
        ssb.setSpan(avatarSpan,start,start+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        start=checklist.indexOf("群组头像")
        val groupAvatarSpan=HightLightTaskClickSpan(checklist,resources.getColor(R.color.fc5),HightLightTaskClickSpan.HightLightTaskClickListener { text ->
            showGroupAvatar(this@PrivateEnvCheckActivity,text)
        })
        ssb.setSpan(groupAvatarSpan,start,start+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is what routes taps to the clickable spans; without it the
        // highlighted words would only be colored.
        tvInfo!!.movementMethod=LinkMovementMethod.getInstance()
        // Replaces the plain text with the spanned copy, so the spans only exist after this
        // assignment.
        tvInfo!!.text=ssb

    }
    /**
     * 检查定位
     */
    private fun onLocationCheckClick(activity: PrivateEnvCheckActivity,text: String?){
        // Registers a listener on the shared location service and returns at once. Results arrive
        // later through the callbacks, which show a dialog. If the service is null, nothing
        // happens.
        val locationService=LocationRouterManager.getLocationManagerService()
        locationService?.addLocationListener(object :LocationListener{
            override fun onLocationChanged(locationType: LocationType, location: Location) {
                val builder= AlertDialog.Builder(activity)
                builder.setMessage("定位成功：\n$location")
                builder.create().show()
            }

            override fun onLocationFailed(
                locationType: LocationType,
                errorCode: Int,
                errorType: LocationErrorType,
                message: String?
            ) {
                val builder= AlertDialog.Builder(activity)
                // The failure dialog includes the SDK name and key captured by showLocationSdk;
                // both are empty when another location type is active.
                builder.setMessage("${activity.locationSdkName}定位失败：\nmapKey = ${activity.mapApiKey}\nerrorCode = $errorCode\n$message")
                builder.create().show()
            }

        })
    }

    private fun onPersonSyncClick(activity: PrivateEnvCheckActivity, text: String?) {
        // On success, the viewer shows the JSON built in PersonSyncRequest.parseNetworkResponse.
        // On failure, it shows the exception message wrapped as {"error": message}.
        val request = PersonSyncRequest(object :Response.Listener<JSONObject>(){
            override fun onSuccess(response: JSONObject) {
                activity.jsonView!!.bindJson(response)
            }

            override fun onFail(exception: NetworkException) {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("error",exception.message)
                }catch (e1: JSONException){

                }
                activity.jsonView!!.bindJson(jsonObject)
            }

        })
        // Runs asynchronously; the listener above binds the result into jsonView.
        NetManager.getInstance().enqueue(request)
    }

    private fun onUploadClick(activity: PrivateEnvCheckActivity,text: String?){
        // Request code 10 must match the check in onActivityResult. The max count of 1 matches the
        // upload, which only sends files[0].
        MediaPicker.newInstance(this).setMaxCount(1).setEnableCapture(true).setShowMode(0).launch(10)
    }

    private fun onDownloadClick(activity: PrivateEnvCheckActivity, text: String?) {
        // fileId is set only by a successful upload in onActivityResult, so a download can only
        // follow an upload.
        if (TextUtils.isEmpty(fileId)) {
            Toast.makeText(activity, "请先上传成功文件！", Toast.LENGTH_SHORT).show()
            return
        }

        val consoleJson = JSONObject()
        // The network I/O runs on a plain background thread. Results go back through runOnUiThread
        // because views may only be touched on the main thread.
        Thread {
            downloadFile(activity,consoleJson)
        }.start()
    }

    private fun downloadFile(activity: PrivateEnvCheckActivity,consoleJson:JSONObject) {
        var conn = null as HttpURLConnection?
        try {
            // The download URL is built from the uploaded fileId with the default base; the URL is
            // recorded before connecting, so it shows up even on failure.
            val urlString = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(fileId, null)
            val targetUrl = URL(urlString)
            consoleJson.put("fileUrl",urlString)
            // Wrapped for Firebase Performance monitoring; the cast assumes an HTTP or HTTPS URL.
            conn = FirebasePerfUrlConnection.instrument(targetUrl.openConnection()) as HttpURLConnection
            conn.requestMethod = "GET"
            conn.doOutput = false
            conn.doInput = true
            // Both the connect and the read give up after 10 × 1000 = 10 000 ms.
            conn.connectTimeout = 10 * 1000
            conn.readTimeout = 10 * 1000
            conn.connect()
            val code = conn.responseCode
            consoleJson.put("responseCode",code)
            // The body is read fully only for a 200 response, and only its byte count is reported.
            // Any other status shows just fileUrl and responseCode.
            if (code == HttpURLConnection.HTTP_OK) {
                val responseBody = ConvertUtils.inputStream2Bytes(conn.inputStream)
                consoleJson.put("responseLength",responseBody.size)
            }
            activity.runOnUiThread {
                showResponseJson(activity,consoleJson)
            }
        } catch (e: Exception) {
            try {
                consoleJson.put("exception",e.message)
            } catch (ee: JSONException) {
                ee.printStackTrace()
            }
            activity.runOnUiThread {
                showErrorJson(activity, consoleJson)
            }
        } finally {
            // Runs on both paths, after the UI update has been queued, and is skipped when the
            // connection was never opened.
            conn?.disconnect()
        }
    }

    /**
     * This and showErrorJson bind the console JSON the same way; only the caller's path differs.
     */
    private fun showResponseJson(activity: PrivateEnvCheckActivity,consoleJson: JSONObject){
        activity.jsonView!!.bindJson(consoleJson)
    }
    private fun showErrorJson(activity: PrivateEnvCheckActivity, consoleJson: JSONObject){
        activity.jsonView!!.bindJson(consoleJson)
    }

    /**
     * 展示人员头像
     */
    @SuppressLint("SetTextI18n")
    private fun showPersonAvatar(activity: PrivateEnvCheckActivity,text: String?){
        // The current user's photo URL is shown twice: as JSON and as the loaded image.
        val photoUrl=Me.get().photoUrl
        val urlJson=JSONObject()
        try {
            urlJson.put("url",photoUrl)
        }catch (e: JSONException){}
        activity.jsonView!!.bindJson(urlJson)
        Glide.with(activity).asBitmap().load(UrlUtils.toGlideUrl(photoUrl)).into(activity.imageView!!)
    }

    @SuppressLint("SetTextI18n")
    private fun showGroupAvatar(activity: PrivateEnvCheckActivity,text: String?){
        // Loads at most 10 groups and uses only the first. If the list is empty or that group has
        // no header URL, nothing is shown.
        val groups=XTMessageDataHelper.loadGroupsWithLimit(false,10,null,"",false,false)
        var group:Group? = if (groups.isEmpty()) null else groups[0]

        if (group!=null && !TextUtils.isEmpty(group.headerUrl)){
            val photoUrl=group!!.headerUrl
            val groupUrlJson=JSONObject()
            try {
                groupUrlJson.put("url",photoUrl)
            }catch (e: JSONException){}
            activity.jsonView!!.bindJson(groupUrlJson)
            // Glide loads into imageView asynchronously, replacing any avatar shown before.
            Glide.with(activity).asBitmap().load(UrlUtils.toGlideUrl(photoUrl)).into(activity.imageView!!)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showWechatShare(){
        tvInfo!!.append("【微信分享】：")
        // The value appended here is a fixed literal, not read from the manifest or configuration.
        tvInfo!!.append("YOUR_WECHAT_APP_ID")
        tvInfo!!.append("，微信分享检测")
        tvInfo!!.append("\n")
        tvInfo!!.append("\n")
    }

    override fun initTitleBar() {
        super.initTitleBar()
        // Hides the right title button and makes the left button close the screen.
        mTitleBar.setRightBtnStatus(View.INVISIBLE)
        mTitleBar.setTopTitle(AndroidUtils.getStringRes(R.string.about_findbugs_tv_private_check_text))
        mTitleBar.setTopLeftClickListener{
            finish()
        }
    }

    /**
     * 通过读取清单文件获取key
     */
    private fun readMetaData(key: String): String? {
        try {
            // Reads the application meta-data from the manifest. Any failure, including a missing
            // meta-data bundle, falls through to return "". A key that is absent from a bundle
            // that exists yields null.
            val appInfo = packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            val aMap = appInfo.metaData
            return aMap.getString(key)
        } catch (e: Exception) {
        }
        return ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only a successful return from the picker started with request code 10.
        if (resultCode == RESULT_OK && requestCode == 10) {
            val jsonObject = JSONObject()
            @Suppress("UNCHECKED_CAST")
            val files = data!!.extras!!["EXTRA_MEDIA_PICK_DATA"] as List<BMediaFile>
            val sendShareLocalFileRequest = SendShareLocalFileRequest(object :Response.Listener<MutableList<out KdFileInfo>>(){
                override fun onSuccess(response: MutableList<out KdFileInfo>) {
                    // An empty response list is reported as a failed upload, and fileId is left
                    // unchanged.
                    val isEmpty=ListHelper.isEmpty(response)
                    try {
                        if (!isEmpty) {
                            // Stores the id that onDownloadClick later needs. A later successful
                            // upload overwrites it.
                            fileId=response[0].fileId
                            jsonObject.put("uploadResult", "成功，fileId = ${fileId!!}")
                        } else {
                            jsonObject.put("uploadResult", "失败！")
                        }
                    }catch (e: JSONException){

                    }
                    jsonView!!.bindJson(jsonObject)
                }

                override fun onFail(exception: NetworkException) {
                    val errorJson=JSONObject()
                    try {
                        errorJson.put("error",exception.message)
                    }catch (e1: JSONException){}
                    // A network failure shows only the error message; the request URL is not
                    // included.
                    jsonView!!.bindJson(errorJson)
                }

            })
            val pathList=java.util.ArrayList<String>()
            // Only the first picked file's path is sent, which matches the picker's max count of
            // 1.
            pathList.add(files[0].path)
            sendShareLocalFileRequest.setParam(pathList, true)
            NetManager.getInstance().enqueue(sendShareLocalFileRequest)
            try {
                // The request URL goes into the same object that the success callback later binds.
                jsonObject.put("url",sendShareLocalFileRequest.url)
            }catch (e: JSONException){}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_private_env_check)
        this.initActionBar(this)

        initViews()
        // Must be the first section because showAppInfo assigns the text; the calls after it
        // append in display order.
        showAppInfo()
        showMarsConnection()
        showPushStatus()
        showGroupUpdateTime()
        showLocationSdk()
        showWechatShare()
        showPersonSync()
        showFileService()
        // A separator line closes the checklist before the spans are added.
        tvInfo!!.append("------------------------------------------------------------------------")
        // Must come after every section, because it searches the finished text for the anchor
        // words.
        highlightChecklist()
    }

    /**
     * Posts a JSON body carrying the token to the changed-address contacts endpoint. parse returns
     * null because parseNetworkResponse reads the raw stream itself.
     */
    class PersonSyncRequest(listener: Response.Listener<JSONObject>) : PureJSONRequest<JSONObject>(UrlUtils.getDefaultServerUrl("openorg/contacts/getChangedAddress"),listener){
        override fun getPureJSON(): String {
            val json=JSONObject()
            // The open token comes from the app's shared-preferences module.
            json.put("token",AppSPConfigModule.getInstance().openToken)
            return json.toString()
        }
        override fun parse(result: String): JSONObject? {
            return null
        }

        override fun parseNetworkResponse(networkResponse: NetworkResponse): Response<JSONObject> {
            val json=JSONObject()
            val persons=JSONArray()
            var inputStream:InputStream?=null
            return try {
                inputStream = networkResponse.stream
                json.put("url",url)
                json.put("注意","只输出前二十条人员数据")
                var index=-1
                BufferedReader(InputStreamReader(inputStream)).lineSequence().forEach {
                    index++
                    if(index == 0){
                        //第一行为人员总数
                        json.put("人员总数",JSONObject(it))
                    }else if(index >20){
                        //只要前二十条
                    }else{
                        //人员数据
                        persons.put(JSONObject(it))
                    }
                }
                json.put("persons",persons)
                Response.success(json)
            }catch (e:Exception){
                Response.error(NetworkException(e))
            }finally {
                // Closes the stream on both the success and the error path.
                IOUtils.closeQuietly(inputStream)
            }
        }

        override fun getHeaders(): MutableMap<String, String> {
            // Adds a fixed appkey header and a signature from EnvConfig to the parent headers. The
            // !! assumes the parent never returns null.
            return super.getHeaders()!!.also {
                it["appkey"]="eHVudG9uZw"
                it["signature"] = EnvConfig.getHeaderSignature2()
            }
        }
    }
}
