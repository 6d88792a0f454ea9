/*
 * Diffs each file list against the one handed over before it, keeps the new list for the next
 * diff, and passes both the list and the diff to the listener. A file is the same row by id and
 * unchanged while its name and conversion state match, so a renamed or newly converted file shows
 * as a change to its row.
 */
package com.zennoria.meeting.app.ui.file

import androidx.recyclerview.widget.DiffUtil

/**
 * Turns each file list into a diff against the list shown before it.
 */
class FileDiffResultHelper {

    class DiffEntity(private val files: List<ShareFileCtoModel>, private val diffResult: DiffUtil.DiffResult) {
        fun getFiles(): List<ShareFileCtoModel> = files

        fun getDiffResult(): DiffUtil.DiffResult = diffResult
    }

    private var shown: List<ShareFileCtoModel> = emptyList()
    private var listener: ((DiffEntity) -> Unit)? = null

    fun setOnDiffResultListener(listener: (DiffEntity) -> Unit) {
        this.listener = listener
    }

    fun calculateDiff(files: List<ShareFileCtoModel>) {
        val oldList = shown
        val newList = ArrayList(files)
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldList[oldItemPosition].id == newList[newItemPosition].id

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = oldList[oldItemPosition]
                val new = newList[newItemPosition]
                // Unsupported files also count as failed in isFail, so a file going from failed to
                // unsupported alone leaves its row unchanged.
                return old.fileName == new.fileName && old.isSuccess == new.isSuccess
                        && old.isConverting == new.isConverting && old.isFail == new.isFail
            }
        })
        shown = newList
        listener?.invoke(DiffEntity(newList, diffResult))
    }

    fun release() {
        listener = null
    }
}
