package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A category of the light app store, whose apps a page lists.
 */
public class AppCategory implements Serializable {
    public String categoryId;
    public String categoryName;
}
