package io.gartelor.renderer.input;

import android.widget.EditText;

import java.text.DateFormat;
import java.util.Calendar;

import io.gartelor.objectmodel.BaseInputElement;
import io.gartelor.renderer.inputhandler.BaseInputHandler;
import io.gartelor.renderer.inputhandler.DateInputHandler;
import io.gartelor.renderer.readonly.RendererUtil;

/**
 * Stand-in for the card library's DateInputRenderer (io.gartelor.renderer.input): a date field; a
 * "yyyy-MM-dd" initial value is shown in the default date format.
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
