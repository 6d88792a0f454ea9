/*
 * Shows a centred horizontal label and progress indicator for one of three pull-to-refresh states.
 * Assigning state re-renders only when the value changes, and applyState picks the label text by
 * key and shows an indeterminate progress only while loading.
 */
package com.galvonex.zhiji.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.melvenix.client.databinding.ViewZhijiPullRefreshBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel

class ZhijiPullRefreshView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ViewZhijiPullRefreshBinding

    /**
     * Equal assignments are skipped, so repeated updates with the same state do no work.
     */
    var state: State = State.PULLING
        set(value) {
            if (field == value) return
            field = value
            applyState()
        }

    enum class State { PULLING, READY, LOADING }

    init {
        binding = ViewZhijiPullRefreshBinding.inflate(LayoutInflater.from(context), this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setBackgroundColor(0)
        // The initial PULLING value never passes through the setter, so the first render is done
        // here.
        applyState()
    }

    private fun applyState() {
        when (state) {
            State.PULLING -> {
                binding.tvLabel.text =
                    FlutterMultiLangModel.getTextByKey("zhiji_material_pull_refresh_pulling")
                binding.progress.visibility = View.GONE
                // Indeterminate mode is switched off whenever the indicator is hidden.
                binding.progress.isIndeterminate = false
            }
            State.READY -> {
                binding.tvLabel.text =
                    FlutterMultiLangModel.getTextByKey("zhiji_material_pull_refresh_ready")
                binding.progress.visibility = View.GONE
                binding.progress.isIndeterminate = false
            }
            State.LOADING -> {
                binding.tvLabel.text =
                    FlutterMultiLangModel.getTextByKey("zhiji_material_pull_refresh_loading")
                binding.progress.visibility = View.VISIBLE
                binding.progress.isIndeterminate = true
            }
        }
    }

    companion object
}
