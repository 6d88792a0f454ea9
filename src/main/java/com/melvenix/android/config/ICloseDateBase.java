package com.melvenix.android.config;

/**
 * Told when the user's databases have been closed (on sign-out or a switch of company).
 */
public interface ICloseDateBase {

    void onDbClose();

    void onDbCloseException();
}
