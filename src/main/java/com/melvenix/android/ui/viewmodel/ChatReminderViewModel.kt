/*
 * Declares a ViewModel with no members other than an empty companion object.
 */
package com.melvenix.android.ui.viewmodel

import androidx.lifecycle.ViewModel

class ChatReminderViewModel : ViewModel() {

    companion object
}
