/*
 * Shows the details of one meeting, given as a scheme string, and lets the user join it or copy
 * its link and host key. onCreate reads the scheme from the intent and picks one of two modes.
 * When the ORTC service parses a meeting number out of the scheme, Breeno mode asks the view model
 * for the room status; otherwise the scheme is parsed as a Zoom link. Both paths end in LiveData
 * on ZoomInfoViewModel, which the activity observes and writes into the same number, password,
 * host and link rows. The breenoMode flag, set once in onCreate, then sends the join and copy
 * buttons to the matching view model call.
 */
package com.zennoria.meeting.zoom.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import com.melvenix.android.ui.SwipeBackActivity
import com.alnedex.im.router.ortc.bean.BreenoStatusModel
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.utils.ShakeViewUtils
import com.galvonex.utils.dialog.MyDialogBtnNormal
import com.zennoria.meeting.zoom.R
import com.zennoria.meeting.zoom.databinding.MeetingZoomActInfoBinding

class ZoomInfoActivity : SwipeBackActivity() {

    companion object {

        /**
         * Callers launch the screen through here so the three extra keys match the ones onCreate
         * reads. groupId and groupType may be null and only decide whether join and copy clicks
         * are tracked.
         */
        fun start(activity: Activity, scheme: String, groupId: String?, groupType: String?) {
            val intent = Intent(activity, ZoomInfoActivity::class.java)
            intent.putExtra("SCHEME", scheme)
            intent.putExtra("GROUP_ID", groupId)
            intent.putExtra("GROUP_TYPE", groupType)
            activity.startActivity(intent)
        }
    }

    /**
     * Fetched lazily through ViewModelProviders, so it is scoped to this activity and first
     * created when onCreate starts observing it.
     */
    private val viewModel by lazy { ZoomInfoViewModel.get(this) }
    private lateinit var zoomInfoBinding: MeetingZoomActInfoBinding
    private var scheme: String? = null
    /**
     * Decided once in onCreate from the scheme and read by joinMeeting and copyMeetingLink; it
     * stays false when no SCHEME extra was passed.
     */
    private var breenoMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zoomInfoBinding =
            DataBindingUtil.setContentView(this, R.layout.meeting_zoom_act_info) as MeetingZoomActInfoBinding

        initActionBar(this)
        mTitleBar.setTopTitle(R.string.zoom_meeting_info)


        // Both observers are attached before the scheme is handled, so whichever stream that path
        // fills is bound into the same rows.
        viewModel.zoomInfoLiveData.observeNotNull(this) {
            bindInfo(it)
        }

        viewModel.breenoStatusLiveData.observeNotNull(this) {
            bindBreenoStatus(it)
        }


        // Read once here and captured by the join and copy click handlers below.
        val groupId = intent.getStringExtra("GROUP_ID")
        val groupType = intent.getStringExtra("GROUP_TYPE")

        ShakeViewUtils.setAntiShakeClick(zoomInfoBinding.ivHostKeyTip) {
            copyHostKeyTip()
        }
        ShakeViewUtils.setAntiShakeClick(zoomInfoBinding.tvCopyHostKey) {
            copyHostKey()
        }
        ShakeViewUtils.setAntiShakeClick(zoomInfoBinding.btnJoin) {
            joinMeeting(groupId, groupType)

        }
        ShakeViewUtils.setAntiShakeClick(zoomInfoBinding.btnCopyLink) {
            copyMeetingLink(groupId, groupType)
        }
        val schemeFromIntent = intent.getStringExtra("SCHEME")
        // When the SCHEME extra is missing this block is skipped: scheme stays null, nothing is
        // requested, and the screen falls through to the Zoom layout with empty rows.
        schemeFromIntent?.let { scheme ->
            this.scheme = scheme


            // A non-empty meeting number means the scheme belongs to a Breeno meeting
            val meetingNum =
                if (OrtcRouterManager.getOrtcService() != null)
                    OrtcRouterManager.getOrtcService()?.parseMeetingId(schemeFromIntent).toString()
                else
                    ""
            if (!TextUtils.isEmpty(meetingNum)) {
                breenoMode = true
                viewModel.requestBreenoStatus(meetingNum)
            } else {
                breenoMode = false
                viewModel.parseScheme(scheme)
            }
        }

        // Runs after the mode is known. In Breeno mode the host key row is hidden here and
        // bindBreenoStatus never shows it again; in Zoom mode bindInfo controls that row and shows
        // it only when hostKey is non-empty.
        if (breenoMode) {
            zoomInfoBinding.layoutHostKey.visibility = View.GONE
            zoomInfoBinding.layoutZoomOnly.visibility = View.GONE
        } else {
            zoomInfoBinding.layoutZoomOnly.visibility = View.VISIBLE
        }
    }


    private fun bindInfo(info: ZoomInfoBean) {
        // After parseScheme the bean first holds only number and password; host, link and host key
        // fill in only if the meetingId lookup succeeds.
        zoomInfoBinding.itemNum.getSingleHolder().setValueText(info.meetingNo)
        zoomInfoBinding.itemPwd.getSingleHolder().setValueText(info.password)
        zoomInfoBinding.itemHost.getSingleHolder().setValueText(info.hostName)
        zoomInfoBinding.tvLink.text = info.joinUrl
        if (TextUtils.isEmpty(info.hostKey)) {
            zoomInfoBinding.layoutHostKey.visibility = View.GONE
        } else {
            zoomInfoBinding.layoutHostKey.visibility = View.VISIBLE
            zoomInfoBinding.tvHostKey.text = info.hostKey
        }
    }

    /**
     * Fills the same rows as bindInfo but leaves host key visibility alone, since onCreate already
     * hid it for Breeno mode.
     */
    private fun bindBreenoStatus(info: BreenoStatusModel) {
        zoomInfoBinding.itemNum.getSingleHolder().setValueText(info.id)
        zoomInfoBinding.itemPwd.getSingleHolder().setValueText(info.passWord)
        zoomInfoBinding.itemHost.getSingleHolder().setValueText(info.userName)
        zoomInfoBinding.tvLink.text = info.webLink
    }


    private fun copyHostKeyTip() {
        showHostKeyCopyTip()
    }

    private fun copyHostKey() {
        viewModel.copyHostKey()
    }

    private fun joinMeeting(groupId: String?, groupType: String?) {
        // Breeno joins parse the number again from the stored scheme and take the password from
        // its pwd URL parameter. Nothing happens if the ORTC service is absent or no number is
        // parsed.
        if (breenoMode) {
            if (OrtcRouterManager.getOrtcService() != null && scheme != null) {
                val meetingNum =
                    OrtcRouterManager.getOrtcService()?.parseMeetingId(scheme)
                if (meetingNum != null) {
                    val meetingPassword =
                        OrtcRouterManager.getOrtcService()?.getUrlParam(scheme, "pwd")
                    viewModel.startBreenoMeeting(this, meetingNum, meetingPassword)
                }
            }
        } else {
            // Tracking is sent only when both group fields are non-empty, but the link is opened
            // either way.
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupType)) {
                SensorsManager.MessageRight.trackMessageRight(
                    groupId, groupType, getString(
                        R.string.zoom_meeting_info
                    ), getString(R.string.zoom_meeting_info), getString(
                        R.string.zoom_meeting_info_join
                    ), "", ""
                )
            }
            viewModel.openMeetingLink(this)
        }

    }

    /**
     * Breeno mode copies a formatted invitation built from the room status, while Zoom mode copies
     * the bean's copyContent string.
     */
    private fun copyMeetingLink(groupId: String?, groupType: String?) {
        if (breenoMode) {
            viewModel.copyInvitation(this)
        } else {
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupType)) {
                SensorsManager.MessageRight.trackMessageRight(groupId, groupType, getString(
                    R.string.zoom_meeting_info
                ), getString(R.string.zoom_meeting_info), getString(
                    R.string.zoom_meeting_info_copy_link
                ), "", "")
            }
            viewModel.copyLinkContent()
        }

    }


    fun showHostKeyCopyTip() {
        // Closes on back but not on an outside touch; the got-it string is passed along with
        // dismissTip as the click listener.
        val myDialog = MyDialogBtnNormal(this)
        myDialog.setCancelable(true)
        myDialog.setCanceledOnTouchOutside(false)
        myDialog.setTextColor(R.color.text_common_base_3)
        myDialog.showWithButtonListeners(
            null,
            getString(R.string.zoom_meeting_info_host_key_copy_tip),
            null,
            null,
            getString(R.string.zoom_meeting_info_host_key_copy_tip_got_it),
            { v: View -> dismissTip(v) })
    }


    private fun dismissTip(v: View) {}




}
