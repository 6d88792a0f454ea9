/*
 * Router-provided contract for a meeting and call module. It is set up with the Application and
 * asked about readiness and running state. It takes commands and JSON, builds and parses scheme
 * URLs, and starts calls or meetings. Status requests answer through an OnRequestCallBack instead
 * of a return value. The default members at the end only delegate to the abstract ones, so an
 * implementation supplies the abstract set and the aliases follow it.
 */
package com.alnedex.im.router.ortc.breeno

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import com.alnedex.im.router.ortc.ortcInterface.OnRequestCallBack
import org.json.JSONObject

interface BreenoService :IProvider {
    fun setup(application: Application?)
    fun isReady(): Boolean
    fun attach(context: Context?)
    fun getBreenoInfo(): Any?
    fun isRunning(): Boolean
    fun requestStatus(userId: String?, callBack: OnRequestCallBack?)
    fun onMessage(command: Any?)
    fun buildUrl(host: String?, userId: String?): String?
    fun startCall(
        context: Context?,
        contactId: String?,
        person: Any?,
        voipId: String?,
        rtcTimestamp: String?,
        isComing: Boolean,
        audioOnly: Boolean,
        selfHandUp: Boolean
    )

    fun startMeeting(
        meetingId: String?,
        topic: String?,
        agendId: String?,
        person: Any?,
        isRejoin: Boolean,
        password: String?,
        selfHandUp: Boolean,
        type: String?,
        startWithCallId: Boolean,
        selfUiHide: Boolean
    )

    fun parseCommand(data: JSONObject)
    fun checkScheme(type: String?, scheme: String?): Boolean
    fun parseScheme(url: String?): String?
    fun getVersion(): String
    fun showOMeetFloatingView()
    /** True while the app, and with it the meeting page, is not on screen. */
    fun isInBackground(): Boolean
    /** The home page was created; a meeting still running shows its floating view again. */
    fun onHomeMainCreate(activity: FragmentActivity?)

    // The scheme and chat callers reach the members above under these names.
    fun isInMeeting(): Boolean = isReady()
    /**
     * Returns exactly what getBreenoInfo returns, untyped and possibly null.
     */
    fun getCurrentMeetingGroupId(): Any? = getBreenoInfo()
    /**
     * The meeting id callers read is whatever non-null string getVersion gives.
     */
    fun getCurrentMeetingId(): String = getVersion()
    fun backToMeeting(context: Context?) = attach(context)
    /**
     * Passes the command through unchanged to onMessage.
     */
    fun exitMeeting(command: Any?) = onMessage(command)
    fun getUrlParam(host: String?, userId: String?): String? = buildUrl(host, userId)
    fun parseMeetingId(url: String?): String? = parseScheme(url)
    /**
     * The Boolean callers treat as expiry is checkScheme's result for the same type and scheme.
     */
    fun isMeetingExpired(type: String?, scheme: String?): Boolean = checkScheme(type, scheme)
}
