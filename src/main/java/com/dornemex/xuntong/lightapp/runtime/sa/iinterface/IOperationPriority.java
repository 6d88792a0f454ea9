package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Marks the operations that set the page's title bar or pop menu.
 */
public interface IOperationPriority {
}
