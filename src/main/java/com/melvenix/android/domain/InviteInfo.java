package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * An invitation to join the company, as the server makes it: the link to share and its text.
 */
public class InviteInfo implements Serializable {
    /**
     * 0 when the invitation was made; otherwise why not (e.g. 5018 the person was invited
     * already).
     */
    public int errorCode;
    public String url;
    public String title;
    public String description;
    /**
     * Until when the invitation is valid, as the server writes it.
     */
    public String timeline;
}
