/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.galvonex.voiceassistant.event;

public class AssistantExpertChatEvent {
}
