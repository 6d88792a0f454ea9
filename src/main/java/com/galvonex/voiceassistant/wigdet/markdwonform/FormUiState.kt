/*
 * Three UI states a form can be in: ready, loading or waiting.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

enum class FormUiState {
    READY,
    LOADING,
    WAITING
}
