package io.adaptivecards.renderer.input;

import android.widget.EditText;

import java.text.DateFormat;
import java.util.Calendar;

import io.adaptivecards.objectmodel.BaseInputElement;
import io.adaptivecards.renderer.inputhandler.BaseInputHandler;
import io.adaptivecards.renderer.inputhandler.DateInputHandler;
import io.adaptivecards.renderer.readonly.RendererUtil;

/**
 * Stand-in for the card library's DateInputRenderer (io.adaptivecards.renderer.input): a date field; a
 * "yyyy-MM-dd" initial value is shown in the default date format.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class DateInputRenderer extends TextInputRenderer {

    @Override
    protected String displayValue(BaseInputElement input) {
        String value = input.GetValue();
        Calendar date = RendererUtil.getDate(value);
        return date != null ? DateFormat.getDateInstance().format(date.getTime()) : value;
    }

    @Override
    protected BaseInputHandler createInputHandler(BaseInputElement input, EditText editText) {
        return new DateInputHandler(input, editText);
    }
}
