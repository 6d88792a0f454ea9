package com.valdetec.flutter_inappwebview_android.webview.kernel.inter;

import java.io.InputStream;
import java.util.Map;

/**
 * Makes web resource responses of one kernel's type (android.webkit or heytap), so code shared by
 * both kernels can answer intercepted requests.
 *
 * @param <T> the kernel's WebResourceResponse class
 */
public interface OnResourceResponseProcess<T> {

  void setHeaders(T wrapper, Map<String, String> headers);

  T create(String mimeType, String encoding, InputStream inputStream);

  T create(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream inputStream);
}
