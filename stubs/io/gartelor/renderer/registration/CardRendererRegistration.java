package io.gartelor.renderer.registration;

import java.util.HashMap;
import java.util.Map;

import io.gartelor.objectmodel.AdaptiveCardObjectModel;
import io.gartelor.objectmodel.CardElementType;
import io.gartelor.renderer.IActionLayoutRenderer;
import io.gartelor.renderer.IBaseCardElementRenderer;
import io.gartelor.renderer.IOnlineImageLoader;
import io.gartelor.renderer.action.ActionLayoutRenderer;
import io.gartelor.renderer.action.ActionSetRenderer;
import io.gartelor.renderer.input.ChoiceSetInputRenderer;
import io.gartelor.renderer.input.DateInputRenderer;
import io.gartelor.renderer.input.TextInputRenderer;
import io.gartelor.renderer.input.TimeInputRenderer;
import io.gartelor.renderer.readonly.ImageRenderer;
import io.gartelor.renderer.readonly.RichTextBlockRenderer;
import io.gartelor.renderer.readonly.TextBlockRenderer;

/**
 * Stand-in for the card library's CardRendererRegistration (io.gartelor.renderer.registration): the
 * renderer for each element type name (the plain ones of this stand-in until the host registers
 * its own), the action layout renderer and the online image loader.
 */
public class CardRendererRegistration {

    private static final CardRendererRegistration INSTANCE = new CardRendererRegistration();

    private final Map<String, IBaseCardElementRenderer> renderers = new HashMap<>();
    private IActionLayoutRenderer actionLayoutRenderer = new ActionLayoutRenderer();
    private IOnlineImageLoader onlineImageLoader;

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
