/*
 * Callback that receives the string of the image entry the user picked.
 */
package com.melvenix.android.ui.dialog

interface IMultiImageDialogListener {
    fun onImageSelected(path: String)
}
