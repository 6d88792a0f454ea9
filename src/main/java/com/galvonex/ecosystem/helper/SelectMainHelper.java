/*
 * Owns all selection state of the ecosystem pages: the ancestors helper passed in, one person
 * helper and six maps of per-ancestor SelectIdsHelpers made on first request by obtain. Every
 * helper gets the same listener, so a single callback sees each add and remove from any level. The
 * ISelectMainHelper getters route to the typed getters, and getDataContainer collects every
 * non-person tag.
 */
package com.galvonex.ecosystem.helper;

import com.galvonex.ecosystem.data.EcoApiDataContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds every selection helper of the ecosystem pages; the per-ancestor helpers are made on first
 * use. Every change is reported to the one listener given here.
 */
public class SelectMainHelper implements ISelectMainHelper {

    private final EcoAncestorsSelectHelper ancestorsSelectHelper;
    private final EcoUserSelectHelper userSelectHelper;
    /**
     * Handed to each SelectIdsHelper that obtain creates later, as well as to the two helpers set
     * up in the constructor.
     */
    private final SelectIdsHelper.OnEcoTagDataChangedListener listener;
    private final Map<String, SelectIdsHelper> partnerHelpers = new HashMap<>();
    private final Map<String, SelectIdsHelper> roleGroupHelpers = new HashMap<>();
    /**
     * The no-partner and league-org maps are reachable only through the typed getters, not through
     * ISelectMainHelper.
     */
    private final Map<String, SelectIdsHelper> noPartnerHelpers = new HashMap<>();
    private final Map<String, SelectIdsHelper> leagueEnterpriseHelpers = new HashMap<>();
    private final Map<String, SelectIdsHelper> leagueOrgHelpers = new HashMap<>();
    private final Map<String, SelectIdsHelper> spaceOrgHelpers = new HashMap<>();

    public SelectMainHelper(EcoAncestorsSelectHelper ancestorsSelectHelper,
                            SelectIdsHelper.OnEcoTagDataChangedListener listener) {
        this.ancestorsSelectHelper = ancestorsSelectHelper;
        this.listener = listener;
        // Replaces any listener the passed-in ancestors helper already had.
        this.ancestorsSelectHelper.setOnEcoTagDataChangedListener(listener);
        this.userSelectHelper = new EcoUserSelectHelper(listener);
    }

    /**
     * Repeated calls with one ancestralId return the same helper, so selections persist across
     * calls; a null id is a valid HashMap key with its own helper, and helpers are never removed.
     */
    private SelectIdsHelper obtain(Map<String, SelectIdsHelper> helpers, String ancestralId) {
        SelectIdsHelper helper = helpers.get(ancestralId);
        if (helper == null) {
            helper = new SelectIdsHelper(listener);
            helpers.put(ancestralId, helper);
        }
        return helper;
    }

    @Override
    public EcoAncestorsSelectHelper getAncestorsSelectHelper() {
        return ancestorsSelectHelper;
    }

    @Override
    public EcoUserSelectHelper getUserSelectHelper() {
        return userSelectHelper;
    }

    @Override
    public EcoUserSelectHelper getPersonSelectHelper() {
        // Same object as getUserSelectHelper, so persons chosen through either form one selection.
        return userSelectHelper;
    }

    @Override
    public ISelectIdsHelper getSelectIdsHelper(String ancestralId) {
        // Generic ids here mean league enterprises; getOrgIdsHelper below means space orgs, not
        // league orgs.
        return getLeagueEnterpriseSelectHelper(ancestralId);
    }

    @Override
    public ISelectIdsHelper getPartnerIdsHelper(String ancestralId) {
        return getPartnerSelectHelper(ancestralId);
    }

    @Override
    public ISelectIdsHelper getRoleGroupIdsHelper(String ancestralId) {
        return getRoleGroupSelectHelper(ancestralId);
    }

    @Override
    public ISelectIdsHelper getOrgIdsHelper(String ancestralId) {
        return getSpaceOrgSelectHelper(ancestralId);
    }

    public SelectIdsHelper getPartnerSelectHelper(String ancestralId) {
        return obtain(partnerHelpers, ancestralId);
    }

    public SelectIdsHelper getRoleGroupSelectHelper(String ancestralId) {
        return obtain(roleGroupHelpers, ancestralId);
    }

    public SelectIdsHelper getNoPartnerSelectHelper(String ancestralId) {
        return obtain(noPartnerHelpers, ancestralId);
    }

    public SelectIdsHelper getLeagueEnterpriseSelectHelper(String ancestralId) {
        return obtain(leagueEnterpriseHelpers, ancestralId);
    }

    public SelectIdsHelper getLeagueOrgSelectHelper(String ancestralId) {
        return obtain(leagueOrgHelpers, ancestralId);
    }

    public SelectIdsHelper getSpaceOrgSelectHelper(String ancestralId) {
        return obtain(spaceOrgHelpers, ancestralId);
    }

    /**
     * Everything selected except single persons.
     */
    public EcoApiDataContainer getDataContainer() {
        EcoApiDataContainer container = new EcoApiDataContainer();
        // Ancestor tags come first, then each map in this order; within a map the HashMap order of
        // ancestors is unspecified.
        container.addAll(ancestorsSelectHelper.getSelectedTags());
        addAll(container, partnerHelpers);
        addAll(container, roleGroupHelpers);
        addAll(container, noPartnerHelpers);
        addAll(container, leagueEnterpriseHelpers);
        addAll(container, leagueOrgHelpers);
        addAll(container, spaceOrgHelpers);
        return container;
    }

    /**
     * The container copies each helper's live list into its own, so later selection changes do not
     * alter an already built container.
     */
    private static void addAll(EcoApiDataContainer container, Map<String, SelectIdsHelper> helpers) {
        for (SelectIdsHelper helper : helpers.values()) {
            container.addAll(helper.getSelectedTags());
        }
    }
}
