/*
 * An empty final class in this package, declaring no members at all.
 */
package com.galvonex.telephone_rec;

public final class TelephoneRecognitionStub {
}
