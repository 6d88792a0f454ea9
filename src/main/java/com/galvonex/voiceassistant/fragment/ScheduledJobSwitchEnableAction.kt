/*
 * Runs once a switch change succeeds: it re-enables the switch and reloads the job list from the
 * start with reset = true.
 */
package com.galvonex.voiceassistant.fragment

import android.widget.CompoundButton

internal class ScheduledJobSwitchEnableAction(
    private val buttonView: CompoundButton,
    private val fragment: NewAssistantDelegateHomeFragment
) : () -> Unit {
    override fun invoke() {
        buttonView.isEnabled = true
        fragment.loadJobs(reset = true)
    }
}
