package com.galvonex.voiceassistant.manager

/** 计算快捷入口折叠数量时使用的空回调 */
internal val QuickEntryFoldCountCallback: () -> Unit = {}
