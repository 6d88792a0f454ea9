package com.galvonex.ecosystem.helper;

import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * The selection of one kind of row under one ancestor (space, league), keyed by tag id.
 */
public interface ISelectIdsHelper {

    boolean isSelected(EcoTagData tagData);

    void select(EcoTagData tagData);

    void unselect(EcoTagData tagData);
}
