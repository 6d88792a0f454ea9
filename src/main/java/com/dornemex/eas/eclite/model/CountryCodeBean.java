package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A country of the phone-number picker: its name, calling code and the index letter it is
 * listed under.
 */
public class CountryCodeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String code;
    public String firstLetter;
}
