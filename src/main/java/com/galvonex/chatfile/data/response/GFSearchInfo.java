package com.galvonex.chatfile.data.response;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * One hit of a group file search: the file message, its group, the sender when known, and the
 * highlight fragments. GFSearchInfoDeserializer fills it; any part may be null.
 */
public class GFSearchInfo implements Serializable, IProguardKeeper {

    public Group group;
    public RecMessageItem message;
    public PersonDetail person;
    public List<String> highlight;
}
