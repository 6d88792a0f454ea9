/*
 * Keeps one chat translation LiveData per ViewModel, created on first access and returned as
 * mutable, so callers can both set and observe it.
 */
package com.melvenix.android.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.im.chat.model.ChatContentTranslateModule

class ChatTranslateViewModel : ViewModel() {

    private val lazyChatTranslateLiveData by lazy { MutableLiveData<ChatContentTranslateModule>() }

    fun getChatTranslateLiveData(): MutableLiveData<ChatContentTranslateModule> = lazyChatTranslateLiveData
}
