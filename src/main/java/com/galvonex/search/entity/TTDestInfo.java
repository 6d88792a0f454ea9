package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * A service desk that a search found: its account (which its chat is opened with), name and
 * avatar.
 */
public class TTDestInfo implements Serializable {

    public String account;
    public String name;
    public String avatar;
}
