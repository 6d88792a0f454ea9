/*
 * Tracks selected materials keyed by id, with toggle flipping whether each one is selected.
 */
package com.galvonex.voiceassistant.data

import com.galvonex.zhiji.model.ZhijiMaterial

class SmartReplyPickerSelection {
    /**
     * Insertion order is kept, so keys and values list items in the order they were first
     * selected. Each call returns a new list.
     */
    private val selected: LinkedHashMap<String, ZhijiMaterial> = linkedMapOf()

    fun contains(id: String): Boolean = selected.containsKey(id)

    fun getSize(): Int = selected.size

    fun keys(): List<String> = selected.keys.toList()

    fun values(): List<ZhijiMaterial> = selected.values.toList()

    fun remove(id: String) {
        selected.remove(id)
    }

    /**
     * A blank id leaves the selection unchanged and returns false. Any other id is added or
     * removed and returns true.
     */
    fun toggle(item: ZhijiMaterial): Boolean {
        val id = item.id
        if (id.isBlank()) return false
        if (selected.containsKey(id)) {
            selected.remove(id)
        } else {
            selected[id] = item
        }
        return true
    }
}
