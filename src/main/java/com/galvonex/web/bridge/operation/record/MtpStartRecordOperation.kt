/*
 * Handles a web bridge request to start audio recording through the shared record service and
 * reports the result to the page. handle reads the duration arguments, sets the service's save
 * directory from the page's appId4, and attaches a headless lifecycle fragment to the activity. On
 * the UI thread it then registers this operation as a service client and calls launchRecording,
 * which starts the service on the IO dispatcher. The service later calls onRecordFinish or
 * onRecordError, and each of them removes this client. The lifecycle fragment stops an active
 * recording and sends a cancel reply when the activity pauses.
 */
package com.galvonex.web.bridge.operation.record

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.bizservice.BizServiceFactory
import com.melvenix.android.bizservice.IRecordService
import com.melvenix.android.bizservice.service.RecordService
import com.melvenix.android.config.MelvenixApplication
import com.ocrm.im.R
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IPermission
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * @description :开始录音
 */
class MtpStartRecordOperation : BaseOperation(), IRecordService.ICallback, IPermission {

    companion object {
        /**
         * Kept in the companion so the nested fragments can read it without a reference to the
         * operation. Each new instance reassigns it in init, so all instances and fragments share
         * the latest service returned by the factory.
         */
        private var recordService: RecordService? = null
    }

    init {
        recordService = BizServiceFactory.getRecordService() as RecordService
    }

    /**
     * Used to post fragment transactions to the main thread when attaching happens on another
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A non-Activity context returns null, so no pause handling is installed. AndroidX activities
     * get the support fragment, and other activities get the framework fragment.
     */
    private fun attachLifeFragment(
        context: Context,
        operation: BaseOperation
    ): Any? = when {
        context !is Activity -> null
        context is FragmentActivity -> attachSupportLifeFragment(context, operation)
        else -> findLifeFragment(context, operation)
    }

    private fun findLifeFragment(activity: Activity, operation: BaseOperation): LifeFragment {
        val fm = activity.fragmentManager
        val tag = "RECORD_LIFE_FRAG_TAG"
        // Reuses a fragment already added under this tag, so repeated starts in one activity share
        // a single fragment and the latest operation replaces the earlier one.
        var lifeFragment = fm.findFragmentByTag(tag) as LifeFragment?
        if (lifeFragment == null) {
            lifeFragment = LifeFragment()
            if (Looper.getMainLooper().thread === Thread.currentThread()) {
                // commitAllowingStateLoss lets the add go ahead without throwing if the activity
                // has already saved its state.
                fm.beginTransaction().add(lifeFragment, tag).commitAllowingStateLoss()
            } else {
                val tem = lifeFragment
                // Fragment transactions must be committed on the main thread
                mainHandler.post {
                    fm.beginTransaction().add(tem, tag).commitAllowingStateLoss()
                }
            }
        }
        lifeFragment.setOperation(operation)
        return lifeFragment
    }

    private fun attachSupportLifeFragment(
        activity: FragmentActivity,
        operation: BaseOperation
    ): SupportLifeFragment {
        val fm = activity.supportFragmentManager
        val tag = "RECORD_LIFE_FRAG_TAG"
        var providerFragment =
            fm.findFragmentByTag(tag) as SupportLifeFragment?
        if (providerFragment == null) {
            // newInstance sets the operation for a new fragment; the setOperation call below also
            // covers a fragment found by tag.
            providerFragment = SupportLifeFragment.newInstance(operation)
            if (Looper.getMainLooper().thread === Thread.currentThread()) {
                fm.beginTransaction().add(providerFragment, tag).commitAllowingStateLoss()
            } else {
                val tem = providerFragment
                // Fragment transactions must be committed on the main thread
                mainHandler.post {
                    fm.beginTransaction().add(tem, tag).commitAllowingStateLoss()
                }
            }
        }
        providerFragment!!.setOperation(operation)
        return providerFragment!!
    }


    /**
     * The recording limit in minutes, converted to seconds when passed to launchRecording.
     */
    private var recordMinutes = 0
    private var resultJson: JSONObject? = null

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        val isLongTimeRecording = args.optBoolean("isLongTimeRecording")
        // The default is 60 minutes for long-time recording and 1 minute otherwise. A non-empty
        // duration string overrides both and is parsed with toInt, so text that is not a number
        // throws here. For example, duration "5" gives 5 minutes, and maxSecond becomes 300.
        recordMinutes = if (isLongTimeRecording) {
            60
        } else 1
        val duration = args.optString("duration")
        if (!TextUtils.isEmpty(duration)) {
            recordMinutes = duration.toInt()
        }
        recordService?.setSaveDir(webJSCallHandler.webContext.viewModel.appId4)
        // The start timestamp is taken before the hop to the UI thread and passed through to
        // start.
        val now = System.currentTimeMillis()
        attachLifeFragment(activity, this)
        activity.runOnUiThread {
            // The client is registered before launching, so the service can deliver finish or
            // error callbacks to this operation. Every failure path below removes it again.
            recordService!!.addClient(this@MtpStartRecordOperation)
            launchRecording(now, recordMinutes * 60)
        }
    }

    private fun launchRecording(timestamp: Long, maxSecond: Int) {
        // If a recording is already running, the page gets FAILED with "录音中" and this client is
        // unregistered. The running session is left untouched.
        if (recordService!!.recording) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                "录音中"
            )
            recordService!!.removeClient(this)
            return
        }
        ((activity as? LifecycleOwner)?.lifecycleScope ?: MainScope()).launch {
            withContext(OCDDispatchers.ioDispatcher) {
                try {
                    // The steps run in order: set the maximum duration, create the output file,
                    // then start. An exception from any of them sends FAILED with its message and
                    // unregisters this client.
                    recordService!!.setMaxDuration(maxSecond)
                    recordService!!.createOutputFile(null)
                    recordService!!.start(timestamp)
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.SUCCESS
                    )
                } catch (e: Exception) {
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.FAILED,
                        e.message ?: ""
                    )
                    recordService!!.removeClient(this@MtpStartRecordOperation)
                }
            }
        }
    }

    /**
     * The error reaches the page only when uploadResult is true, but the client is removed in
     * every case.
     */
    override fun onRecordError(errorType: IRecordService.ErrorType, error: String, uploadResult: Boolean) {
        if (uploadResult) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                error
            )
        }
        recordService!!.removeClient(this)
    }

    override fun onRecordFinish(
        filePath: String, len: Long, format: String, sampleLen: Long, uploadResult: Boolean,
        what: Int
    ) {
        // Any failure in put is ignored, so the reply may be missing fields.
        resultJson = JSONObject()
        try {
            resultJson?.put("localId", filePath)
            resultJson?.put("len", len)
            resultJson?.put("format", format)
            resultJson?.put("size", sampleLen)
        } catch (e: JSONException) {
        }
        // A reply is sent only when uploadResult is true. MtpStopRecordOperation, also a client,
        // replies when it is false.
        if (uploadResult) {
            val string = MelvenixApplication.getContext().getString(
                R.string.overtime_after_60s_return
            )
            String.format(string, what)
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.SUCCESS,
                dataMap = resultJson!!
            )
        }
        recordService!!.removeClient(this)
    }

    override fun getPermissions(): Array<String> {
        return arrayOf(Manifest.permission.RECORD_AUDIO)
    }


    /**
     * A headless framework fragment. If a recording is running when the activity pauses, it sends
     * CANCEL to the attached operation's page and stops the service.
     */
    class LifeFragment : Fragment() {

        private var operation: BaseOperation? = null

        fun setOperation(operation: BaseOperation?) {
            this.operation = operation
        }

        override fun onPause() {
            if (operation != null && recordService != null && recordService!!.recording) {
                YZJLog.warn("StartRecordOperation", "onPause 录音被中断")
                operation?.let {
                    it.webJSCallHandler.sendCallback(
                        it.model,
                        JSCallbackCode.CANCEL,
                        "录音被中断"
                    )
                }
                // This stop call uses the same arguments as MtpStopRecordOperation, stamped with
                // the pause time.
                recordService!!.stop(false, System.currentTimeMillis())
            }
            super.onPause()
        }

        companion object
    }

    /**
     * The AndroidX counterpart of LifeFragment, with the same pause behaviour.
     */
    class SupportLifeFragment : androidx.fragment.app.Fragment() {

        private var operation: BaseOperation? = null

        fun setOperation(operation: BaseOperation?) {
            this.operation = operation
        }

        override fun onPause() {
            if (operation != null && recordService != null && recordService!!.recording) {
                YZJLog.warn("StartRecordOperation", "onPause 录音被中断")
                operation?.let {
                    it.webJSCallHandler.sendCallback(
                        it.model,
                        JSCallbackCode.CANCEL,
                        "录音被中断"
                    )
                }
                recordService!!.stop(false, System.currentTimeMillis())
            }
            super.onPause()
        }

        companion object {
            fun newInstance(operation: BaseOperation?): SupportLifeFragment {
                val fragment = SupportLifeFragment()
                fragment.setOperation(operation)
                // Sets an empty argument bundle; the operation is held only in the field.
                val args = Bundle()
                fragment.arguments = args
                return fragment
            }
        }
    }
}
