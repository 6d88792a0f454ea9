/*
 * Data for one format card; index identifies it for selection and clicks.
 */
package com.galvonex.ui.markdownmgr.ui

data class FormatOptionRow(
    val title: String,
    val previewTop: String,
    val previewBottom: String,
    val index: Int
)
