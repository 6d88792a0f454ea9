/*
 * Full-screen meeting calling screen. It reads an IMeetingCalling from the "MEETING_CALLING"
 * extra, shows its avatar, name, department and title, and routes clicks to the view model's
 * reject and accept. Any change on the close LiveData finishes the screen, and toast messages go
 * through MeetingToastHelper. The screen stays on and ignores back presses. On destroy it removes
 * its forever-observer and clears MeetingHelper's pending room id.
 */
package com.galvonex.meeting.common.call

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Observer

import com.melvenix.android.ui.MelveNixFragmentActivity
import com.melvenix.android.ui.UIutils
import com.galvonex.meeting.common.R
import com.galvonex.meeting.common.databinding.MeetingActCallingNewBinding
import com.galvonex.meeting.common.databinding.MeetingVsCallingBinding
import com.galvonex.meeting.common.helper.MeetingHelper
import com.galvonex.meeting.common.helper.MeetingToastHelper
import com.galvonex.utils.ImageRequest
import com.galvonex.utils.ShakeViewUtils

class MeetingCallingActivity: MelveNixFragmentActivity() {

    private lateinit var binding: MeetingActCallingNewBinding
    private var vsBinding: MeetingVsCallingBinding? = null
    private var calling: IMeetingCalling? = null
    private val callingViewModel by lazy {
        MeetingCallingViewModel.obtain(this)
    }
    private val toastHelper by lazy {
        MeetingToastHelper(this, R.dimen.meeting_common_toast_margin_bottom_phone)
    }

    /**
     * Held in a field because observeForever and removeObserver in onDestroy need the same
     * instance. The Boolean is ignored, so any change finishes the screen.
     */
    private val callingObserver = Observer<Boolean> { finishOnChange(this)}

    companion object {

        /**
         * 创建 Intent（Java 互操作）
         * 使用 @JvmStatic 注解让方法在 Java 中可以直接调用
         */
        @JvmStatic
        fun createIntent(context: Context?, calling: IMeetingCalling?): Intent {
            // FLAG_ACTIVITY_NEW_TASK lets start() work from a non-activity Context. The extra is
            // read back with getSerializableExtra.
            return Intent(context, MeetingCallingActivity::class.java).apply {
                putExtra("MEETING_CALLING", calling)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        /**
         * 启动会议呼叫界面（Java 互操作）
         */
        @JvmStatic
        fun start(context: Context, calling: IMeetingCalling?) {
            context.startActivity(createIntent(context, calling))
        }

    }

    // 屏蔽返回键
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = MeetingActCallingNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        UIutils.setFullScreen(this)
        UIutils.setStatusBarColorSkin(
            this, android.R.color.transparent,
            false
        )

        // setLayoutResource must come before inflate(), and the view that inflate() returns is
        // what MeetingVsCallingBinding binds.
        binding.p.setLayoutResource(R.layout.meeting_vs_calling)
        vsBinding = MeetingVsCallingBinding.bind(binding.p.inflate())

        // Without the extra there is nothing to show, so the screen finishes. Otherwise the view
        // model is bound before views, observers and clicks are set up.
        intent?.getSerializableExtra("MEETING_CALLING")?.let {
            calling = it as IMeetingCalling
            callingViewModel.bindCalling(calling!!)
            bindCallingInfo()
            observeViewModel()
            bindClickListeners()
        } ?: run {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        callingViewModel.getCloseLiveData().removeObserver(callingObserver)
        MeetingHelper.getInstance().clearPendingRoomId()
    }

    override fun onPause() {
        super.onPause()
        callingViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        callingViewModel.onResume()
    }

    private fun bindClickListeners() {
        vsBinding?.let { bd ->
            ShakeViewUtils.setAntiShakeClick(bd.k) {
                callingViewModel.reject(this)
            }

            ShakeViewUtils.setAntiShakeClick(bd.j) {
                callingViewModel.accept(this)
            }
        }
    }

    private fun observeViewModel() {
        // observeForever keeps delivering close events while the activity is stopped, so a close
        // in the background still finishes it. Toasts use lifecycle-aware observe and show only
        // while the activity is started.
        callingViewModel.getCloseLiveData().observeForever(callingObserver)

        callingViewModel.getToastLiveData().observe(this) { showToastMessage(it) }
    }

    /**
     * finish
     */
    private fun finishOnChange(act: MeetingCallingActivity){
        act.finish()
    }

    private fun bindCallingInfo() {
        calling?.let {
            ImageRequest.fromActivity(this)
                .circleCrop()
                .loadUrl(it.avatar)
                .into(binding.j)

            binding.l.text = it.name
            binding.m.text = it.department
            binding.o.text = it.title

            ImageRequest.fromActivity(this)
                .blur()
                .colorFilter(R.color.fcu4_95)
                .loadUrl(it.avatar)
                .into(binding.k)

            vsBinding?.let { bd ->
                bd.k.setText(it.rejectTextResId)
            }
        }
    }

    private fun showToastMessage(message: String) {
        toastHelper.showToast(message)
    }
}
