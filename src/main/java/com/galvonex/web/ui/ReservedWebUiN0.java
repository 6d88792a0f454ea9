/*
 * Empty final class with no declared members; it holds only its name.
 */
package com.galvonex.web.ui;

public final class ReservedWebUiN0 {
}
