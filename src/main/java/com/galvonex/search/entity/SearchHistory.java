package com.galvonex.search.entity;

import com.galvonex.android.service.base.IProguard;

import java.io.Serializable;

/**
 * A keyword searched before, as the history list shows it.
 */
public class SearchHistory implements Serializable, IProguard {
    public String keyWord;
}
