package io.noties.markwon.plugin.image;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.alnedex.im.markdown.MarkdownContext;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.TTImageUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.AsyncDrawableScheduler;
import io.noties.markwon.image.DrawableUtils;
import io.noties.markwon.image.ImageProps;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.json.JSONObject;

public class NewGlideImagesPlugin extends AbstractMarkwonPlugin {

    /**
     * One loader instance for the plugin's lifetime; configureConfiguration hands it to every
     * configuration this plugin builds.
     */
    private final GlideAsyncDrawableLoader loader;
    /**
     * Supplies the Android context, the current message and the group id, which the request
     * builder, the visitor and the span factory all read.
     */
    private final MarkdownContext markdownContext;

    /**
     * Package-private, so outside callers go through createWithGlide, which supplies the
     * Glide-backed store.
     */
    NewGlideImagesPlugin(@NonNull GlideStore store, @NonNull MarkdownContext markdownContext) {
        this.loader = new GlideAsyncDrawableLoader(store);
        this.markdownContext = markdownContext;
    }

    @NonNull
    public static NewGlideImagesPlugin createWithGlide(@NonNull final MarkdownContext markdownContext) {
        // The store below builds one Glide request per AsyncDrawable. Its cancelRequest clears the
        // Glide target.
        return new NewGlideImagesPlugin(
                new GlideStore() {
                    @Override
                    public void cancelRequest(@NonNull Target<?> target) {
                        // Clears through the application-context request manager, while
                        // buildRequest loads through markdownContext's own context.
                        Glide.with(markdownContext.getContext().getApplicationContext()).clear(target);
                    }

                    @NonNull
                    @Override
                    public RequestBuilder<Drawable> buildRequest(@NonNull AsyncDrawable drawable) {
                        // The URL starts as the drawable's destination and is passed to Glide
                        // unchanged when parseUri returns null.
                        String url = drawable.getDestination();
                        ImageUriParseUtils imageUriParseUtils = ImageUriParseUtils.INSTANCE;
                        ImageUriParams params = imageUriParseUtils.parseUri(url);

                        // Loading, error and WebP drawables share this setup: full disk caching,
                        // centre-cropped WebP frames, one placeholder for loading and failure, and
                        // no cross-fade.
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                                .placeholder(R.drawable.placehoimg)
                                .error(R.drawable.placehoimg)
                                .skipMemoryCache(false)
                                .dontAnimate();
                        if (params != null){
                            String fileId = params.getFileId();
                            // The parsed full URI replaces the raw destination; only host "image"
                            // with a non-empty file id swaps it for an assembled document-picture
                            // URL.
                            url = params.getFullUri();
                            if (!TextUtils.isEmpty(fileId) && "image".equals(params.getHost())){
                                url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(fileId, "w280");
                                if (url != null && url.startsWith("http://")) {
                                    url = url.replace("http://", "https://");
                                }
                                try {
                                    // A missing "w" or "h" makes requireNonNull throw and a
                                    // non-numeric one makes parseInt throw; the catch below logs
                                    // it and keeps the URL and options as they were, with no size
                                    // override.
                                    int width = Integer.parseInt(Objects.requireNonNull(params.getParams().get("w")));
                                    int height = Integer.parseInt(Objects.requireNonNull(params.getParams().get("h")));
                                    TTImageUtils ttImageUtils = TTImageUtils.INSTANCE;
                                    int[] targetSize = ttImageUtils.fitImageSize(markdownContext.getContext(), width, height);
                                    // The fitted size is applied only when both sides are
                                    // positive, so a {0, 0} result leaves Glide sizing the image
                                    // itself.
                                    if (targetSize[0] > 0 && targetSize[1] > 0) {
                                        options = options.override(targetSize[0], targetSize[1]);
                                    }
                                    if (ttImageUtils.isLongImage(width, height) && url != null) {
                                        // For a long image the "w280" segment of the assembled URL
                                        // becomes "longImg", so the request goes to a different
                                        // resource path.
                                        url = url.replace("w280", "longImg");
                                    }
                                } catch (Exception e) {
                                    YZJLog.errorWithException("im-md-image", e);
                                }
                            }
                            YZJLog.debug("im-md-image", "NewGlideImagesPlugin url = " + url);
                        }
                        Object glideUrl = UrlUtils.toGlideUrl(url);
                        boolean permission = ImUtils.isFromXtOrBotMessage(markdownContext.getMessage());
                        // When the message check fails, Glide loads the no_image_permission
                        // resource instead of the URL, still with the same options.
                        Object loadUrl = permission ? glideUrl : R.drawable.no_image_permission;
                        return Glide.with(markdownContext.getContext())
                                .load(loadUrl)
                                .apply(options);
                    }
                }, markdownContext
        );
    }

    private void registerImageVisitor(@NonNull MarkwonVisitor.Builder builder) {

        builder.on(Image.class, new MarkwonVisitor.NodeVisitor<Image>() {
            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull Image image) {
                // Without an Image span factory the node's children are written as plain text,
                // matching visitImage's own guard.
                if (visitor.configuration().spansFactory().get(Image.class) == null) {
                    visitor.visitChildren(image);
                    return;
                }
                // Captured before any output, so the click span below starts at the first
                // character this node writes.
                final int length = visitor.length();
                final MarkwonConfiguration configuration = visitor.configuration();
                final boolean isLink = image.getParent() instanceof Link;

                final String destination = configuration.imageDestinationProcessor().process(image.getDestination());
                YZJLog.debug("im-md-image", "destination: " + destination);
                // Other schemes, a null parse result, or host "image" with an empty file id all
                // fall through to the bracketed alt text at the end, with no image loaded.
                if (destination.startsWith("alnedex://")) {
                    ImageUriParseUtils imageUriParseUtils = ImageUriParseUtils.INSTANCE;
                    ImageUriParams params = imageUriParseUtils.parseUrl(destination);
                    if (params != null) {
                        String host = params.getHost();
                        if (!host.equals("image")){
                            // Only in the "chat" group is the fileName parameter shown; for
                            // example fileName=a.pdf renders "a.pdf" instead of "[alt]".
                            if ("chat".equals(markdownContext.getGroupId())){
                                String fileName = params.getParams().get("fileName");
                                if (TextUtils.isEmpty(fileName)){
                                    appendImageBrackets(visitor, image);
                                }else {
                                    // 直接显示图片名
                                    visitor.builder().append(fileName);
                                }
                            }else {
                                appendImageBrackets(visitor, image);
                            }
                            // alnedex:// 链接的点击事件给页面传递
                            ClickTextSpan span = new ClickTextSpan(visitor.configuration().theme(), 5, destination);
                            visitor.builder().setSpan(span, length, visitor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            return;
                        }else {
                            // Only an image URI with a file id reaches visitImage and gets a
                            // loadable image span.
                            if (!TextUtils.isEmpty(params.getFileId())){
                                visitImage(visitor, image);
                                return;
                            }
                        }
                    }
                }
                try {
                    // Failures while writing the fallback label are logged, not rethrown, so
                    // rendering of the rest of the document continues.
                    appendImageBrackets(visitor, image);
                } catch (Exception e){
                    YZJLog.errorException(e);
                }
            }
        });
    }

    /**
     * Writes the image's placeholder text and attaches the factory's spans from the node's start
     * offset to the end of the builder.
     */
    private void visitImage(@NonNull MarkwonVisitor visitor,
                            @NonNull Image image) {

        final SpanFactory spanFactory = visitor.configuration()
                .spansFactory()
                .get(Image.class);

        // if there is no span factory for an image, then just visit it (like text)
        // and do not override nested rendering
        if (spanFactory == null) {
            visitor.visitChildren(image);
            return;
        }

        // Start offset of this image's text, used both as the span start and as the "length"
        // recorded in the destination JSON.
        final int length = visitor.length();

        appendImageBrackets(visitor, image);

        // we can add text that will represent our Image
        if (length == visitor.length()) {
            visitor.builder().append('\ufffc');
        }

        // we must make sure that if we are in newline, we don't add another one
        final int builderLength = visitor.builder().length();

        final boolean addNewLine = builderLength > 0
                && '\n' != visitor.builder().charAt(builderLength - 1);

        if (addNewLine) {
            visitor.ensureNewLine();
        }

        final MarkwonConfiguration configuration = visitor.configuration();
        final boolean isLink = image.getParent() instanceof Link;

        final String link = configuration.imageDestinationProcessor().process(image.getDestination());
        final RenderProps props = visitor.renderProps();
        // destination carries url, position and message id as JSON
        JSONObject object = new JSONObject();
        try {
            object.put("url",link);
            object.put("length",length);
            RecMessageItem message = markdownContext.getMessage();
            if (message != null){
                object.put("msgId", message.msgId);
            }
            ImageProps.DESTINATION.set(props, object.toString());
        } catch (Exception e){
            ImageProps.DESTINATION.set(props, link);
        }

        ImageProps.REPLACEMENT_TEXT_IS_LINK.set(props, isLink);
        // Clearing the size prop means the factory receives no explicit image dimensions from
        // markdown.
        ImageProps.IMAGE_SIZE.set(props, null);


        // The factory reads the props set just above, so they must be filled in before this call.
        final Object spans = spanFactory.getSpans(configuration, visitor.renderProps());

        visitor.setSpans(length, spans);
    }


    /**
     * Wraps the alt-text children in brackets; an image with no alt text still yields "[]".
     */
    private static void appendImageBrackets(@NonNull final MarkwonVisitor visitor,
                                            @NonNull final Image image) {
        visitor.builder().append("[");
        visitor.visitChildren(image);
        visitor.builder().append("]");
    }


    /**
     * Separates request creation and cancellation from the loader's bookkeeping; createWithGlide
     * supplies the Glide implementation.
     */
    public interface GlideStore {
        void cancelRequest(@NonNull Target<?> target);

        @NonNull
        RequestBuilder<Drawable> buildRequest(@NonNull AsyncDrawable drawable);
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        // Attaches the text's AsyncDrawables to the TextView after the new text is set, which
        // starts their loads.
        AsyncDrawableScheduler.schedule(textView);
    }

    @Override
    public void beforeSetText(@NonNull TextView textView, @NonNull Spanned markdown) {
        // Detaches the previous text's drawables before it is replaced, so their pending loads can
        // be cancelled.
        AsyncDrawableScheduler.unschedule(textView);
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
        registerImageVisitor(builder);
    }

    @Override
    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
        // Gives the span factory the same markdown context the visitor uses.
        builder.setFactory(org.commonmark.node.Image.class, new NewImageFactory(markdownContext));
    }

    @Override
    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
        super.configureConfiguration(builder);
        // Installs the Glide-backed loader so every AsyncDrawable's load and cancel go through the
        // GlideStore.
        builder.asyncDrawableLoader(loader);
    }

    @SuppressWarnings("WeakerAccess")
    private static class GlideAsyncDrawableLoader extends AsyncDrawableLoader {

        private final GlideStore store;
        /**
         * An entry means a request is still pending for that drawable; cancel and the completion
         * callbacks remove it, so a late result for a cancelled drawable is dropped.
         */
        private final Map<AsyncDrawable, Target<?>> targets = new HashMap<>(2);

        GlideAsyncDrawableLoader(@NonNull GlideStore store) {
            this.store = store;
        }

        @Override
        public void cancel(@NonNull AsyncDrawable drawable) {
            // Only a still-pending request is cleared; cancelling an already finished drawable
            // does nothing.
            final Target<?> target = targets.remove(drawable);
            if (target != null) {
                store.cancelRequest(target);
            }
        }

        @Override
        public void load(@NonNull AsyncDrawable drawable) {

            final AsyncDrawableTarget target = new AsyncDrawableTarget(drawable);
            // Registered before into(), because Glide may deliver a memory-cached result during
            // that call and onResourceReady must find the entry.
            targets.put(drawable, target);

            store.buildRequest(drawable).into(target);
        }

        @Nullable
        @Override
        public Drawable placeholder(@NonNull AsyncDrawable drawable) {
            // The loader supplies no placeholder of its own; the request's placeholder arrives
            // through onLoadStarted instead.
            return null;
        }

        private class AsyncDrawableTarget extends CustomTarget<Drawable> {

            private final AsyncDrawable drawable;

            AsyncDrawableTarget(@NonNull AsyncDrawable drawable) {
                this.drawable = drawable;
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                // Removing the entry marks the request as finished, so a later cancel will not
                // clear a delivered result.
                if (targets.remove(drawable) == null || !drawable.isAttached()) {
                    return;
                }
                // The result is applied only while the target is still tracked and the drawable
                // attached, as in onLoadFailed.
                try {
                    // let's apply intrinsic bounds here
                    DrawableUtils.applyIntrinsicBounds(resource);
                    drawable.setResult(resource);
                    YZJLog.error("im-md-image", "onResourceReady url: " + drawable.getDestination() + ", callback: " + (drawable.getCallback() != null) + ", cache: " + (targets.remove(drawable) != null) + ", isAttach: " + drawable.isAttached());
                }catch (Exception e){
                    YZJLog.errorWithException("im-md-image", e);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide is releasing the resource, so the drawable drops its result rather than
                // keep drawing a recycled image.
                if (drawable.isAttached()) {
                    drawable.clearResult();
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // Shows the request's placeholder while loading; the map entry stays, since the
                // request is still pending.
                if (placeholder != null && drawable.isAttached()) {
                    DrawableUtils.applyIntrinsicBounds(placeholder);
                    drawable.setResult(placeholder);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Failure also ends the request; the error drawable is shown only if the request
                // was still tracked and the drawable is attached.
                if (targets.remove(drawable) != null) {
                    if (errorDrawable != null && drawable.isAttached()) {
                        DrawableUtils.applyIntrinsicBounds(errorDrawable);
                        drawable.setResult(errorDrawable);
                    }
                }
            }
        }
    }
}
