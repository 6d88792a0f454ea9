/*
 * Pairs one ZhijiMaterial with a flag for whether its actions are enabled.
 */
package com.galvonex.voiceassistant.adapter

import com.galvonex.zhiji.model.ZhijiMaterial

data class ReplyContentRow(
    val material: ZhijiMaterial,
    val actionsEnabled: Boolean,
)
