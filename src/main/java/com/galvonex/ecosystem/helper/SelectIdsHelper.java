/*
 * Stores the selected tags in an ArrayList matched by EcoTagData equality. select ignores a tag
 * already present and unselect ignores one that is absent, so the listener hears each real change
 * once. SelectMainHelper makes one instance per ancestor and kind.
 */
package com.galvonex.ecosystem.helper;

import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selected tags of one kind under one ancestor and reports each change to the listener.
 */
public class SelectIdsHelper implements ISelectIdsHelper {

    public interface OnEcoTagDataChangedListener {
        void onAdd(EcoTagData tagData);

        void onRemove(EcoTagData tagData);
    }

    /**
     * Kept in selection order; contains and remove scan the list linearly.
     */
    private final List<EcoTagData> selectedTags = new ArrayList<>();
    private final OnEcoTagDataChangedListener listener;

    public SelectIdsHelper(OnEcoTagDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSelected(EcoTagData tagData) {
        return selectedTags.contains(tagData);
    }

    @Override
    public void select(EcoTagData tagData) {
        if (selectedTags.contains(tagData)) {
            return;
        }
        selectedTags.add(tagData);
        if (listener != null) {
            listener.onAdd(tagData);
        }
    }

    @Override
    public void unselect(EcoTagData tagData) {
        // remove(Object) drops the first equal tag and returns false when none was found.
        if (!selectedTags.remove(tagData)) {
            return;
        }
        if (listener != null) {
            listener.onRemove(tagData);
        }
    }

    public void removeTag(EcoTagData tagData) {
        unselect(tagData);
    }

    /**
     * Unselects every tag of this helper.
     */
    public void remove() {
        // Iterates over a copy because unselect removes from selectedTags, and changing the list
        // while iterating it would throw ConcurrentModificationException.
        for (EcoTagData tagData : new ArrayList<>(selectedTags)) {
            unselect(tagData);
        }
    }

    public List<EcoTagData> getSelectedTags() {
        // The live list, not a copy; SelectMainHelper only reads it.
        return selectedTags;
    }
}
