package com.galvonex.newWorkbench.helper

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.util.SchemeUtil
import com.melvenix.client.databinding.FragmentWorkbenchHomeBinding
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.model.UserMedalBean
import com.galvonex.newWorkbench.model.UserScoreBean
import com.galvonex.newWorkbench.viewmodel.WorkbenchViewModel
import com.galvonex.newWorkbench.widget.HomeCustomAppWidget

/**
 * The overseas workbench header: it shows the user's points and medals in place of the
 * personal-portal entry, and its background fades in as the list scrolls.
 */
class OrtOverseasHelper private constructor(
    private val fragment: Fragment,
    private val viewModel: WorkbenchViewModel,
    private val root: View,
    private val binding: FragmentWorkbenchHomeBinding?
) {
    private var userScore: UserScoreBean? = null
    private var userMedal: UserMedalBean? = null

    companion object {
        @JvmStatic
        fun create(
            fragment: Fragment,
            viewModel: WorkbenchViewModel,
            root: View,
            lifecycleOwner: LifecycleOwner
        ): OrtOverseasHelper {
            YZJLog.debug("im-work", "OrtOverseasHelper.create owner=${lifecycleOwner.lifecycle.currentState}")
            return OrtOverseasHelper(fragment, viewModel, root, DataBindingUtil.getBinding(root))
        }
    }

    /**
     * The header starts transparent over the page background; the action text waits for the
     * points and medals.
     */
    fun resetTitleBackground() {
        root.setBackgroundColor(root.context.getColor(R.color.v10_background_common_2))
        val binding = binding ?: return
        binding.headerLayout.setBackgroundColor(Color.TRANSPARENT)
        binding.headerAction.text = ""
    }

    fun loadData() {
        viewModel.loadUserScore()
        viewModel.loadUserMedal()
    }

    fun observeUserData(owner: LifecycleOwner) {
        viewModel.userScore.observe(owner) { score ->
            userScore = score
            showUserData()
        }
        viewModel.userMedal.observe(owner) { medal ->
            userMedal = medal
            showUserData()
        }
    }

    /**
     * Points and medals are shown only where their switch is on; a tap opens the points page,
     * or the medal page when only medals are shown.
     */
    private fun showUserData() {
        val binding = binding ?: return
        val score = userScore?.takeIf { it.showFlag }
        val medal = userMedal?.takeIf { it.showFlag }
        val parts = ArrayList<String>()
        score?.let { parts.add(it.points.toString()) }
        medal?.let { parts.add(it.count.toString()) }
        binding.headerAction.text = parts.joinToString(" · ")
        val url = score?.moUrl?.takeIf { it.isNotEmpty() } ?: medal?.medalMoUrl?.takeIf { it.isNotEmpty() }
        if (url == null) {
            binding.headerAction.setOnClickListener(null)
            return
        }
        binding.headerAction.setOnClickListener {
            val activity = fragment.activity ?: return@setOnClickListener
            SchemeUtil.jumpTo(activity, url, score?.appId ?: medal?.appId, null, url)
        }
    }

    /**
     * The header background goes from transparent to opaque over the header's own height of
     * scrolling.
     */
    fun setupRecyclerViewScrollListener(recyclerView: RecyclerView) {
        val binding = binding ?: return
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val headerHeight = binding.headerLayout.height
                if (headerHeight <= 0) return
                val offset = recyclerView.computeVerticalScrollOffset()
                val alpha = (offset.coerceAtMost(headerHeight) * 255) / headerHeight
                val color = root.context.getColor(R.color.v10_background_common_2)
                binding.headerLayout.setBackgroundColor((color and 0x00FFFFFF) or (alpha shl 24))
            }
        })
    }

    /**
     * The widget lets the page background show through.
     */
    fun setupCustomAppWidgetBackground(widget: HomeCustomAppWidget, activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        widget.setBackgroundColor(Color.TRANSPARENT)
    }
}
