package com.dornemex.eas.eclite.ui.contact.Presenter;

/**
 * Holds the view and presenter contracts; neither declares any methods.
 */
public interface ICreateDeptGroup {

    interface ICreateDeptGroupView {


    }


    interface ICreateDeptGroupPresenter {


    }

}
