package com.galvonex.contact.personselected.iselected;

/**
 * The presenter of the person picker (PersonContactSelectPresenter). The picker screen holds the
 * presenter class itself; the callbacks it receives are in PersonSorts and ISystemIntentModel.
 */
public interface IPersonContactPresenter {
}
