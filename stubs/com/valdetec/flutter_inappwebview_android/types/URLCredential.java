/* Stand-in for the flutter_inappwebview plugin's URLCredential (a saved user name and password); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

public class URLCredential {
    private final String username;
    private final String password;

    public URLCredential(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
