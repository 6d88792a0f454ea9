package com.chad.library.adapter.base.entity

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's multi-type item (com.chad.library), which no
 * registry here serves: an item that says which of the adapter's layouts shows it.
 */
interface MultiItemEntity {
    val itemType: Int
}
