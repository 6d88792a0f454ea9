package com.galvonex.ecosystem.helper;

/**
 * All selections of the ecosystem pages: the top rows, the single persons, and per ancestor the
 * enterprises, partners, role groups and orgs.
 */
public interface ISelectMainHelper {

    EcoAncestorsSelectHelper getAncestorsSelectHelper();

    EcoUserSelectHelper getUserSelectHelper();

    EcoUserSelectHelper getPersonSelectHelper();

    ISelectIdsHelper getSelectIdsHelper(String ancestralId);

    ISelectIdsHelper getPartnerIdsHelper(String ancestralId);

    ISelectIdsHelper getRoleGroupIdsHelper(String ancestralId);

    ISelectIdsHelper getOrgIdsHelper(String ancestralId);
}
