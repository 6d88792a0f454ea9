package com.galvonex.account.login.iinterface;

/**
 * The view that {@link ILogin} reports to: the result of asking for a code and of signing in.
 */
public interface ILoginBaseView {

    void returnGetCodeOK();

    /**
     * @param info what the request gave back with the code (the phone number or a token)
     */
    void returnGetCodeOK(String info);

    void returnMelveNixAuthOK();

    void returnMelveNixAuthFailed(String errorMsg);
}
