/*
 * Checks that tapping the clickable span linked to a markdown image span shows a toast made of a
 * fixed prefix and the image's address. The image is an AsyncDrawable with a no-op loader, wrapped
 * in ClickableAsyncDrawableSpan and given a context; the clickable span is linked to it before the
 * tap.
 */
package com.alnedex.im.markdown;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.galvonex.im.client.IMClient;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.ImageSizeResolverDef;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * An inline markdown image wrapped by the clickable span: a tap names the image's address in a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickableAsyncDrawableSpanClickableSpanTest {

    @After
    public void endProcess() {
        // EventBus rejects registering a subscriber that is already registered, so the IM client
        // singleton is taken off the default bus after each test.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void aTapOnTheImageNamesItsAddress() {
        Context context = RuntimeEnvironment.getApplication();
        String address = "https://img.example.com/flow.png";
        // The address given to the AsyncDrawable is the one the tap is expected to report.
        ClickableAsyncDrawableSpan image = new ClickableAsyncDrawableSpan(MarkwonTheme.create(context),
                new AsyncDrawable(address, AsyncDrawableLoader.noOp(), new ImageSizeResolverDef(), null));
        image.setContext(context);
        ClickableAsyncDrawableSpanClickableSpan clickable = new ClickableAsyncDrawableSpanClickableSpan();
        // Without this link the clickable span has no image whose address it can report.
        clickable.setSpan(image);

        clickable.onClick(new TextView(context));
        // Robolectric's main looper runs posted work only when idled, so the toast is shown before
        // the assertion reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击图片: " + address, ShadowToast.getTextOfLatestToast());
    }
}
