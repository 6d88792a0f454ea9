package com.dratador.shortcut.utils;

/**
 * Where Logger writes its messages.
 */
public interface Printer {
    void print(String tag, String strMessage);

    void printError(String strMessage, String tag, Exception e);
}
