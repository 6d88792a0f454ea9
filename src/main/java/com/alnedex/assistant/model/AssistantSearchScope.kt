/*
 * An object declaration with no body, so it holds no state or members.
 */
package com.alnedex.assistant.model

object AssistantSearchScope
