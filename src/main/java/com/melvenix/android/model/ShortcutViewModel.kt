/*
 * Holds shortcut state for ShortCutModel. Two public LiveData signals are posted by the shortcut
 * callbacks. Private StateFlows hold a label, a list and loading/updating flags, and data classes
 * describe shortcut entries. The companion factory builds the instance that ViewModelProvider
 * keeps for each store owner.
 */
package com.melvenix.android.model

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShortcutViewModel : ViewModel() {

    /**
     * The label starts as "未知" until something replaces it.
     */
    private val labelState = MutableStateFlow<String>("未知")
    private val labelFlow = labelState.asStateFlow()

    private val mutableListState = MutableStateFlow<ListState>(ListState())
    private val listFlow = mutableListState.asStateFlow()

    private var loadingState = MutableStateFlow<Boolean>(false)
    private var updatingState = MutableStateFlow<Boolean>(false)
    private var loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()
    private var updatingFlow: StateFlow<Boolean> = updatingState.asStateFlow()

    /**
     * Both LiveData start with no value, so observers receive nothing until a callback posts true,
     * and nothing in this class resets them to false.
     */
    val successLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val doneLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    data class ShortcutInfo(
        var uid: String,
        var label: CharSequence,
        var drawableRes: Int,
    )

    /**
     * createShortcut uses every field: uid becomes both the shortcut id and the "id" extra, and
     * jumpUrl becomes the "schemeShortUrl" extra.
     */
    data class ShortcutBitmapInfo(
        var jumpUrl: String,
        var uid: String,
        var label: CharSequence,
        var bitmap: Bitmap,
    )

    data class Group(var groupName: String)
    data class ListState(
        private val list: List<Any> = emptyList()
    )

    companion object {
        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The factory ignores modelClass and always returns a new ShortcutViewModel.
                    // ShortCutModel only requests ShortcutViewModel::class.java, so the cast
                    // matches.
                    return ShortcutViewModel() as T
                }
            }
        }
    }
}
