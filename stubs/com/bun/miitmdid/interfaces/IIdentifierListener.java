// Stand-in for MSA OAID's com.bun.miitmdid.interfaces.IIdentifierListener (the MSA SDK is not served).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
