/* Stand-in for the OPLUS concurrent dispatch (OCD) SDK's API marker; the tree holds the rest of the SDK. */
package com.oplus.dispatch;

/** Marks the SDK's public configuration classes. */
public interface IOCDApi {
}
