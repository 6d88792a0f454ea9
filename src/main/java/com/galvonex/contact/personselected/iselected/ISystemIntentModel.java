/*
 * Callbacks reporting whether multi-select and single-select are allowed.
 */
package com.galvonex.contact.personselected.iselected;

public interface ISystemIntentModel {
    void onAllowMultiSelect(boolean allowSelect);

    void onSingleSelect(boolean allowSelect);
}
