package io.adaptivecards.renderer.readonly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.Image;
import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.IBaseCardElementRenderer;
import io.adaptivecards.renderer.RenderArgs;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.TagContent;
import io.adaptivecards.renderer.Util;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

/**
 * Stand-in for the card library's ImageRenderer (io.adaptivecards.renderer.readonly): an Image element as
 * an ImageView, loaded through the registered online image loader.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class ImageRenderer implements IBaseCardElementRenderer {

    @Override
    public View render(RenderedAdaptiveCard renderedCard, Context context, FragmentManager fragmentManager,
                       ViewGroup viewGroup, BaseCardElement baseCardElement, ICardActionHandler cardActionHandler,
                       HostConfig hostConfig, RenderArgs renderArgs) throws Exception {
        Image image = Util.castTo(baseCardElement, Image.class);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setTag(new TagContent(image));
        viewGroup.addView(imageView);
        createImageLoader(imageView).execute(image.GetUrl());
        return imageView;
    }

    /**
     * The loader that fills the image view.
     */
    protected GenericImageLoaderAsync createImageLoader(ImageView imageView) {
        return new GenericImageLoaderAsync(imageView);
    }
}
