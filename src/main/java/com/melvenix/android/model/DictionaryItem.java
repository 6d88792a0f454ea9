package com.melvenix.android.model;

/**
 * One entry of the server's data dictionary (client settings such as "internal_domain_list"), as
 * the dictionary requests return it in JSON.
 */
public class DictionaryItem {

    private String dictionaryKey;
    private String dictionaryValue;

    public String getDictionaryKey() {
        return dictionaryKey;
    }

    public String getDictionaryValue() {
        return dictionaryValue;
    }

    @Override
    public String toString() {
        return "DictionaryItem{" + dictionaryKey + "=" + dictionaryValue + "}";
    }
}
