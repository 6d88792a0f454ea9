package com.galvonex.im.chat.adapter.viewholder.bpm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvonex.im.client.IMClient;
import com.ocrm.im.ShownTexts;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * An approval card in a chat: a required field the user left empty is refused even when it sits in
 * a container inside another container, and a picture given inline shows again when the card is
 * rendered once more.
 */
@RunWith(RobolectricTestRunner.class)
public class BpmCardViewTest {

    /** A 1 × 1 PNG, as a card carries an inline picture. */
    private static final String INLINE_PNG = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    private static BpmCardField field(String name, String type) {
        BpmCardField field = new BpmCardField(name, name, false, type, "", "");
        field.setVisible(true);
        return field;
    }

    private static BpmCardModel model(BpmCardField... fields) {
        BpmCardModel model = new BpmCardModel();
        model.setCardFields(Arrays.asList(fields));
        return model;
    }

    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmptyRequiredFieldInANestedContainerIsRefused() {
        BpmCardField reason = field("reason", "text");
        reason.setRequired(true);
        reason.setShowCard(true);
        BpmCardField inner = field("inner", "interactionContainerAppearance");
        inner.setChildren(Collections.singletonList(reason));
        BpmCardField outer = field("outer", "interactionContainerAppearance");
        outer.setChildren(Collections.singletonList(inner));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BpmCardView card = new BpmCardView(activity);
        card.render(model(outer));

        assertFalse(card.validateAndFocus());
    }

    @Test
    public void anInlinePictureShowsAgainWhenTheCardIsRenderedAgain() throws Exception {
        BpmCardField picture = field("photo", "cardImage");
        picture.setIconUrl(INLINE_PNG);
        BpmCardModel model = model(picture);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);

        screen.addView(new BpmCardView(activity).render(model));
        ImageView shown = firstImage(screen);
        assertNotNull(shown);
        ShownTexts.await(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);

        // The card's row is bound again (the list scrolled it back), from the same card.
        screen.removeAllViews();
        screen.addView(new BpmCardView(activity).render(model));
        assertNotNull(firstImage(screen));
    }
}
