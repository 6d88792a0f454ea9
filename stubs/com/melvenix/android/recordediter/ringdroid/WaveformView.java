/*
 * This stub scales each pixel's gain linearly against the loudest frame and draws only the wave
 * and the playback line. The library's view smooths and rescales the gains, draws time grid lines
 * with timecode labels, and handles pinch zoom.
 */
package com.melvenix.android.recordediter.ringdroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Stand-in for the outside waveform editor's WaveformView, as RecordEditerDialog uses it: draws a
 * SoundFile's frame gains as vertical lines, one waveform pixel per frame at zoom level 0 (2^level
 * frames at level n), scrolled by the offset the dialog sets. In edit mode the selection
 * (start..end) is drawn bright and the rest dim; the playback position is a line. Touches go to
 * the WaveformListener (down, scroll and up with the x in the view, fling), and after each draw the
 * listener is told, so that the dialog can carry its motion on frame by frame.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void onWaveTouchDown(float pixel);

        void onWaveScroll(float pixel);

        void onWaveTouchUp();

        void onWaveFling(float velocityX);

        void onWaveLayoutChanged();

        void onPlaybackIdle();
    }

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;

    private WaveformListener listener;
    private SoundFile soundFile;
    /** Gain of each waveform pixel at the zoom level, 0..1. */
    private float[] pixelGains;
    private int zoomLevel;
    private float density = 1f;
    private boolean edit;
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.parseColor("#3CBAFF"));
        unselectedPaint.setColor(Color.parseColor("#C8CDD4"));
        playbackPaint.setColor(Color.parseColor("#F15B40"));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.onWaveFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean isInitialized() {
        return soundFile != null && pixelGains != null;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        computePixelGains();
    }

    public void applyDensity(float density) {
        this.density = density;
        playbackPaint.setStrokeWidth(2 * density);
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        computePixelGains();
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        invalidate();
    }

    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    /** A waveform pixel, or -1 for none. */
    public void setPlayback(int pos) {
        playbackPos = pos;
        if (pos < 0 && listener != null) {
            listener.onPlaybackIdle();
        }
    }

    /** Waveform pixels in all. */
    public int maxPos() {
        return pixelGains == null ? 0 : pixelGains.length;
    }

    private int framesPerPixel() {
        return 1 << zoomLevel;
    }

    private double samplesPerPixel() {
        return (double) soundFile.getSamplesPerFrame() * framesPerPixel();
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * samplesPerPixel() / soundFile.getSampleRate();
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * samplesPerPixel() * 1000.0 / soundFile.getSampleRate() + 0.5);
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * (double) soundFile.getSampleRate() / (1000.0 * samplesPerPixel()) + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * soundFile.getSampleRate() / samplesPerPixel() + 0.5);
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    /** Seconds with two decimals, e.g. "12.50". */
    public static String formatSeconds(double seconds) {
        return String.format(Locale.US, "%.2f", seconds);
    }

    private void computePixelGains() {
        if (soundFile == null) {
            pixelGains = null;
            return;
        }
        int[] frameGains = soundFile.getFrameGains();
        int perPixel = framesPerPixel();
        int pixels = (frameGains.length + perPixel - 1) / perPixel;
        int max = 1;
        for (int gain : frameGains) {
            max = Math.max(max, gain);
        }
        pixelGains = new float[pixels];
        for (int pixel = 0; pixel < pixels; pixel++) {
            int gain = 0;
            for (int frame = pixel * perPixel; frame < Math.min(frameGains.length, (pixel + 1) * perPixel); frame++) {
                gain = Math.max(gain, frameGains[frame]);
            }
            pixelGains[pixel] = (float) gain / max;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            listener.onWaveTouchDown(event.getX());
            break;
        case MotionEvent.ACTION_MOVE:
            listener.onWaveScroll(event.getX());
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            listener.onWaveTouchUp();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInitialized()) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int center = height / 2;
        for (int x = 0; x < width; x++) {
            int pixel = offset + x;
            if (pixel < 0 || pixel >= pixelGains.length) {
                continue;
            }
            boolean selected = !edit || (pixel >= selectionStart && pixel < selectionEnd);
            int half = Math.max(1, (int) (pixelGains[pixel] * (center - density)));
            canvas.drawLine(x, center - half, x, center + half, selected ? selectedPaint : unselectedPaint);
        }
        if (playbackPos >= 0) {
            float x = playbackPos - offset;
            canvas.drawLine(x, 0, x, height, playbackPaint);
        }
        if (listener != null) {
            listener.onWaveLayoutChanged();
        }
    }
}
