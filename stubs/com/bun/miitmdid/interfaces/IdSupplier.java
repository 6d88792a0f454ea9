// Stand-in for MSA OAID's com.bun.miitmdid.interfaces.IdSupplier (the MSA SDK is not served).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
