/*
 * Maps a dialog dismiss to hiding the WebImpl bottom sheet; nothing happens when
 * bottomSheetControl is null.
 */
package com.galvonex.web.ui

import com.galvonex.utils.dialog.IBaseDialogInterface

internal class WebImplDialogInterface(private val webImpl: WebImpl) : IBaseDialogInterface {
    override fun dismiss() {
        webImpl.bottomSheetControl?.hideBottomSheet()
    }
}
