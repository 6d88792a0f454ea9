package io.adaptivecards.renderer.inputhandler;

import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import io.adaptivecards.objectmodel.BaseInputElement;
import io.adaptivecards.renderer.input.TimeInputRenderer;

/**
 * Stand-in for the card library's TimeInputHandler (io.adaptivecards.renderer.inputhandler): the field
 * shows the time in TimeInputRenderer's format; its value is sent as "HH:mm" (the text as it is
 * when it is no time).
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class TimeInputHandler extends TextInputHandler {

    public TimeInputHandler(BaseInputElement element, EditText editText) {
        super(element, editText);
    }

    @Override
    public String getInput() {
        String text = super.getInput();
        try {
            return new SimpleDateFormat("HH:mm", Locale.US).format(TimeInputRenderer.getTimeFormat().parse(text));
        } catch (ParseException e) {
            return text;
        }
    }
}
