/*
 * A closed set of event types for changes to tasks, messages, spaces and unread totals, plus
 * errors, sync results and logout, so a `when` over them can be exhaustive.
 */
package com.alnedex.assistant.event

sealed class AssistantEvent {
  data class TasksChanged(val spaceId: String?, val reason: String) : AssistantEvent()
  data class MessagesChanged(val taskId: String, val reason: String) : AssistantEvent()
  data class SpacesChanged(val reason: String) : AssistantEvent()
  data class StreamEdited(val taskId: String, val msgId: String) : AssistantEvent()
  data class TaskUpdated(val taskId: String, val reason: String) : AssistantEvent()
  data class TotalUnreadChanged(val total: Int) : AssistantEvent()
  data class Error(val code: Int, val message: String?) : AssistantEvent()
  data class TaskSyncFinished(val success: Boolean) : AssistantEvent()
  /**
   * A singleton object, since logout carries no data.
   */
  object Logout : AssistantEvent()
}
