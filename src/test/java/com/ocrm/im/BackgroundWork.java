package com.ocrm.im;

import android.os.Looper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Shadows;

/** Background work a test started, awaited before the test closes what that work uses. */
public final class BackgroundWork {

    private BackgroundWork() {
    }

    /**
     * Waits, at most millis, while a thread runs code of a class whose name starts with one of the
     * prefixes (a class name, or a package name ending in ".").
     */
    public static void awaitEnd(long millis, String... classPrefixes) throws InterruptedException {
        for (long waited = 0; waited < millis && running(classPrefixes); waited += 50) {
            Thread.sleep(50);
        }
    }

    /**
     * Lets requests and their answers reach the main thread until the check holds, then waits for the
     * network threads (and those of the other prefixes) to end and runs what they posted.
     */
    public static void awaitAnswer(BooleanSupplier check, String... otherPrefixes) throws InterruptedException {
        ShownTexts.await(check);
        awaitEnd(5000, Stream.concat(Stream.of("com.galvonex.networksdk.", "okhttp3."), Arrays.stream(otherPrefixes))
                .toArray(String[]::new));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean running(String... classPrefixes) {
        // The waiting thread itself is not background work, even when its test shares a prefix.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey() != Thread.currentThread())
                .flatMap(e -> Arrays.stream(e.getValue()))
                .anyMatch(frame -> Arrays.stream(classPrefixes).anyMatch(frame.getClassName()::startsWith));
    }
}
