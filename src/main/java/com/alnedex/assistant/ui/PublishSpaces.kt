/*
 * Replaces the view model's spaces state with the given list wholesale.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.model.AssistantSpace

internal fun AssistantTaskViewModel.publishSpaces(spaces: List<AssistantSpace>) {
    this.spacesState.value = spaces
}
