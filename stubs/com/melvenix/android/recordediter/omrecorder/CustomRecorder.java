package com.melvenix.android.recordediter.omrecorder;

import android.media.AudioFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stand-in for the outside audio recorder library's recorder, as RecordEditerDialog uses it:
 * records through the PullTransport into a WAV file (16-bit PCM, the AudioRecordConfig's rate and
 * channels). The file always holds a 44-byte header followed by the PCM; recording appends to it,
 * so a file rewritten between pause() and resume() (a trim) is carried on. pause() brings the
 * header's sizes up to date and copies the file to the temp file, which the dialog loads to listen
 * and cut. stop(true) keeps the file complete; stop(false) discards both files.
 */
public class CustomRecorder {
    private static final int HEADER_SIZE = 44;

    private final PullTransport pullTransport;
    private final File file;
    private final File tempFile;
    private Thread recordThread;

    public CustomRecorder(PullTransport pullTransport, File file, File tempFile) {
        this.pullTransport = pullTransport;
        this.file = file;
        this.tempFile = tempFile;
    }

    public void start() {
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(new byte[HEADER_SIZE]);
            } finally {
                out.close();
            }
            writeHeader();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        startPulling();
    }

    public void pause() {
        stopPulling();
        try {
            writeHeader();
            copy(file, tempFile);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void resume() {
        startPulling();
    }

    public void stop(boolean save) {
        stopPulling();
        if (save) {
            try {
                writeHeader();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            file.delete();
            tempFile.delete();
        }
    }

    private void startPulling() {
        if (recordThread != null) {
            return;
        }
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = new FileOutputStream(file, true);
                    try {
                        pullTransport.start(out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    pullTransport.stop();
                }
            }
        }, "CustomRecorder");
        recordThread.start();
    }

    private void stopPulling() {
        pullTransport.stop();
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
    }

    /** Writes the RIFF/WAVE header for the PCM now in the file. */
    private void writeHeader() throws IOException {
        if (!file.exists()) {
            return;
        }
        AudioRecordConfig config = pullTransport.source().config();
        int channels = config.channelPositionMask() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int bitsPerSample = config.audioEncoding() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        int sampleRate = config.frequency();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            long dataSize = Math.max(0, raf.length() - HEADER_SIZE);
            int byteRate = sampleRate * channels * bitsPerSample / 8;
            raf.seek(0);
            raf.writeBytes("RIFF");
            raf.writeInt(Integer.reverseBytes((int) (dataSize + 36)));
            raf.writeBytes("WAVEfmt ");
            raf.writeInt(Integer.reverseBytes(16));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeShort(Short.reverseBytes((short) channels));
            raf.writeInt(Integer.reverseBytes(sampleRate));
            raf.writeInt(Integer.reverseBytes(byteRate));
            raf.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8)));
            raf.writeShort(Short.reverseBytes((short) bitsPerSample));
            raf.writeBytes("data");
            raf.writeInt(Integer.reverseBytes((int) dataSize));
        } finally {
            raf.close();
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
