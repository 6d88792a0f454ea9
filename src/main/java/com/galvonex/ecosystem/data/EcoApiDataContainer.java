package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.ArrayList;
import java.util.List;

/**
 * The selections (spaces, leagues, partners, role groups, enterprises and orgs; not single users)
 * that must be resolved to persons on the server.
 */
public class EcoApiDataContainer {
    private List<EcoTagData> tags = new ArrayList<>();

    public void addAll(List<EcoTagData> tagList) {
        tags.addAll(tagList);
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }
}
