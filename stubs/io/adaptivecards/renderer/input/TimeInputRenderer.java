package io.adaptivecards.renderer.input;

import android.widget.EditText;

import java.text.DateFormat;
import java.util.Calendar;

import io.adaptivecards.objectmodel.BaseInputElement;
import io.adaptivecards.renderer.inputhandler.BaseInputHandler;
import io.adaptivecards.renderer.inputhandler.TimeInputHandler;
import io.adaptivecards.renderer.readonly.RendererUtil;

/**
 * Stand-in for the card library's TimeInputRenderer (io.adaptivecards.renderer.input): a time field; an
 * "HH:mm" initial value is shown in the short time format of getTimeFormat.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class TimeInputRenderer extends TextInputRenderer {

    /**
     * The format a time field shows its time in.
     */
    public static DateFormat getTimeFormat() {
        return DateFormat.getTimeInstance(DateFormat.SHORT);
    }

    @Override
    protected String displayValue(BaseInputElement input) {
        String value = input.GetValue();
        Calendar time = RendererUtil.getTime(value);
        return time != null ? getTimeFormat().format(time.getTime()) : value;
    }

    @Override
    protected BaseInputHandler createInputHandler(BaseInputElement input, EditText editText) {
        return new TimeInputHandler(input, editText);
    }
}
