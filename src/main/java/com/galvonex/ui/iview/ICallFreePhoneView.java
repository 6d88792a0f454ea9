package com.galvonex.ui.iview;

/**
 * View that asks CallFreePhonePresenter to dial a protected number; the presenter shows its own
 * dial dialog, so the view is told nothing back.
 */
public interface ICallFreePhoneView {
}
