/*
 * Chained setters fill an anonymous Request, and enqueue then runs it through three stages on one
 * RequestQueue: prepare, download and file. Each stage's success callback on this object builds
 * the next stage's request from the request it was given and queues it. Settings must therefore be
 * made before enqueue, which wraps the request at once. The listener gets fixed progress codes as
 * stages begin, byte progress during the download, and then a success or failure. cancel stops
 * whichever stage objects exist and makes later success callbacks return early.
 */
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

public class Download
  implements
    Response.PrepareResponse,
    Response.DownloadResponse,
    Response.FileResponse {
  /**
   * Stays null until enqueue stores it. The later stages queue their requests here, so they depend
   * on enqueue having run first.
   */
  private RequestQueue requestQueue = null;
  /**
   * The setters below write into this request, and enqueue hands it to PrepareRequest. getState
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
  /**
   * Each stage handle stays null until that stage starts, which is why cancel checks each one
   * before cancelling it.
   */
  private PrepareRequest prepareRequest = null;
  private DownloadRequest downloadRequest = null;
  private FileRequest fileRequest = null;
  private MultiDownloadManager multiDownloadManager = null;
  /**
   * Set by cancel and read only by the success callbacks; the failure callbacks still report to
   * the listener.
   */
  private boolean cancelled = false;
  /**
   * Copy of the last saveDir value, handed to the split download. It stays empty if saveDir was
   * never called.
   */
  private String savePath = "";
  private IFreeloadListener listener = null;

  public static Download create() {
    return new Download();
  }

  @Override
  public void onPrepareFailed(int error) {
    LogUtil.markPrepareEnd();
    LogUtil.logPrepareDuration();
    LogUtil.log("Prepare 工作结束");
    // Without a listener the method returns before the failure reason is logged.
    if (listener == null) return;
    LogUtil.log("Prepare 失败：" + ResponseState.getMessage(error));
    listener.onFailed(request.getUrl(), error);
  }

  @Override
  public void onFileSuccess(Request request) {
    LogUtil.markFileEnd();
    LogUtil.logFileDuration();
    LogUtil.log("File 工作结束");
    if (cancelled) return;
    if (listener == null) return;
    // The URL comes from the builder's request, while the second argument is the state of the
    // request the file stage passed back.
    listener.onSuccess(this.request.getUrl(), request.getState());
    // The total time is marked and logged only on this path, so it is skipped when cancelled or
    // when no listener is set.
    LogUtil.markTotalEnd();
    LogUtil.logTotalDuration();
  }

  @Override
  public void onPrepareSuccess(Request request) {
    LogUtil.markPrepareEnd();
    LogUtil.logPrepareDuration();
    LogUtil.log("Prepare 工作结束");
    if (cancelled) return;
    if (listener != null) listener.onProgress(this.request.getUrl(), 202, 0, 0);
    // Built from the request the prepare stage passed back, not from the builder's field.
    downloadRequest = new DownloadRequest(request);
    downloadRequest.setDownloadResponse(this);
    // a single thread downloads directly, otherwise the download is split
    if (request.getThreadCount() == 1) {
      LogUtil.log("SingleDownload 工作开始");
      LogUtil.markDownloadStart();
      requestQueue.addDownloadRequest(downloadRequest);
    } else {
      // Any thread count other than 1, including 0 or a negative value, takes this split path.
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
    listener.onFailed(request.getUrl(), error);
  }

  @Override
  public void onDownloadSuccess(Request request) {
    LogUtil.markDownloadEnd();
    LogUtil.logDownloadDuration();
    LogUtil.log("SingleDownload 工作结束");
    // Once cancelled, the file stage is never queued.
    if (cancelled) return;
    if (listener != null) listener.onProgress(this.request.getUrl(), 203, 0, 0);
    LogUtil.log("File 工作开始");
    LogUtil.markFileStart();
    // The file stage works on the request the download stage returned.
    fileRequest = new FileRequest(request);
    fileRequest.setFileResponse(this);
    requestQueue.addFileRequest(fileRequest);
  }

  @Override
  public void onDownloadProgress(long current, long total) {
    if (listener == null) return;
    // Byte progress is sent with code 100 and the counts the download stage reports, passed on
    // unchanged.
    listener.onProgress(request.getUrl(), 100, current, total);
  }

  @Override
  public void onFileFailed(int error) {
    LogUtil.markFileEnd();
    LogUtil.logFileDuration();
    LogUtil.log("File 工作结束");
    if (listener == null) return;
    LogUtil.log("File 失败：" + ResponseState.getMessage(error));
    listener.onFailed(request.getUrl(), error);
  }

  /**
   * Starts the total timer and the prepare stage, then returns this so the call can end a chain.
   */
  public Download enqueue(RequestQueue requestQueue) {
    LogUtil.markTotalStart();
    LogUtil.log("开始下载 " + request.toString());
    this.requestQueue = requestQueue;
    prepareRequest = new PrepareRequest(request);
    prepareRequest.setPrepareResponse(this);
    if (listener != null) listener.onProgress(request.getUrl(), 201, 0, 0);
    LogUtil.log("Prepare 工作开始");
    LogUtil.markPrepareStart();
    this.requestQueue.addPrepareRequest(this.prepareRequest);

    return this;
  }

  /**
   * Only stages already created are cancelled. The flag then makes later success callbacks return
   * before they start the next stage.
   */
  public void cancel() {
    if (prepareRequest != null) prepareRequest.cancel();
    if (downloadRequest != null) downloadRequest.cancel();
    if (fileRequest != null) fileRequest.cancel();
    if (multiDownloadManager != null) multiDownloadManager.cancel();
    cancelled = true;
  }

  public Download fileName(String fileName) {
    request.setFileName(fileName);
    return this;
  }

  /**
   * The folder the file is saved in; a split download writes its parts there too.
   */
  public Download saveDir(String saveDir) {
    request.setSaveDir(saveDir);
    savePath = saveDir;
    return this;
  }

  /**
   * The expected length; 0 or less lets prepare ask the server.
   */
  public Download fileSize(long fileSize) {
    request.setFileLength(fileSize);
    return this;
  }

  public Download url(String url) {
    request.setUrl(url);
    return this;
  }

  public Download headers(Map<String, String> headers) {
    request.setHeaders(headers);
    return this;
  }

  public Download listener(IFreeloadListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * The file's expected MD5 (hex); the file stage checks it when it is not empty.
   */
  public Download md5(String md5) {
    request.setMd5(md5);
    return this;
  }

  public Download resumable(boolean resumable) {
    request.setResumable(resumable);
    return this;
  }
}
