package com.galvonex.im.cardkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.RenderArgs;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.readonly.ImageRenderer;

/**
 * Image element renderer of the interactive cards. Card images are drawn no wider than the
 * widest chat bubble measured so far, which MsgProvider reports through setMaxWidth.
 */
public class CustomImageRenderer extends ImageRenderer {

    private static volatile CustomImageRenderer instance;
    /**
     * The widest left-side bubble in pixels; 0 until a bubble has been measured.
     */
    private static volatile int maxWidth = 0;

    private CustomImageRenderer() {
    }

    public static CustomImageRenderer getInstance() {
        if (instance == null) {
            synchronized (CustomImageRenderer.class) {
                if (instance == null) {
                    instance = new CustomImageRenderer();
                }
            }
        }
        return instance;
    }

    public static void setMaxWidth(int width) {
        maxWidth = width;
    }

    @Override
    public View render(RenderedAdaptiveCard renderedCard, Context context, FragmentManager fragmentManager,
                       ViewGroup viewGroup, BaseCardElement baseCardElement, ICardActionHandler cardActionHandler,
                       HostConfig hostConfig, RenderArgs renderArgs) throws Exception {
        View view = super.render(renderedCard, context, fragmentManager, viewGroup, baseCardElement, cardActionHandler, hostConfig, renderArgs);
        if (maxWidth > 0 && view instanceof ImageView) {
            ((ImageView) view).setMaxWidth(maxWidth);
        }
        return view;
    }

    @Override
    protected GenericImageLoaderAsync createImageLoader(ImageView imageView) {
        return new ImageRendererImageLoaderAsync(imageView);
    }

    /**
     * Loads a card image; when the loaded image is a GIF (set by the online image loader), the
     * animation is shown instead of the first frame.
     */
    public static class ImageRendererImageLoaderAsync extends GenericImageLoaderAsync {

        private volatile GifDrawable gifDrawable;

        public ImageRendererImageLoaderAsync(ImageView imageView) {
            super(imageView);
        }

        public void setGifDrawable(GifDrawable gifDrawable) {
            this.gifDrawable = gifDrawable;
        }

        @Override
        protected void onSuccessfulPostExecute(Bitmap bitmap) {
            GifDrawable gif = gifDrawable;
            if (gif != null) {
                imageView.setImageDrawable(gif);
                gif.start();
            } else {
                super.onSuccessfulPostExecute(bitmap);
            }
        }
    }
}
