/*
 * Describes one form field with nullable text attributes, a required flag that defaults to false,
 * and its options, which default to an empty list.
 */
package com.galvonex.voiceassistant.data

import com.galvonex.request.IProguardKeeper

data class ProcessCollectionField(
    val id: String? = null,
    val label: String? = null,
    val type: String? = null,
    val required: Boolean = false,
    val description: String? = null,
    val rules: String? = null,
    val options: List<ProcessCollectionOption> = arrayListOf()
) : IProguardKeeper
