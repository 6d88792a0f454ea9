package com.alnedex.assistant.schema

/** 助手 scheme 启动事件，不携带数据。 */
class AssistantSchemeLaunchEvent {}
