package com.galvonex.im.video;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import com.galvonex.im.client.IMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

/**
 * Two videos handed to the compressor from a worker thread, so both wait on the main thread: the
 * second, whose file is gone, is still answered after the first has started.
 */
@RunWith(RobolectricTestRunner.class)
public class Media3VideoCompressorTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** Keeps the last answer it got. */
    private static class Answer implements Media3VideoCompressor.Callback {
        String text;

        @Override
        public void onProgress(String percent) {
        }

        @Override
        public void onError(String message) {
            text = message;
        }

        @Override
        public void onSuccess(String outputPath) {
            text = outputPath;
        }
    }

    @Test
    public void aCompressQueuedBehindAnotherStillAnswers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        File gone = new File(app.getCacheDir(), "gone.mp4");
        Answer second = new Answer();
        Thread worker = new Thread(() -> {
            Media3VideoCompressor.compress(app, clip.getPath(), clip.getPath() + ".out.mp4", 720, 1280, new Answer());
            Media3VideoCompressor.compress(app, gone.getPath(), gone.getPath() + ".out.mp4", 720, 1280, second);
        });
        worker.start();
        worker.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("input not found: " + gone.getPath(), second.text);
    }
}
