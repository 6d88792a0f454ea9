/*
 * Updates a SwitchCompat in one step: stop any thumb animator, write the private thumb-position
 * and checked fields, then refresh the drawables so the view redraws at the final state. Writing
 * mChecked directly does not run the public setter, so no checked-change listener fires on this
 * path. Any reflection failure falls back to the public isChecked setter.
 */
package com.galvonex.voiceassistant.utils

import android.annotation.SuppressLint
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

/**
 * Sets a SwitchCompat's checked state without the thumb animation by writing
 * mThumbPosition/mChecked directly via java.lang.reflect; falls back to isChecked on failure.
 */
internal object AssistantDelegateSwitchCompat {

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun setCheckedWithoutAnimation(switch: SwitchCompat, checked: Boolean) {
        // Returns early when the state already matches, so neither the reflection path nor the
        // fallback runs needlessly.
        if (switch.isChecked == checked) return
        runCatching {
            // The animator is cancelled before the position is written, so an animation still
            // running cannot overwrite the new thumb position.
            cancelThumbPositionAnimator(switch)
            SwitchCompat::class.java.getDeclaredField("mThumbPosition")
                .also { it.isAccessible = true }
                .setFloat(switch, if (checked) 1f else 0f)

            CompoundButton::class.java.getDeclaredField("mChecked")
                .also { it.isAccessible = true }
                .setBoolean(switch, checked)

            switch.refreshDrawableState()
            switch.invalidate()
            switch.jumpDrawablesToCurrentState()
        }.onFailure {
            switch.isChecked = checked
        }
    }

    /**
     * Errors here are swallowed, so a missing method does not stop the field writes in the caller
     * or trigger its fallback.
     */
    private fun cancelThumbPositionAnimator(target: SwitchCompat) {
        runCatching {
            SwitchCompat::class.java.getDeclaredMethod("cancelPositionAnimator")
                .also { it.isAccessible = true }
                .invoke(target)
        }
    }
}
