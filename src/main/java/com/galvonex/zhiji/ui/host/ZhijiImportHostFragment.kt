/*
 * Hosts a `ZhijiImportFragment` as a child, under a header with back and done buttons, and acts as
 * that child's callback and chrome host. The header buttons look up the child by tag and forward
 * to its `goBack` and `submit`. The child reports back through `onBack`, `onProgress` and
 * `updateChromeState`. When the import submits, the result either goes back to the calling
 * activity as a result intent or is sent through `ZhijiRouter`, depending on a boolean argument
 * set in `newInstance`. The fragment then leaves the screen in a way chosen by the type of the
 * host activity.
 */
package com.galvonex.zhiji.ui.host

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.UIutils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.zhiji.contract.ZhijiImportChromeHost
import com.galvonex.zhiji.entry.ZhijiRouter
import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.ui.importer.ZhijiImportActivity
import com.galvonex.zhiji.ui.importer.ZhijiImportFragment

class ZhijiImportHostFragment : KDBaseFragment(), ZhijiImportFragment.Callback, ZhijiImportChromeHost {

    companion object {
        fun newInstance(deliverResultToActivity: Boolean): ZhijiImportHostFragment {
            return ZhijiImportHostFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("arg_deliver_result_to_activity", deliverResultToActivity)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_zhiji_import_host, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Padding the header for the status bar and listening for navigation-bar insets keep the
        // content clear of system bars.
        UIutils.applyStatusBarPadding(requireActivity(), view.findViewById(R.id.layoutHeader))
        applyWindowInsets(view)
        view.findViewById<TextView>(R.id.tvTitle).text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_title")
        view.findViewById<TextView>(R.id.tvDone).text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_complete")
        view.findViewById<TextView>(R.id.tvImporting).text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_importing")
        view.findViewById<View>(R.id.tvBack).setOnClickListener { onBackButtonClick(it) }
        view.findViewById<View>(R.id.tvDone).setOnClickListener { onDoneButtonClick(it) }
        // After recreation the fragment manager restores the child itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    ZhijiImportFragment.newInstance(),
                    "zhiji_import_fragment"
                )
                .commitNow()
        }
    }

    override fun onBack() {
        handleBack()
    }

    override fun onProgress(progress: ZhijiImportProgress?) {
        // A missing argument reads as false, so the default path sends the result through the
        // router.
        if (arguments?.getBoolean("arg_deliver_result_to_activity", false) == true) {
            activity?.setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra("extra_import_submitted", true)
                    .putExtra("extra_import_progress", progress)
            )
            // This path returns before `handleBack`, because finishing the activity already closes
            // the screen.
            activity?.finish()
            return
        }
        ZhijiRouter.sendImportResult(requireActivity(), progress)
        handleBack()
    }

    /**
     * Each call resets the done button's color and text and re-enables the back button fully,
     * whatever state they were in before.
     */
    override fun updateChromeState(doneEnabled: Boolean, submitting: Boolean) {
        view?.findViewById<View>(R.id.importSubmitLoadingOverlay)?.visibility =
            if (submitting) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.tvDone)?.apply {
            isEnabled = doneEnabled
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (doneEnabled) R.color.zhiji_text_secondary else R.color.zhiji_text_deleted_title
                )
            )
            text = FlutterMultiLangModel.getTextByKey("zhiji_import_complete")
        }
        view?.findViewById<View>(R.id.tvBack)?.apply {
            isEnabled = true
            alpha = 1f
        }
    }

    /**
     * Fold-screen activities take a key-back dispatch and the import activity is finished
     * directly. Any other activity goes through its back-pressed dispatcher. A detached fragment
     * does nothing.
     */
    private fun handleBack() {
        val currentActivity = activity ?: return
        if (currentActivity is BaseFoldActivity) {
            currentActivity.dispatchKeyBackEvent(false, null)
        } else if (currentActivity is ZhijiImportActivity) {
            currentActivity.finish()
        } else {
            currentActivity.onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Returns null if no child carries the tag or it is of another type, so the button clicks then
     * have no effect.
     */
    private fun findImportFragment(): ZhijiImportFragment? {
        return childFragmentManager.findFragmentByTag("zhiji_import_fragment") as? ZhijiImportFragment
    }

    private fun onBackButtonClick(view: View) {
        findImportFragment()?.goBack()
    }

    private fun onDoneButtonClick(view: View) {
        findImportFragment()?.submit()
    }

    private fun applyWindowInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Only the bottom padding is replaced, with the navigation-bar height. The other sides
            // keep their current padding.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }
}
