/*
 * Declares an empty type with no fields, methods or behavior of its own.
 */
package com.oppo.video.entity;

public class BreenoStartBean {
}
