/*
 * Base class for periodic tasks: run reports success, and interval defaults to 30 minutes.
 */
package com.alnedex.im.app.timetask

/**
 * 所有timeTask 的父类
 *
 */
abstract class BaseTask {
    open val interval get() = 30 * 60 * 1000L //默认30分钟

    abstract fun run(): Boolean

    val taskName get() = this::class.simpleName!!
}
