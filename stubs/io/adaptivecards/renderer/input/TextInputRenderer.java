package io.adaptivecards.renderer.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.BaseInputElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.IBaseCardElementRenderer;
import io.adaptivecards.renderer.RenderArgs;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.TagContent;
import io.adaptivecards.renderer.Util;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.inputhandler.BaseInputHandler;
import io.adaptivecards.renderer.inputhandler.TextInputHandler;

/**
 * Stand-in for the card library's TextInputRenderer (io.adaptivecards.renderer.input): an input as an
 * EditText showing its value and placeholder, tagged with the element, whose handler is registered
 * with the rendered card. The date, time and choice inputs render the same way with their own
 * handler.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class TextInputRenderer implements IBaseCardElementRenderer {

    @Override
    public View render(RenderedAdaptiveCard renderedCard, Context context, FragmentManager fragmentManager,
                       ViewGroup viewGroup, BaseCardElement baseCardElement, ICardActionHandler cardActionHandler,
                       HostConfig hostConfig, RenderArgs renderArgs) throws Exception {
        BaseInputElement input = Util.castTo(baseCardElement, BaseInputElement.class);
        EditText editText = new EditText(context);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setTag(new TagContent(input));
        editText.setHint(input.GetPlaceholder());
        editText.setText(displayValue(input));
        renderedCard.registerInputHandler(createInputHandler(input, editText));
        viewGroup.addView(editText);
        return editText;
    }

    /**
     * The text the field starts with, for the input's initial value.
     */
    protected String displayValue(BaseInputElement input) {
        return input.GetValue();
    }

    protected BaseInputHandler createInputHandler(BaseInputElement input, EditText editText) {
        return new TextInputHandler(input, editText);
    }
}
