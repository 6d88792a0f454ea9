/*
 * Serializable contact entry holding a display text, a value and an int type code, filled either
 * through the constructors and setters or by parse from a JSON object.
 */
package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.support.net.Response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 联系方式
 */
public class Contact implements Serializable {
    /**
     * TYPE_BIRTHDAY is 0, the default of an int field, so a Contact from the no-arg constructor
     * reads as this type until type is set.
     */
    public static final int TYPE_BIRTHDAY = 0;
    public static final int TYPE_KDWB = 4;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WORK_PHONE = 2;
    public static final int TYPE_EMAIL = 3;

    private static final long serialVersionUID = 1L;
    /**
     * 联系方式
     */
    public String text;

    /**
     * 值
     */
    public String value;

    /**
     * 类型 参见 {@link #TYPE_KDWB}, {@link #TYPE_MOBILE}, {@link #TYPE_WORK_PHONE}, {@link #TYPE_EMAIL}
     */
    public int type;
    
    public Contact(){}
    
    public Contact(String text, String value, int type){
        this.text = text;
        this.value = value;
        this.type = type;
    }

    /**
     * Reads the keys text, value and type through Response helpers; any exception they throw
     * reaches the caller, and no partial Contact is returned.
     */
    public static Contact parse(JSONObject jsonObject) throws Exception{
        Contact contact = new Contact();
        
        contact.text = Response.getString(jsonObject, "text");
        contact.value = Response.getString(jsonObject, "value");
        contact.type = Response.getInt(jsonObject, "type");
        
        return contact;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
