/*
 * Declares an empty interface with no methods or constants.
 */
package com.melvenix.android.ui.view;

public interface TopMentionListener {
}
