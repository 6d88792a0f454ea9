/*
 * Holds no members; the private constructor blocks instantiation from outside the class.
 */
package com.galvonex.editbold.utils;

public class RichEditorGlobalHelper {
    private RichEditorGlobalHelper(){}
}
