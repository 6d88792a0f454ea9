package net.surina.soundtouch.lib;

import android.os.Handler;
import android.os.Looper;

import net.surina.soundtouch.lib.config.SoundConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the SoundTouch voice changer's SoundServiceImpl (net.surina.soundtouch.lib): a plain
 * stand-in with no audio engine, so the samples pass through unchanged whatever tempo, pitch and
 * rate are asked: the "changed" file is a copy of the source beside it ("name_changed.ext"), made
 * on a thread of its own; the callback hears of it on the main thread.
 */
public final class SoundServiceImpl {

    private static final SoundServiceImpl INSTANCE = new SoundServiceImpl();

    private final Handler main = new Handler(Looper.getMainLooper());

    private SoundServiceImpl() {
    }

    /** The instance. */
    public static SoundServiceImpl getInstance() {
        return INSTANCE;
    }

    /** Changes the config's audio file. */
    public void changeSound(final SoundConfig config, final ISoundCallback callback) {
        new Thread(() -> {
            String path = config.getLocalId();
            File source = path == null ? null : new File(path);
            if (source == null || !source.isFile()) {
                main.post(() -> callback.onFail("no audio file: " + path));
                return;
            }
            String name = source.getName();
            int dot = name.lastIndexOf('.');
            String changedName = dot > 0
                    ? name.substring(0, dot) + "_changed" + name.substring(dot)
                    : name + "_changed";
            File dest = new File(source.getParentFile(), changedName);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (SoundTouch.stopRequested) {
                        throw new IOException("stopped");
                    }
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                dest.delete();
                main.post(() -> callback.onFail(String.valueOf(e.getMessage())));
                return;
            }
            main.post(() -> callback.onSuccess(dest.getAbsolutePath()));
        }, "SoundTouch").start();
    }
}
