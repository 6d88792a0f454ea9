package com.galvonex.face.listener;

/**
 * Button taps of the face enrol/recognise dialogs. btnType tells which button: 100 "got it" of the
 * timeout dialog, 101/102 the two buttons of the enrol tip dialog, 103/104 the two buttons of the
 * upload alert dialog.
 */
public interface OnDialogBtnListener {

    void onBtnClick(int btnType);
}
