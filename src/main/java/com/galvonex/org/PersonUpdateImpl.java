package com.galvonex.org;

import com.melvenix.android.domain.SynPerson;

import java.util.List;

/**
 * Receives the persons synced by {@link OrgPersonUpdateManager}: one call per batch as the
 * update callback, one call with all persons when used as the fallback callback.
 */
public interface PersonUpdateImpl {

    void onPersonsUpdated(List<SynPerson> persons);
}
