/*
 * Presents a full-screen folder picker for moving a set of message ids into a chosen folder,
 * optionally hiding one folder from the list. newInstance stores the ids and the excluded folder
 * id in the arguments. onViewCreated builds the repository and the adapter, then loadFolders
 * fetches, filters and shows the folders. Tapping a folder posts its id together with the message
 * ids to the parent fragment's child fragment manager under zhiji_move_to_folder, then dismisses
 * the dialog. The create button opens a name dialog; a valid name creates a folder and reloads the
 * list.
 */
package com.galvonex.zhiji.ui.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.zhiji.adapter.ZhijiFolderAdapter
import com.galvonex.zhiji.model.ZhijiFolder
import com.galvonex.zhiji.model.ZhijiRepositoryResult
import com.galvonex.zhiji.repository.ZhijiRepository
import com.galvonex.zhiji.util.ZhijiFolderNameValidator
import kotlinx.coroutines.launch

/**
 * 移动到文件夹选择对话框
 * 支持选择文件夹/新建文件夹
 */
class ZhijiMoveToFolderDialog : DialogFragment() {
    companion object {
        /**
         * A null excludeFolderId leaves the key out of the bundle. loadFolders then reads
         * Long.MIN_VALUE and filters nothing out.
         */
        fun newInstance(msgIds: List<String>, excludeFolderId: Long?) =
            ZhijiMoveToFolderDialog().apply {
                arguments = bundleOf().apply {
                    putStringArrayList("arg_msg_ids", ArrayList(msgIds))
                    excludeFolderId?.let { putLong("arg_exclude_folder_id", it) }
                }
            }
    }

    /**
     * Both fields are set in onViewCreated, so loadFolders and onFolderNameEntered must run only
     * after it.
     */
    private lateinit var repository: ZhijiRepository
    private lateinit var adapter: ZhijiFolderAdapter

    override fun getTheme() = R.style.ZhijiAddMaterialDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AppCompatDialog(requireContext(), theme).apply {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_zhiji_move_to_folder, container, false)

    /**
     * The window fills the full width and height, has a transparent background and dims what lies
     * behind it by 30%.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setDimAmount(0.3f)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new repository is built each time the view is created, from the application rather
        // than the activity.
        repository = ZhijiRepository(requireActivity().application)

        view.findViewById<TextView>(R.id.tvTitle).text =
            FlutterMultiLangModel.getTextByKey("zhiji_material_move_to")
        view.findViewById<TextView>(R.id.btnCreateFolder).text =
            FlutterMultiLangModel.getTextByKey("create_directory")

        view.findViewById<View>(R.id.btnClose).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The click callback sends a tapped folder to returnSelectedFolder.
        adapter = ZhijiFolderAdapter(
          false, { folder -> returnSelectedFolder(folder) }
        )
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ZhijiMoveToFolderDialog.adapter
        }

        // 新建文件夹
        view.findViewById<View>(R.id.btnCreateFolder).setOnClickListener {
            showCreateFolderDialog()
        }

        // 加载文件夹列表
        loadFolders()
    }

    private fun loadFolders() {
        // The request runs in the view lifecycle scope, so it is cancelled if the view is
        // destroyed before the request returns.
        viewLifecycleOwner.lifecycleScope.launch {
            // Only one request is made, with the arguments 1 and 50, so the list shows only what
            // that single response returns.
            when (val result = repository.getFolderList(1, 50, null, null)) {
                is ZhijiRepositoryResult.Success -> {
                    val excludeFolderId =
                        arguments?.getLong("arg_exclude_folder_id", Long.MIN_VALUE)
                    // If the data payload is null, or its record list is null, the dialog shows an
                    // empty list instead of failing.
                    val records = result.data?.records ?: emptyList()
                    // 排除当前文件夹
                    val filtered = records.filter {
                        excludeFolderId == null || excludeFolderId == Long.MIN_VALUE || it.id != excludeFolderId
                    }
                    adapter.submitFolders(filtered)
                }

                is ZhijiRepositoryResult.Error -> {
                    // An error only shows the repository's message; the list keeps whatever it was
                    // showing before.
                    ToastUtils.showShortToastText(requireContext(), result.message)
                }
            }
        }
    }

    private fun returnSelectedFolder(folder: ZhijiFolder) {
        // The host must be a fragment listening for zhiji_move_to_folder on its child manager.
        // msg_ids is the list given to newInstance, or null if the arguments are missing.
        requireParentFragment().childFragmentManager.setFragmentResult(
            "zhiji_move_to_folder", bundleOf(
                "folder_id" to folder.id,
                "msg_ids" to arguments?.getStringArrayList("arg_msg_ids")
            )
        )
        dismissAllowingStateLoss()
    }

    private fun showCreateFolderDialog() {
        val tag = "zhiji_folder_name"
        // The tag check stops a second name dialog from opening while one is already attached.
        if (childFragmentManager.findFragmentByTag(tag) != null) return
        ZhijiFolderNameDialog.createRenameDialog().apply {
            // The entered name is passed to onFolderNameEntered in this dialog.
            setOnResultListener { name ->
                onFolderNameEntered(name)
            }
        }.show(childFragmentManager, tag)
    }

    private fun onFolderNameEntered(name: String) {
        // Whitespace is trimmed first, so a name made only of spaces counts as empty, and the
        // trimmed text is what gets validated and created.
        val trimmed = name.trim()
        if (trimmed.isEmpty()) {
            ToastUtils.showShortToastText(
                requireContext(), FlutterMultiLangModel.getTextByKey(
                    "zhiji_material_input_folder_name"
                )
            )
            return
        }
        // Any name that ZhijiFolderNameValidator rejects gets the too-long message.
        if (!ZhijiFolderNameValidator.isValidName(trimmed)) {
            ToastUtils.showShortToastText(
                requireContext(), FlutterMultiLangModel.getTextByKey(
                    "zhiji_material_folder_name_too_long"
                )
            )
            return
        }
        // If creation fails, its message is shown and the reload is skipped.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = repository.createFolder(trimmed, null)
            if (!result.success) {
                ToastUtils.showShortToastText(requireContext(), result.message)
                return@launch
            }
            // The reload fetches the whole list again so the new folder appears, still filtered by
            // the excluded id.
            loadFolders()
        }
    }
}
