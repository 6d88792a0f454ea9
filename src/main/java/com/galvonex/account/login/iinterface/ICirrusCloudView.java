/*
 * Optional view callback that doLogin uses when the account's phone is not bound.
 */
package com.galvonex.account.login.iinterface;

public interface ICirrusCloudView {
    void onPhoneNotBound();
}
