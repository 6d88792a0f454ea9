package io.microshow.rxffmpeg;

/**
 * Stand-in for RxFFmpeg's command subscriber (io.microshow.rxffmpeg), which no registry here
 * serves. The FFmpeg engine that runs the commands is not rebuilt; this only carries the callbacks
 * a command's runner reports to: progress, finish, cancel and error.
 */
public abstract class RxFFmpegSubscriber {

    /** The command ended and wrote its output. */
    public abstract void onFinish();

    /** progress in percent, progressTime in microseconds of media processed. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
