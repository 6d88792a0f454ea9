package com.alnedex.print.msprintsdk;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface JNAData1 extends Library {

    /**
     * Loaded once when this interface initializes; a missing library fails on first access.
     */
    JNAData1 library = Native.load("msprintdata1", JNAData1.class);

    // Method names match the symbols exported by the native msprintdata1 library.
    String a();

    int b(String text, int widthL, int widthS1, int widthS2);

    int c();
}
