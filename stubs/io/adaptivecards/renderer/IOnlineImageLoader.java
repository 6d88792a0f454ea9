package io.adaptivecards.renderer;

import java.io.IOException;
import java.net.URISyntaxException;

import io.adaptivecards.renderer.http.HttpRequestResult;

/**
 * Stand-in for the card library's online image loader interface (io.adaptivecards.renderer): loads the
 * image at an address, blocking; called off the main thread.
 */
public interface IOnlineImageLoader {

    HttpRequestResult loadOnlineImage(String url, GenericImageLoaderAsync loaderAsync) throws IOException, URISyntaxException;
}
