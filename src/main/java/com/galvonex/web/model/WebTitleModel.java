/*
 * Holds one page title as a mutable public field.
 */
package com.galvonex.web.model;

public class WebTitleModel {

    public String title;

}
