/*
 * Holds one expert skill parsed by Gson; every field is nullable and stays null when its key is
 * absent.
 */
package com.galvonex.voiceassistant.expert.data

import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

/**
 * descriptionEn also reads the key description_en.
 */
data class ExpertSkillDto(
    val skillName: String? = null,
    val skillAlias: String? = null,
    val description: String? = null,
    @SerializedName(value = "descriptionEn", alternate = ["description_en"])
    val descriptionEn: String? = null,
) : IProguardKeeper
