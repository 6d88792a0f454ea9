/* Stand-in for the flutter_inappwebview plugin's CredentialDatabase (HTTP auth credentials saved for later visits); here they are kept in memory for the life of the process. */
package com.valdetec.flutter_inappwebview_android.credential_database;

import android.content.Context;

import com.valdetec.flutter_inappwebview_android.types.URLCredential;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CredentialDatabase {
    private static CredentialDatabase instance;

    private final Map<String, List<URLCredential>> credentials = new HashMap<>();

    public static synchronized CredentialDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CredentialDatabase();
        }
        return instance;
    }

    private static String key(String host, String protocol, String realm, int port) {
        return protocol + "://" + host + ":" + port + "/" + realm;
    }

    /**
     * A copy of the credentials saved for this protection space; empty when there are none.
     */
    public synchronized List<URLCredential> getHttpAuthCredentials(String host, String protocol, String realm, int port) {
        List<URLCredential> list = credentials.get(key(host, protocol, realm, port));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Saves the credential, replacing one saved before for the same user name.
     */
    public synchronized void setHttpAuthCredential(String host, String protocol, String realm, int port, String username, String password) {
        String key = key(host, protocol, realm, port);
        List<URLCredential> list = credentials.get(key);
        if (list == null) {
            list = new ArrayList<>();
            credentials.put(key, list);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUsername().equals(username)) {
                list.remove(i);
            }
        }
        list.add(new URLCredential(username, password));
    }
}
