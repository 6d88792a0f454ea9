package com.galvonex.cooperation.inter;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * An {@link IParsePaticipant} that also decides which found persons are kept.
 */
public interface IParseFilterPaticipant extends IParsePaticipant {

    boolean accept(PersonDetail detail);
}
