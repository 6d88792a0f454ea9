/*
 * Event object holding one flag; the all-list fragment posts it after a confirmed edit succeeds.
 */
package com.galvonex.newWorkbench.event

class WorkbenchFrequentChangedEvent(
    val frequent: Boolean,
)
