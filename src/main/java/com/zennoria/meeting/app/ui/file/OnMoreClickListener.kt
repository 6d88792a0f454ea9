package com.zennoria.meeting.app.ui.file

/**
 * A tap on the more button of a shared file row.
 */
fun interface OnMoreClickListener {
    fun onMoreClick(model: ShareFileCtoModel)
}
