/*
 * Holder class whose private constructor prevents instances; it declares no other members.
 */
package com.oplus.ocd;

public class ErrorNum {
    private ErrorNum() {
    }
}
