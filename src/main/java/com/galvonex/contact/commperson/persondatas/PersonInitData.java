package com.galvonex.contact.commperson.persondatas;

import java.io.Serializable;

/**
 * What a caller hands the common person list (as the "intent_from_data" extra) to load its
 * persons from: the selected persons, or the space whose members to list.
 */
public class PersonInitData implements Serializable {
    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
