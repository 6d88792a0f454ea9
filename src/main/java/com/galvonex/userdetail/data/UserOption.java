package com.galvonex.userdetail.data;

/**
 * One choice of a user profile field (gender, education...): the text shown and whether it is
 * ticked.
 */
public class UserOption {
    public String value;
    public boolean checked;
}
