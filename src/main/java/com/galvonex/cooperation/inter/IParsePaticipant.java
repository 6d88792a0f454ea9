package com.galvonex.cooperation.inter;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.cooperation.present.ComUserIds;

import java.util.List;

/**
 * Receives the result of looking a list of user ids up in the person table: the person ids, the
 * persons found, and the ids of every requested user (found or not).
 */
public interface IParsePaticipant {

    void onParsed(List<String> listIds, List<PersonDetail> details, List<ComUserIds> list);

    /**
     * The group the looked-up users belong to, or null when they belong to none.
     */
    String getGroupId();
}
