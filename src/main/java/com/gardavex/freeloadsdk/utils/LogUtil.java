/*
 * Static helper that writes verbose Android log lines and times the prepare, download, file and
 * whole-run phases. The mark methods store wall-clock milliseconds in fields shared by all
 * callers, so each mark overwrites the last one. Each log duration method must follow its matching
 * end mark, which Download does. Durations are computed even when logging is off, and log then
 * drops them.
 */
package com.gardavex.freeloadsdk.utils;

import android.util.Log;

import java.util.Date;

public class LogUtil {
  /**
   * False by default, so nothing is logged until a caller sets it.
   */
  public static boolean enabled;
  private static long prepareStartTime;
  private static long prepareEndTime;
  private static long downloadStartTime;
  private static long downloadEndTime;
  private static long totalStartTime;
  private static long totalEndTime;
  private static long fileStartTime;
  private static long fileEndTime;

  public static void log(String message) {
    if (!enabled) return;
    Log.v("freeload", "log: " + message);
  }

  public static void logFileDuration() {
    Date startDate = new Date(fileStartTime);
    Date endDate = new Date(fileEndTime);
    // The division is done on longs before the float cast, so 2,500 ms prints as "2.0s".
    long duration = (endDate.getTime() - startDate.getTime()) / 1000;
    log("文件总时长: " + (float) duration + "s");
  }

  public static void markFileEnd() {
    fileEndTime = System.currentTimeMillis();
  }

  public static void markFileStart() {
    fileStartTime = System.currentTimeMillis();
  }

  public static void logDownloadDuration() {
    Date startDate = new Date(downloadStartTime);
    Date endDate = new Date(downloadEndTime);
    long duration = (endDate.getTime() - startDate.getTime()) / 1000;
    log("下载时长: " + (float) duration + "s");
  }

  public static void logPrepareDuration() {
    Date startDate = new Date(prepareStartTime);
    Date endDate = new Date(prepareEndTime);
    long duration = (endDate.getTime() - startDate.getTime()) / 1000;
    log("准备总时长: " + (float) duration + "s");
  }

  public static void markPrepareEnd() {
    prepareEndTime = System.currentTimeMillis();
  }

  public static void markPrepareStart() {
    prepareStartTime = System.currentTimeMillis();
  }

  public static void markDownloadEnd() {
    downloadEndTime = System.currentTimeMillis();
  }

  public static void markDownloadStart() {
    downloadStartTime = System.currentTimeMillis();
  }

  public static void logTotalDuration() {
    Date startDate = new Date(totalStartTime);
    Date endDate = new Date(totalEndTime);
    // Here too the long division truncates first and the result is then widened to float: 2,500 ms
    // gives 2.0.
    float duration = (endDate.getTime() - startDate.getTime()) / 1000;
    log("下载总时长: " + duration + "s");
  }

  public static void markTotalEnd() {
    totalEndTime = System.currentTimeMillis();
  }

  public static void markTotalStart() {
    totalStartTime = System.currentTimeMillis();
  }
}
