/*
 * Replaces the view model's count state value with the given count.
 */
package com.alnedex.assistant.ui

internal fun AssistantTaskViewModel.publishCount(count: Int) {
    this.countState.value = count
}
