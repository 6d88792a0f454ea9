package com.galvonex.zhiji.util

import android.text.InputFilter

/**
 * The length limit of a knowledge folder's name: the input stops there, and a longer name (pasted
 * or passed in) is refused.
 */
object ZhijiFolderNameValidator {
    private const val MAX_NAME_LENGTH = 50

    fun createFilter(): InputFilter = InputFilter.LengthFilter(MAX_NAME_LENGTH)

    fun isValidName(name: String): Boolean = name.length <= MAX_NAME_LENGTH
}
