/*
 * Only WAV files of 16-bit PCM are read, straight from their bytes, and anything else gives null.
 * The library's SoundFile also decodes compressed formats such as MP3 and AAC, through the
 * platform's media decoder.
 */
package com.melvenix.android.recordediter.ringdroid;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Stand-in for the outside waveform editor's SoundFile, as RecordEditerDialog uses it: reads a
 * WAV file of 16-bit PCM (what CustomRecorder writes) into memory, splits it into frames of 20 ms
 * and keeps each frame's peak as the gain WaveformView draws; writeWavFile writes a run of frames
 * back out as WAV (the trim).
 */
public class SoundFile {

    public interface ProgressListener {
        /** Returns false to stop reading. */
        boolean reportProgress(double fractionComplete);
    }

    private int sampleRate;
    private int channels;
    private int numSamples;
    private int samplesPerFrame;
    private int numFrames;
    private int[] frameGains;
    private ShortBuffer samples;

    private SoundFile() {
    }

    /**
     * Returns null when the file is no WAV of 16-bit PCM, or when the listener stops the reading.
     */
    public static SoundFile create(String fileName, ProgressListener progressListener) throws IOException {
        File file = new File(fileName);
        if (!file.exists()) {
            throw new FileNotFoundException(fileName);
        }
        SoundFile soundFile = new SoundFile();
        return soundFile.readFile(file, progressListener) ? soundFile : null;
    }

    private boolean readFile(File file, ProgressListener progressListener) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return false;
            }
            readIntLE(in);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                return false;
            }
            int bitsPerSample = 0;
            long remaining = file.length() - 12;
            while (remaining >= 8) {
                in.readFully(id);
                String chunk = new String(id, "US-ASCII");
                long size = readIntLE(in) & 0xffffffffL;
                remaining -= 8;
                if ("fmt ".equals(chunk)) {
                    int format = readShortLE(in);
                    channels = readShortLE(in);
                    sampleRate = readIntLE(in);
                    readIntLE(in);
                    readShortLE(in);
                    bitsPerSample = readShortLE(in);
                    in.skipBytes((int) (size - 16));
                    if (format != 1 || bitsPerSample != 16 || channels < 1 || sampleRate <= 0) {
                        return false;
                    }
                } else if ("data".equals(chunk)) {
                    if (bitsPerSample != 16) {
                        return false;
                    }
                    // A header never brought up to date says 0: then the PCM runs to the end.
                    int dataSize = (int) (size == 0 || size > remaining ? remaining : size);
                    dataSize -= dataSize % (2 * channels);
                    byte[] data = new byte[dataSize];
                    int read = 0;
                    while (read < dataSize) {
                        int n = in.read(data, read, Math.min(65536, dataSize - read));
                        if (n < 0) {
                            break;
                        }
                        read += n;
                        if (progressListener != null && !progressListener.reportProgress((double) read / dataSize)) {
                            return false;
                        }
                    }
                    read -= read % (2 * channels);
                    samples = ByteBuffer.wrap(data, 0, read).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    numSamples = read / (2 * channels);
                    computeFrameGains();
                    return true;
                } else {
                    in.skipBytes((int) size);
                }
                remaining -= size;
            }
            return false;
        } finally {
            in.close();
        }
    }

    private void computeFrameGains() {
        // Frames last 20 ms here (882 samples at 44100 Hz), where the library fixes them at 1024
        // samples. Each gain is the largest absolute sample over all channels, not the library's
        // square root of the channel-averaged peak.
        samplesPerFrame = Math.max(1, sampleRate / 50);
        numFrames = (numSamples + samplesPerFrame - 1) / samplesPerFrame;
        frameGains = new int[numFrames];
        for (int frame = 0; frame < numFrames; frame++) {
            int gain = 0;
            int end = Math.min(numSamples, (frame + 1) * samplesPerFrame) * channels;
            for (int i = frame * samplesPerFrame * channels; i < end; i++) {
                int value = Math.abs((int) samples.get(i));
                if (value > gain) {
                    gain = value;
                }
            }
            frameGains[frame] = gain;
        }
    }

    private static int readIntLE(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    private static int readShortLE(DataInputStream in) throws IOException {
        return Short.reverseBytes(in.readShort()) & 0xffff;
    }

    /**
     * Always WAV in this stub; the library gives the file's extension.
     */
    public String getFiletype() {
        return "WAV";
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /**
     * Taken from the PCM format here (44100 Hz stereo gives 1411), where the library derives it
     * from file size and duration.
     */
    public int getAvgBitrateKbps() {
        return sampleRate * channels * 16 / 1000;
    }

    public int getNumSamples() {
        return numSamples;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** Interleaved 16-bit samples, read only. */
    public ShortBuffer getSamples() {
        return samples.asReadOnlyBuffer();
    }

    /** Writes frames startFrame .. startFrame + numFrames as a WAV file of the same format. */
    public void writeWavFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int startSample = Math.max(0, Math.min(numSamples, startFrame * samplesPerFrame));
        int endSample = Math.max(startSample, Math.min(numSamples, (startFrame + numFrames) * samplesPerFrame));
        int dataSize = (endSample - startSample) * channels * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt(dataSize + 36).put("WAVEfmt ".getBytes("US-ASCII"))
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes("US-ASCII")).putInt(dataSize);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
        try {
            out.write(header.array());
            ByteBuffer bytes = ByteBuffer.allocate(dataSize).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = startSample * channels; i < endSample * channels; i++) {
                bytes.putShort(samples.get(i));
            }
            out.write(bytes.array());
        } finally {
            out.close();
        }
    }
}
