package io.adaptivecards.renderer.inputhandler;

import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import io.adaptivecards.objectmodel.BaseInputElement;

/**
 * Stand-in for the card library's DateInputHandler (io.adaptivecards.renderer.inputhandler): the field
 * shows the date in the default date format; its value is sent as "yyyy-MM-dd" (the text as it is
 * when it is no date).
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class DateInputHandler extends TextInputHandler {

    public DateInputHandler(BaseInputElement element, EditText editText) {
        super(element, editText);
    }

    @Override
    public String getInput() {
        String text = super.getInput();
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(DateFormat.getDateInstance().parse(text));
        } catch (ParseException e) {
            return text;
        }
    }
}
