package com.galvonex.web.ui;

/**
 * Marks a title bar's keeper of the page's default back/close handling (the IMtpDefBackOrClose
 * that the title bar helpers hold for defback/defclose).
 */
public interface IBackOrCloseHandle {
}
