package com.galvonex.voiceassistant.fragment

import com.galvonex.voiceassistant.utils.AssistantMarkdownParser

/**
 * Usable as a parser factory function; each call goes through createDefault().
 */
internal object StreamMarkdownParserProvider : () -> AssistantMarkdownParser {
    override fun invoke(): AssistantMarkdownParser = AssistantMarkdownParser.createDefault()
}
