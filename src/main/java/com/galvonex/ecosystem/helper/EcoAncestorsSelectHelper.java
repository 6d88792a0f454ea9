/*
 * Tracks the selected spaces and leagues in two insertion-ordered maps keyed by id and reports
 * changes to a listener that SelectMainHelper sets to its shared one. Adds notify only when asked,
 * while removals notify whenever an entry existed. getSelectedTags feeds
 * SelectMainHelper.getDataContainer.
 */
package com.galvonex.ecosystem.helper;

import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The selected top rows: spaces and leagues, by id, in the order they were selected.
 */
public class EcoAncestorsSelectHelper {

    /**
     * Re-putting an existing id replaces the bean but keeps its first position in the iteration
     * order.
     */
    private final Map<String, SpaceBean> spaces = new LinkedHashMap<>();
    private final Map<String, LeagueBean> leagues = new LinkedHashMap<>();
    /**
     * Null until set, and every change is silent until then.
     */
    private SelectIdsHelper.OnEcoTagDataChangedListener listener;

    public void setOnEcoTagDataChangedListener(SelectIdsHelper.OnEcoTagDataChangedListener listener) {
        this.listener = listener;
    }

    /**
     * @param notify whether the listener hears of the new selection
     */
    public void addSpace(SpaceBean bean, boolean notify) {
        // A repeated id still reaches onAdd, so the listener can hear the same space added twice.
        spaces.put(bean.getId(), bean);
        if (notify && listener != null) {
            listener.onAdd(EcoTagData.ofSpaceItem(bean));
        }
    }

    public void addLeague(LeagueBean bean, boolean notify) {
        leagues.put(bean.getId(), bean);
        if (notify && listener != null) {
            listener.onAdd(EcoTagData.ofSpaceItem(bean));
        }
    }

    public void removeSpace(String spaceId) {
        // remove returns null for an id not selected, so removing twice reports only once.
        SpaceBean bean = spaces.remove(spaceId);
        if (bean != null && listener != null) {
            listener.onRemove(EcoTagData.ofSpaceItem(bean));
        }
    }

    public void removeLeague(String leagueId) {
        LeagueBean bean = leagues.remove(leagueId);
        if (bean != null && listener != null) {
            listener.onRemove(EcoTagData.ofSpaceItem(bean));
        }
    }

    public boolean isSpaceSelected(String spaceId) {
        return spaces.containsKey(spaceId);
    }

    public boolean isLeagueSelected(String leagueId) {
        return leagues.containsKey(leagueId);
    }

    /**
     * Copies of the key sets, so callers can change them without touching the selection.
     */
    public List<String> getSpaceIds() {
        return new ArrayList<>(spaces.keySet());
    }

    public List<String> getLeagueIds() {
        return new ArrayList<>(leagues.keySet());
    }

    /**
     * Tags are rebuilt on each call; all spaces come before all leagues, whatever order they were
     * selected in across the two maps.
     */
    public List<EcoTagData> getSelectedTags() {
        List<EcoTagData> tags = new ArrayList<>();
        for (SpaceBean bean : spaces.values()) {
            tags.add(EcoTagData.ofSpaceItem(bean));
        }
        for (LeagueBean bean : leagues.values()) {
            tags.add(EcoTagData.ofSpaceItem(bean));
        }
        return tags;
    }
}
