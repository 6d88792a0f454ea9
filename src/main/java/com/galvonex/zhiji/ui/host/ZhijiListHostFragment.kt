/*
 * Hosts a list screen under a fixed header and stacks folder pages as child fragments on top of a
 * root list. The child fragment manager's back stack holds the folder pages, and a back callback
 * pops them only while that stack is non-empty. Import results arrive by two paths: an activity
 * result launched from here, and a fragment result posted to the parent manager. Both paths hand
 * the outcome to whichever list page is showing. The host service comes from the activity when the
 * activity owns one, and child fragments can read it through getHostService.
 */
package com.galvonex.zhiji.ui.host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.UIutils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.zhiji.contract.DefaultZhijiHostService
import com.galvonex.zhiji.contract.ZhijiHostService
import com.galvonex.zhiji.contract.ZhijiHostServiceOwner
import com.galvonex.zhiji.contract.ZhijiListChromeHost
import com.galvonex.zhiji.contract.ZhijiListPageNavigator
import com.galvonex.zhiji.entry.ZhijiEntry
import com.galvonex.zhiji.entry.ZhijiRouter
import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.ui.list.ZhijiListFragment

class ZhijiListHostFragment : KDBaseFragment(), ZhijiHostServiceOwner,
    ZhijiListPageNavigator, ZhijiListChromeHost {

    /**
     * Set in onAttach before any child fragment can ask for it; reading it earlier throws.
     */
    private lateinit var hostService: ZhijiHostService
    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the result API requires. Successful results go to onImportResult(ActivityResult).
     */
    private val importLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onImportResult(result) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reuses the activity's service when the activity is a ZhijiHostServiceOwner; any other
        // activity gets a fresh DefaultZhijiHostService.
        hostService = (context as? ZhijiHostServiceOwner)?.getHostService() ?: DefaultZhijiHostService(context)
    }

    override fun getHostService(): ZhijiHostService {
        return hostService
    }

    // Pops folder pages pushed onto the child back stack
    private val folderBackCallback = object : OnBackPressedCallback(false) {
        // Starts disabled. Only the back stack checks below turn it on, so a system back press
        // reaches the activity when no folder page is open.
        override fun handleOnBackPressed() {
            childFragmentManager.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Second import path, bound to this fragment's lifecycle. The bundle uses the KEY_
        // constants, while the activity result uses the EXTRA_ constants.
        parentFragmentManager.setFragmentResultListener(
            REQUEST_KEY_IMPORT_RESULT,
            this
        ) { _, bundle -> onImportResult(bundle) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View{
        return inflater.inflate(R.layout.fragment_zhiji_list_host, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutHeader = view.findViewById<View>(R.id.layoutHeader)
        UIutils.applyStatusBarPadding(
            requireActivity(),
            layoutHeader
        )
        // Sets only the bottom padding from the navigation bar. The header's top padding is set
        // separately just above.
        ViewCompat.setOnApplyWindowInsetsListener(view) { rootView, insets ->
            applyNavigationBarInsets(rootView, insets)
        }

        view.findViewById<TextView>(R.id.tvTitle).text =
            FlutterMultiLangModel.getTextByKey("zhiji_material_title")
        view.findViewById<TextView>(R.id.tvManage).text =
            FlutterMultiLangModel.getTextByKey("zhiji_material_manage")

        view.findViewById<View>(R.id.tvBack).setOnClickListener { onBackClicked() }
        view.findViewById<View>(R.id.tvManage).setOnClickListener { onManageClicked() }

        // On recreation the child manager restores the list and folder pages itself. Adding here
        // again would stack a duplicate root list.
        if (savedInstanceState == null) {
            // commitNow makes the tagged root list findable at once, which navigateToFolder and
            // findListFragment depend on.
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    ZhijiListFragment.create(
                        arguments?.getString(ARG_FILTER),
                        arguments?.getString(ARG_SOURCE)
                    ),
                    FRAGMENT_TAG_LIST
                )
                .commitNow()
        }

        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, folderBackCallback)
        childFragmentManager.addOnBackStackChangedListener { updateBackCallback() }
        // Covers a restore that brings folder entries back before any back stack change fires.
        folderBackCallback.isEnabled = childFragmentManager.backStackEntryCount > 0
    }

    override fun navigateToFolder(folderId: Long, title: String) {
        // Does nothing until the root list exists.
        val listFragment = findListFragment() ?: return
        val folderTag = folderTag(folderId)
        // Ignores a second tap on a folder that is already open. For example, folder 42 maps to
        // the tag "zhiji_folder_42".
        if (childFragmentManager.findFragmentByTag(folderTag) != null) return
        // Hides the root list and adds the folder page on top. Popping this entry removes the page
        // and shows the root list again.
        childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .hide(listFragment)
            .add(
                R.id.container,
                ZhijiListFragment.create(
                    parentFolderId = folderId,
                    parentFolderTitle = title
                ),
                folderTag
            )
            .addToBackStack(BACK_STACK_FOLDER)
            .commit()
        // commit runs later, so the listener would not enable the callback in time for an
        // immediate back press.
        folderBackCallback.isEnabled = true
    }

    // Opens the import page unless the router already handled it
    override fun navigateBack() {
        // Returns without doing anything once the fragment is detached.
        val activity = activity ?: return
        // When the router reports that it opened the fold page, no result comes back through
        // importLauncher.
        if (ZhijiRouter.openImportFoldPage(activity)) return
        importLauncher.launch(
            ZhijiEntry.createImportIntent(requireContext())
        )
    }

    override fun setTitle(title: String) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    private fun onBackClicked() {
        // Closes the top folder page first. With no folder pages the callback is disabled, so the
        // dispatcher call below skips it and goes to the activity.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else if (activity is BaseFoldActivity) {
            (activity as BaseFoldActivity).dispatchKeyBackEvent(false, null)
        } else {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun onManageClicked() {
        // Acts on the page the user sees, which is a folder page when one is open, otherwise the
        // root list.
        findVisibleListFragment()?.toggleSelectionMode()
        SensorsManager.VoiceAssistantModule.trackFunctionClick(VALUE_FUNC_FULL_NAME, VALUE_FUNTION_MANAGER_NAME)
    }

    private fun onImportResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        // Needs both RESULT_OK and a true submitted flag. A missing progress extra, or one of
        // another type, gives null and is still reported.
        if (result.data?.getBooleanExtra(EXTRA_IMPORT_SUBMITTED, false) != true) return
        val progress = result.data?.getSerializableExtra(EXTRA_IMPORT_PROGRESS) as? ZhijiImportProgress
        findVisibleListFragment()?.onImportFinished(true, progress)
    }

    private fun onImportResult(bundle: Bundle) {
        // A missing submitted flag counts as false, so nothing is reported.
        if (!bundle.getBoolean(KEY_IMPORT_SUBMITTED, false)) return
        val progress = bundle.getSerializable(KEY_IMPORT_PROGRESS) as? ZhijiImportProgress
        findVisibleListFragment()?.onImportFinished(true, progress)
    }

    private fun findListFragment(): ZhijiListFragment? {
        return childFragmentManager.findFragmentByTag(FRAGMENT_TAG_LIST) as? ZhijiListFragment
    }

    private fun findVisibleListFragment(): ZhijiListFragment? {
        // fragments keeps the order pages were added, so the last visible one is the most recently
        // opened folder. The hidden root list is skipped, and it is used only when no page
        // qualifies.
        return childFragmentManager.fragments
            .filterIsInstance<ZhijiListFragment>()
            .lastOrNull { it.isVisible && !it.isHidden }
            ?: findListFragment()
    }

    private fun folderTag(folderId: Long): String = "$FRAGMENT_TAG_FOLDER$folderId"

    private fun updateBackCallback() {
        // Runs after every push or pop, so the callback is enabled exactly while folder entries
        // remain.
        folderBackCallback.isEnabled = childFragmentManager.backStackEntryCount > 0
    }

    private fun applyNavigationBarInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Only the bottom inset is applied, and it replaces any bottom padding set in the layout.
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            bottomInset
        )
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    companion object {
        private const val FRAGMENT_TAG_LIST = "zhiji_list_fragment"
        private const val FRAGMENT_TAG_FOLDER = "zhiji_folder_"
        private const val BACK_STACK_FOLDER = "zhiji_folder"
        private const val VALUE_FUNC_FULL_NAME = "\u667a\u8bb0"
        private const val VALUE_FUNTION_MANAGER_NAME = "\u6279\u91cf\u7ba1\u7406"
        private const val ARG_FILTER = "arg_filter"
        private const val ARG_SOURCE = "arg_source"
        private const val REQUEST_KEY_IMPORT_RESULT = "zhiji_import_result"
        private const val EXTRA_IMPORT_SUBMITTED = "extra_import_submitted"
        private const val EXTRA_IMPORT_PROGRESS = "extra_import_progress"
        private const val KEY_IMPORT_SUBMITTED = "key_import_submitted"
        private const val KEY_IMPORT_PROGRESS = "key_import_progress"

        /**
         * Null values are stored as they are, and the list fragment receives them as null.
         */
        fun createArguments(filter: String?, source: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_FILTER, filter)
            bundle.putString(ARG_SOURCE, source)
            return bundle
        }

        /**
         * Use this instead of the constructor so the filter and source reach the root list on
         * first creation.
         */
        fun newInstance(filter: String?, source: String?): ZhijiListHostFragment {
            val fragment = ZhijiListHostFragment()
            fragment.arguments = createArguments(filter, source)
            return fragment
        }
    }

    /**
     * Called by the list pages. The manage label switches to the cancel text while selection mode
     * is on.
     */
    override fun updateChromeState(showManage: Boolean, selectionMode: Boolean) {
        view?.findViewById<View>(R.id.tvManage)?.visibility = if (showManage) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.tvManage)?.text = FlutterMultiLangModel.getTextByKey(
            if (selectionMode) "zhiji_material_cancel" else "zhiji_material_manage"
        )
    }

}
