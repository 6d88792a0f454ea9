/*
 * Holds one streamed markdown message: accumulated stream text, its pieces, request id, status
 * codes and first-chunk flag.
 */
package com.galvonex.im.chat.model

data class MarkdownLiveDataModel(
    val msgId: String,
    val sendTime: String,
    val markdownStream: StringBuilder,
    val markdownList: ArrayList<String> = arrayListOf<String>(),
    var requestId: String = "",
    var sendStatus: Int = 0,
    var cancelStatus: Int = 0,
    var firstStream: Boolean = true
)
