/*
 * Lifecycle states that BangkanManager assigns across start, run, stop and errors.
 */
package com.galvonex.bangkan

enum class BangkanStatus {
    IDLE,
    STARTING,
    RUNNING,
    STOPPING,
    ERROR
}
