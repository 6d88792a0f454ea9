package io.adaptivecards.renderer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import io.adaptivecards.renderer.http.HttpRequestResult;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

/**
 * Stand-in for the card library's GenericImageLoaderAsync (io.adaptivecards.renderer): loads an image
 * of a card with the registered online image loader on a worker thread and shows it in the image
 * view. Nothing is shown when no loader is registered or the load fails.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class GenericImageLoaderAsync {

    protected final ImageView imageView;

    public GenericImageLoaderAsync(ImageView imageView) {
        this.imageView = imageView;
    }

    public void execute(String url) {
        IOnlineImageLoader loader = CardRendererRegistration.getInstance().getOnlineImageLoader();
        if (loader == null || url == null || url.isEmpty()) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpRequestResult<?> result;
            try {
                result = loader.loadOnlineImage(url, this);
            } catch (Exception e) {
                result = new HttpRequestResult<>(e);
            }
            if (result != null && result.isSuccessful() && result.getResult() instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) result.getResult();
                main.post(() -> onSuccessfulPostExecute(bitmap));
            }
        }, "card-image").start();
    }

    /**
     * Runs on the main thread with the loaded image.
     */
    protected void onSuccessfulPostExecute(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
