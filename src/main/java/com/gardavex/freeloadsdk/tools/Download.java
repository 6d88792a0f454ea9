package com.gardavex.freeloadsdk.tools;

import com.gardavex.freeloadsdk.core.Request;
import com.gardavex.freeloadsdk.core.RequestQueue;
import com.gardavex.freeloadsdk.core.download.DownloadRequest;
import com.gardavex.freeloadsdk.core.file.FileRequest;
import com.gardavex.freeloadsdk.core.multidownlad.MultiDownloadManager;
import com.gardavex.freeloadsdk.core.prepare.PrepareRequest;
import com.gardavex.freeloadsdk.core.response.Response;
import com.gardavex.freeloadsdk.core.response.ResponseState;
import com.gardavex.freeloadsdk.utils.LogUtil;

import java.util.Map;

/**
 * Runs one download through three stages, prepare, download and file. Each stage's finish callback
 * queues the next stage on the same RequestQueue.
 */
public class Download
  implements
    Response.PrepareResponse,
    Response.DownloadResponse,
    Response.FileResponse {
  private RequestQueue requestQueue = null;
  /**
   * The setters below write into this request, and start hands it to PrepareRequest. getState
   * always reports 0, setState drops its value, and compareTo treats every request as equal.
   */
  private Request request = new Request() {
    @Override
    public int getState() {
      return 0;
    }

    @Override
    public void setState(int i) {}

    @Override
    public int compareTo(Request o) {
      return 0;
    }
  };
  private PrepareRequest prepareRequest = null;
  private DownloadRequest downloadRequest = null;
  private FileRequest fileRequest = null;
  private MultiDownloadManager multiDownloadManager = null;
  private boolean cancelled = false;
  private String savePath = "";
  private IFreeloadListener listener = null;

  /**
   * Builds an empty download. Set the URL and options, then call start.
   */
  public static Download create() {
    return new Download();
  }

  @Override
  public void onPrepareFailed(int error) {
    LogUtil.markPrepareEnd();
    LogUtil.logPrepareDuration();
    LogUtil.log("Prepare 工作结束");
    // Failure callbacks do not check cancelled, so the listener can still get onError after
    // cancel.
    if (listener == null) return;
    LogUtil.log("Prepare 失败：" + ResponseState.getMessage(error));
    listener.onError(request.getUrl(), error);
  }

  @Override
  public void onFileFinished(Request request) {
    LogUtil.markFileEnd();
    LogUtil.logFileDuration();
    LogUtil.log("File 工作结束");
    // After cancel, finish callbacks stop here, so no listener call is made and no further stage
    // is queued.
    if (cancelled) return;
    if (listener == null) return;
    // The URL comes from the request built with the setters. The state comes from the request that
    // finished the file stage.
    listener.onFinished(this.request.getUrl(), request.getState());
    // Total time is only marked and logged on this path, so without a listener it is never logged.
    LogUtil.markTotalEnd();
    LogUtil.logTotalDuration();
  }

  @Override
  public void onPrepareFinished(Request request) {
    LogUtil.markPrepareEnd();
    LogUtil.logPrepareDuration();
    LogUtil.log("Prepare 工作结束");
    if (cancelled) return;
    // Listener states arrive in order: 201 at start, 202 after prepare, 203 after download, and
    // 100 for each progress update.
    if (listener != null) listener.onStateChanged(this.request.getUrl(), 202, 0, 0);
    downloadRequest = new DownloadRequest(request);
    downloadRequest.setDownloadResponse(this);
    // a single thread downloads directly, otherwise the download is split
    if (request.getThreadCount() == 1) {
      LogUtil.log("SingleDownload 工作开始");
      LogUtil.markDownloadStart();
      requestQueue.addDownloadRequest(downloadRequest);
    } else {
      multiDownloadManager = new MultiDownloadManager();
      multiDownloadManager.setSavePath(savePath);
      multiDownloadManager.setResponse(this);
      multiDownloadManager.start(requestQueue, downloadRequest);
    }
  }

  @Override
  public void onDownloadFailed(int error) {
    LogUtil.markDownloadEnd();
    LogUtil.logDownloadDuration();
    LogUtil.log("SingleDownload 工作结束");
    if (listener == null) return;
    LogUtil.log("SingleDownload 失败：" + ResponseState.getMessage(error));
    listener.onError(request.getUrl(), error);
  }

  @Override
  public void onDownloadFinished(Request request) {
    LogUtil.markDownloadEnd();
    LogUtil.logDownloadDuration();
    LogUtil.log("SingleDownload 工作结束");
    if (cancelled) return;
    if (listener != null) listener.onStateChanged(this.request.getUrl(), 203, 0, 0);
    LogUtil.log("File 工作开始");
    LogUtil.markFileStart();
    // Built from the request this callback received, not from the setter request.
    fileRequest = new FileRequest(request);
    fileRequest.setFileResponse(this);
    requestQueue.addFileRequest(fileRequest);
  }

  @Override
  public void onProgress(long current, long total) {
    if (listener == null) return;
    listener.onStateChanged(request.getUrl(), 100, current, total);
  }

  @Override
  public void onFileFailed(int error) {
    LogUtil.markFileEnd();
    LogUtil.logFileDuration();
    LogUtil.log("File 工作结束");
    if (listener == null) return;
    LogUtil.log("File 失败：" + ResponseState.getMessage(error));
    listener.onError(request.getUrl(), error);
  }

  /**
   * Stores the queue that every later stage uses. Returns this so calls can be chained.
   */
  public Download start(RequestQueue requestQueue) {
    LogUtil.markTotalStart();
    LogUtil.log("开始下载 " + request.toString());
    this.requestQueue = requestQueue;
    prepareRequest = new PrepareRequest(request);
    prepareRequest.setPrepareResponse(this);
    if (listener != null) listener.onStateChanged(request.getUrl(), 201, 0, 0);
    LogUtil.log("Prepare 工作开始");
    LogUtil.markPrepareStart();
    this.requestQueue.addPrepareRequest(this.prepareRequest);

    return this;
  }

  /**
   * Only stages created so far are cancelled. The flag makes any finish callback that arrives
   * later end the chain.
   */
  public void cancel() {
    if (prepareRequest != null) prepareRequest.cancel();
    if (downloadRequest != null) downloadRequest.cancel();
    if (fileRequest != null) fileRequest.cancel();
    if (multiDownloadManager != null) multiDownloadManager.cancel();
    cancelled = true;
  }

  public Download setUrl(String url) {
    request.setUrl(url);
    return this;
  }

  public Download setTag(String tag) {
    request.setTag(tag);
    return this;
  }

  public Download setTimeout(long timeout) {
    request.setTimeout(timeout);
    return this;
  }

  public Download setUserAgent(String userAgent) {
    request.setUserAgent(userAgent);
    return this;
  }

  public Download setHeaders(Map<String, String> headers) {
    request.setHeaders(headers);
    return this;
  }

  public Download setListener(IFreeloadListener listener) {
    this.listener = listener;
    return this;
  }

  public Download setMethod(String method) {
    request.setMethod(method);
    return this;
  }

  public Download setResumable(boolean resumable) {
    request.setResumable(resumable);
    return this;
  }
}
