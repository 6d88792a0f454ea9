package com.galvonex.zhiji.adapter

import kotlin.math.roundToLong
import kotlin.ranges.coerceAtLeast

/**
 * spawnInterval is always 41 ms, as the constant rounds up.
 */
internal object ZhijiLearningStarSprite {
    // Spawn interval in milliseconds, never below 1
    val spawnInterval: Long = 40.816326530612244
        .roundToLong()
        .coerceAtLeast(1L)
}
