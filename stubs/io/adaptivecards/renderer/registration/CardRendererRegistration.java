package io.adaptivecards.renderer.registration;

import java.util.HashMap;
import java.util.Map;

import io.adaptivecards.objectmodel.AdaptiveCardObjectModel;
import io.adaptivecards.objectmodel.CardElementType;
import io.adaptivecards.renderer.IActionLayoutRenderer;
import io.adaptivecards.renderer.IBaseCardElementRenderer;
import io.adaptivecards.renderer.IOnlineImageLoader;
import io.adaptivecards.renderer.action.ActionLayoutRenderer;
import io.adaptivecards.renderer.action.ActionSetRenderer;
import io.adaptivecards.renderer.input.ChoiceSetInputRenderer;
import io.adaptivecards.renderer.input.DateInputRenderer;
import io.adaptivecards.renderer.input.TextInputRenderer;
import io.adaptivecards.renderer.input.TimeInputRenderer;
import io.adaptivecards.renderer.readonly.ImageRenderer;
import io.adaptivecards.renderer.readonly.RichTextBlockRenderer;
import io.adaptivecards.renderer.readonly.TextBlockRenderer;

/**
 * Stand-in for the card library's CardRendererRegistration (io.adaptivecards.renderer.registration): the
 * renderer for each element type name (the plain ones of this stand-in until the host registers
 * its own), the action layout renderer and the online image loader.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class CardRendererRegistration {

    private static final CardRendererRegistration INSTANCE = new CardRendererRegistration();

    private final Map<String, IBaseCardElementRenderer> renderers = new HashMap<>();
    private IActionLayoutRenderer actionLayoutRenderer = new ActionLayoutRenderer();
    private IOnlineImageLoader onlineImageLoader;

    /**
     * Only these eight element types get a renderer by default. The library's registration also
     * covers containers, column sets, fact sets, image sets, media and the number and toggle
     * inputs, so getRenderer gives null for those here until the host registers one.
     */
    private CardRendererRegistration() {
        register(CardElementType.TextBlock, new TextBlockRenderer());
        register(CardElementType.RichTextBlock, new RichTextBlockRenderer());
        register(CardElementType.Image, new ImageRenderer());
        register(CardElementType.ActionSet, new ActionSetRenderer());
        register(CardElementType.TextInput, new TextInputRenderer());
        register(CardElementType.DateInput, new DateInputRenderer());
        register(CardElementType.TimeInput, new TimeInputRenderer());
        register(CardElementType.ChoiceSetInput, new ChoiceSetInputRenderer());
    }

    private void register(CardElementType type, IBaseCardElementRenderer renderer) {
        renderers.put(AdaptiveCardObjectModel.CardElementTypeToString(type), renderer);
    }

    public static CardRendererRegistration getInstance() {
        return INSTANCE;
    }

    public void registerRenderer(String elementType, IBaseCardElementRenderer renderer) {
        renderers.put(elementType, renderer);
    }

    public IBaseCardElementRenderer getRenderer(String elementType) {
        return renderers.get(elementType);
    }

    public void registerActionLayoutRenderer(IActionLayoutRenderer renderer) {
        actionLayoutRenderer = renderer;
    }

    public IActionLayoutRenderer getActionLayoutRenderer() {
        return actionLayoutRenderer;
    }

    public void registerOnlineImageLoader(IOnlineImageLoader loader) {
        onlineImageLoader = loader;
    }

    public IOnlineImageLoader getOnlineImageLoader() {
        return onlineImageLoader;
    }
}
