/*
 * Describes one selectable option of a form field; every property has a default, so keys missing
 * from the JSON leave nulls or false.
 */
package com.galvonex.voiceassistant.data

import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

/**
 * Gson fills isDefault from the JSON key "default".
 */
data class ProcessCollectionOption(
    val id: String? = null,
    val text: String? = null,
    val value: String? = null,
    @SerializedName("default")
    val isDefault: Boolean = false,
    val recommend: Boolean = false,
    val allowInput: Boolean = false
) : IProguardKeeper
