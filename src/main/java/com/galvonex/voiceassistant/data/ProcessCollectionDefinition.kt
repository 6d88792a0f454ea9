/*
 * Describes a process collection with its title, fields and actions, the two lists defaulting to
 * empty.
 */
package com.galvonex.voiceassistant.data

import com.galvonex.request.IProguardKeeper

data class ProcessCollectionDefinition(
    val mode: String? = null,
    val layout: String? = null,
    val title: String? = null,
    val description: String? = null,
    val fields: List<ProcessCollectionField> = ArrayList(),
    val actions: List<ProcessCollectionAction> = ArrayList()
) : IProguardKeeper {

    companion object {
        /**
         * Named values for layout, though the property itself accepts any string or null.
         */
        const val LAYOUT_SINGLE = "single"
        const val LAYOUT_WIZARD = "wizard"
    }
}
