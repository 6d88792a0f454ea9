/*
 * Shows a form of three import toggles (favorites, file assistant and signature) and a one-month
 * or three-month range for favorites and file assistant, with all form state held in
 * ZhijiImportViewModel. Clicks call the viewmodel's setters, and the viewmodel's form LiveData
 * then redraws every icon, so the screen only mirrors viewmodel state. The parent fragment, or
 * failing that the activity, may act as Callback for back presses and progress, and as
 * ZhijiImportChromeHost, which is told on each form change whether a submit is possible or
 * running. The public submit() forwards to the viewmodel only when the current form reports
 * canSubmit.
 */
package com.galvonex.zhiji.ui.importer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melvenix.client.databinding.FragmentZhijiImportBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.zhiji.contract.ZhijiImportChromeHost
import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiImportTimeRange
import com.galvonex.zhiji.viewmodel.ZhijiImportViewModel

class ZhijiImportFragment : Fragment() {

    companion object {
        fun newInstance(): ZhijiImportFragment {
            return ZhijiImportFragment()
        }
    }

    /**
     * Either the parent fragment or the host activity implements this. onBack fires both for a
     * system back press and for goBack(). onProgress receives every progress value the viewmodel
     * emits, null included.
     */
    interface Callback {
        fun onBack()
        fun onProgress(progress: ZhijiImportProgress?)
    }

    /**
     * Non-null only between onCreateView and onDestroyView. It is cleared there so the fragment
     * holds no views after they are destroyed.
     */
    private var binding: FragmentZhijiImportBinding? = null
    private lateinit var viewModel: ZhijiImportViewModel
    private var callback: Callback? = null
    private var chromeHost: ZhijiImportChromeHost? = null
    /**
     * True only while the form observer repaints icons. Every click listener returns early while
     * it is set.
     */
    private var isPopulatingForm = false

    /**
     * Throws if read outside the view lifecycle, when binding is null. This includes listeners or
     * observers firing after onDestroyView.
     */
    private val safeBinding: FragmentZhijiImportBinding
        get() = binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the activity. An embedding host fragment therefore
        // gets the events even if the activity also implements the interface. With neither, events
        // are dropped.
        callback = when {
            parentFragment is Callback -> parentFragment as Callback
            context is Callback -> context as Callback
            else -> null
        }
        chromeHost = when {
            parentFragment is ZhijiImportChromeHost -> parentFragment as ZhijiImportChromeHost
            context is ZhijiImportChromeHost -> context as ZhijiImportChromeHost
            else -> null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentZhijiImportBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so form state survives configuration changes but not removal of
        // the fragment.
        viewModel = ViewModelProvider(this)[ZhijiImportViewModel::class.java]
        return safeBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle owner, so it is removed along with the view. Because it is
        // always enabled, it takes every back press while the view exists. If no callback is
        // attached, the press does nothing.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    callback?.onBack()
                }
            }
        )
        bindClicks()
        observeViewModel()
    }

    fun goBack() {
        callback?.onBack()
    }

    fun submit() {
        // A form that has not been emitted yet counts as not submittable.
        if (viewModel.formLiveData.value?.canSubmit == true) {
            viewModel.submit()
        }
    }

    private fun observeViewModel() {
        viewModel.formLiveData.observe(viewLifecycleOwner) { form ->
            isPopulatingForm = true
            // The guard flag wraps only the icon writes. Chrome and enabled state are pushed after
            // the flag is cleared.
            setCheckIcon(safeBinding.ivFavoritesCheck, form.favoritesEnabled)
            setCheckIcon(safeBinding.ivFileAssistantCheck, form.fileAssistantEnabled)
            setCheckIcon(safeBinding.ivSignatureCheck, form.signatureEnabled)
            setTimeRangeIcons(
                safeBinding.ivFavoritesThreeMonths,
                safeBinding.ivFavoritesOneMonth,
                form.favoritesTimeRange
            )
            setTimeRangeIcons(
                safeBinding.ivFileAssistantThreeMonths,
                safeBinding.ivFileAssistantOneMonth,
                form.fileAssistantTimeRange
            )
            isPopulatingForm = false
            // Sent on every form emission, so the host's submit control follows canSubmit and
            // isSubmitting.
            chromeHost?.updateChromeState(form.canSubmit, form.isSubmitting)
            // While a submit is running, every toggle and range row is disabled and dimmed.
            setFormEnabled(!form.isSubmitting)
        }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
        // Each progress value goes straight to the callback; nothing is kept here.
        viewModel.progressLiveData.observe(viewLifecycleOwner) { progress ->
            callback?.onProgress(progress)
        }
    }

    private fun bindClicks() {
        // Labels are filled once per view from the multi-language lookup by key. The month keys
        // are shared by both range sections.
        setLabels()
        safeBinding.favoritesCheckbox.setOnClickListener {
            if (isPopulatingForm) {
                return@setOnClickListener
            }
            // A toggle sends the inverse of the viewmodel's current value, not of the icon. With
            // no form emitted yet, the click is ignored. For example, favoritesEnabled true sends
            // toggleFavorites(false).
            val currentState = viewModel.formLiveData.value ?: return@setOnClickListener
            viewModel.toggleFavorites(!currentState.favoritesEnabled)
        }

        safeBinding.fileAssistantCheckbox.setOnClickListener {
            if (isPopulatingForm) {
                return@setOnClickListener
            }
            val currentState = viewModel.formLiveData.value ?: return@setOnClickListener
            viewModel.toggleFileAssistant(!currentState.fileAssistantEnabled)
        }

        safeBinding.signatureCheckbox.setOnClickListener {
            if (isPopulatingForm) {
                return@setOnClickListener
            }
            val currentState = viewModel.formLiveData.value ?: return@setOnClickListener
            viewModel.toggleSignature(!currentState.signatureEnabled)
        }

        // Range rows send a fixed value, not a toggle. Tapping an already selected row therefore
        // sends the same range again. Rows stay clickable even when their section's toggle is off.
        safeBinding.rowFavoritesThreeMonths.setOnClickListener {
            if (isPopulatingForm) {
                return@setOnClickListener
            }
            viewModel.setFavoritesTimeRange(ZhijiImportTimeRange.LAST_THREE_MONTH)
        }

        safeBinding.rowFavoritesOneMonth.setOnClickListener {
            if (isPopulatingForm) {
                return@setOnClickListener
            }
            viewModel.setFavoritesTimeRange(ZhijiImportTimeRange.LAST_MONTH)
        }

        safeBinding.rowFileAssistantThreeMonths.setOnClickListener {
            if (isPopulatingForm) {
                return@setOnClickListener
            }
            viewModel.setFileAssistantTimeRange(ZhijiImportTimeRange.LAST_THREE_MONTH)
        }

        safeBinding.rowFileAssistantOneMonth.setOnClickListener {
            if (isPopulatingForm) {
                return@setOnClickListener
            }
            viewModel.setFileAssistantTimeRange(ZhijiImportTimeRange.LAST_MONTH)
        }
    }

    private fun setLabels() {
        safeBinding.tvImportStorageDesc.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_import_storage_new_desc")
        safeBinding.tvFavoritesTitle.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_tt_collection")
        safeBinding.tvFavoritesAction.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_import_tt_collection")
        safeBinding.tvFavoritesThreeMonths.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_three_months")
        safeBinding.tvFavoritesOneMonth.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_month")
        safeBinding.tvFileAssistantTitle.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_file_transfer")
        safeBinding.tvFileAssistantAction.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_import_file_transfer")
        safeBinding.tvFavoritesActionSubtitle.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_favorites_default_desc")
        safeBinding.tvFileAssistantSubtitle.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_file_transfer_default_desc")
        safeBinding.tvFileAssistantThreeMonths.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_three_months")
        safeBinding.tvFileAssistantOneMonth.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_month")
        safeBinding.tvSignatureTitle.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_tt_signature")
        safeBinding.tvSignatureAction.text =
            FlutterMultiLangModel.getTextByKey("zhiji_import_import_signature")
    }

    /**
     * Top-level toggles use the main-item drawables; range rows use the sub-item ones.
     */
    private fun setCheckIcon(imageView: ImageView, selected: Boolean) {
        imageView.setImageResource(
            if (selected) R.drawable.ai_zhiji_main_item_selected else R.drawable.ai_zhiji_main_item_unselect
        )
    }

    /**
     * Both icons are derived from one value, so at most one row shows as selected. Any range other
     * than these two leaves both unselected.
     */
    private fun setTimeRangeIcons(
        threeMonthsView: ImageView,
        oneMonthView: ImageView,
        timeRange: ZhijiImportTimeRange
    ) {
        threeMonthsView.setImageResource(
            if (timeRange == ZhijiImportTimeRange.LAST_THREE_MONTH) {
                R.drawable.ai_zhiji_sub_item_selected
            } else {
                R.drawable.ai_zhiji_sub_item_unselect
            }
        )
        oneMonthView.setImageResource(
            if (timeRange == ZhijiImportTimeRange.LAST_MONTH) {
                R.drawable.ai_zhiji_sub_item_selected
            } else {
                R.drawable.ai_zhiji_sub_item_unselect
            }
        )
    }

    /**
     * Range rows are disabled one by one but dimmed through their sub containers. Enabled views
     * use alpha 1, disabled ones 0.5.
     */
    private fun setFormEnabled(enabled: Boolean) {
        safeBinding.favoritesCheckbox.isEnabled = enabled
        safeBinding.fileAssistantCheckbox.isEnabled = enabled
        safeBinding.signatureCheckbox.isEnabled = enabled
        safeBinding.rowFavoritesThreeMonths.isEnabled = enabled
        safeBinding.rowFavoritesOneMonth.isEnabled = enabled
        safeBinding.rowFileAssistantThreeMonths.isEnabled = enabled
        safeBinding.rowFileAssistantOneMonth.isEnabled = enabled
        val alpha = if (enabled) 1f else 0.5f
        safeBinding.favoritesCheckbox.alpha = alpha
        safeBinding.fileAssistantCheckbox.alpha = alpha
        safeBinding.signatureCheckbox.alpha = alpha
        safeBinding.favoritesSubContainer.alpha = alpha
        safeBinding.fileAssistantSubContainer.alpha = alpha
    }
}
