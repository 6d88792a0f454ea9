/*
 * Final class with no members declared.
 */
package com.dratador.shortcut.utils;

public final class ShortcutConstants {
}
