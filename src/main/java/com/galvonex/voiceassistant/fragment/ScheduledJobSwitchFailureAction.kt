/*
 * Runs when saving a scheduled job's switch fails. It re-enables the switch, sets it back without
 * animation and shows a short save-failed toast.
 */
package com.galvonex.voiceassistant.fragment

import android.widget.CompoundButton

import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.ItemAssistantDelegateScheduledJobBinding
import com.ocrm.im.R
import com.galvonex.voiceassistant.utils.AssistantDelegateSwitchCompat

internal class ScheduledJobSwitchFailureAction(
    private val buttonView: CompoundButton,
    private val itemBinding: ItemAssistantDelegateScheduledJobBinding,
    private val isChecked: Boolean,
    private val fragment: NewAssistantDelegateHomeFragment
) : (String) -> Unit {
    override fun invoke(it: String) {
        buttonView.isEnabled = true
        // isChecked is the state the user tried to set, so its negation returns the switch to
        // where it was before the tap.
        AssistantDelegateSwitchCompat.setCheckedWithoutAnimation(itemBinding.switchToggle, !isChecked)
        ToastUtils.showShortToastText(
            fragment.context,
            fragment.getString(R.string.personal_assistant_todo_save_failed)
        )
    }
}
