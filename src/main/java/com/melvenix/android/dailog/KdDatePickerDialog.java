/*
 * A DatePickerDialog that keeps the soft keyboard hidden when it opens and overrides onStop with
 * an empty body.
 */
package com.melvenix.android.dailog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class KdDatePickerDialog extends DatePickerDialog {
    public KdDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * The empty body means the superclass's stop handling never runs for this dialog.
     */
    @Override
    protected void onStop() {

    }
}
