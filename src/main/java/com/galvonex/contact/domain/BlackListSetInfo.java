package com.galvonex.contact.domain;

/**
 * Whether a person is a senior executive (only they may block people) and whether the viewer
 * has blocked them; parsed from the server's JSON by field name.
 */
public class BlackListSetInfo {
    public boolean isSeniorExecutive;
    public boolean pullBlack;
}
