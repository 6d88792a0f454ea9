package io.adaptivecards.renderer;

import java.io.IOException;
import java.net.URISyntaxException;

import io.adaptivecards.renderer.http.HttpRequestResult;

/**
 * Stand-in for the card library's online image loader interface (io.adaptivecards.renderer): loads the
 * image at an address, blocking; called off the main thread.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public interface IOnlineImageLoader {

    HttpRequestResult loadOnlineImage(String url, GenericImageLoaderAsync loaderAsync) throws IOException, URISyntaxException;
}
