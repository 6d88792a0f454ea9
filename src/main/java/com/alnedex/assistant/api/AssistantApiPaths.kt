/*
 * Declares a singleton object with no members, so it holds no values or state.
 */
package com.alnedex.assistant.api

object AssistantApiPaths
