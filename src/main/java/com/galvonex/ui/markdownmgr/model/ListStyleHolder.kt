/*
 * Holds the selected bullet and ordered-list presets as ordinals in atomic integers, defaulting to
 * DISK and OUTLINE.
 */
package com.galvonex.ui.markdownmgr.model

import java.util.concurrent.atomic.AtomicInteger

/**
 * 有序 / 无序列表外观的当前选中项（存放预设的 ordinal）
 */
class ListStyleHolder {
    val bulletStyleIndex = AtomicInteger(BulletStylePreset.DISK.ordinal)
    val orderedStyleIndex = AtomicInteger(OrderedStylePreset.OUTLINE.ordinal)
}
