/*
 * Answers two window-mode questions for a context. Any context that is not a ComponentActivity
 * gets false; otherwise the answer comes from the activity's MultiWindowViewModel, asking whether
 * it can split itself into split screen or switch to full screen.
 */
package com.melvenix.android.util

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.galvonex.web.module.MultiWindowViewModel

class MultiWindowViewModelHelper {
    companion object {
        fun isMultiWindow(context: Context): Boolean {
            return if (context is ComponentActivity) {
                getViewModel(context).canSelfSplitToSplitScreen()
            } else {
                false
            }
        }

        fun isFloatingWindow(context: Context): Boolean {
            return if (context is ComponentActivity) {
                getViewModel(context).canSwitchToFullScreen()
            } else {
                false
            }
        }


        /**
         * With the activity as owner, ViewModelProvider hands back the same instance for that
         * activity each time, including across configuration changes.
         */
        fun getViewModel(activity: ComponentActivity): MultiWindowViewModel {
            return ViewModelProvider(activity).get(MultiWindowViewModel::class.java)
        }
    }


}
