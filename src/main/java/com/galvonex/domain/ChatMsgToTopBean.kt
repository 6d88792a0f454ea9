/*
 * Pairs a received message item with its pinning details.
 */
package com.galvonex.domain

import com.dornemex.eas.eclite.model.RecMessageItem

data class ChatMsgToTopBean(var msgInfo: RecMessageItem, var topMsgInfo: TopMsgInfo)
