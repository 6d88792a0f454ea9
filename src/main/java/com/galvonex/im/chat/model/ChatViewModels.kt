/*
 * Fetches the chat screen's view models from one ViewModelProvider scoped to chatView and gives
 * each one a reference to it. The group and banner models are fetched on construction, while the
 * received-message model is fetched on first access to recMsgViewModel.
 */
package com.galvonex.im.chat.model

import androidx.lifecycle.ViewModelProvider
import com.melvenix.android.ui.abstractview.IChatView

class ChatViewModels(private val chatView: IChatView) {
    private val recMsgViewModelLazy =
        lazy {
            ViewModelProvider(chatView).get(RecMsgViewModel::class.java).also {
                it.chatView = chatView
            }
        }
    val groupViewModel = ViewModelProvider(chatView).get(GroupViewModel::class.java).also {
        it.chatView = chatView
    }
    val chatBannerViewModel = ViewModelProvider(chatView).get(ChatBannerViewModel::class.java).also {
        it.chatView = chatView
    }

    val recMsgViewModel: RecMsgViewModel
        get() = recMsgViewModelLazy.value
}
