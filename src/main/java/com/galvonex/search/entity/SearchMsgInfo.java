package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.android.service.base.IProguard;

import java.io.Serializable;
import java.util.List;

/**
 * One message hit of a chat search result: the message, its sender when it is known locally, and
 * the highlighted snippets.
 */
public class SearchMsgInfo implements Serializable, IProguard {
    public RecMessageItem message;
    public PersonDetail person;
    public List<String> highlight;
}
