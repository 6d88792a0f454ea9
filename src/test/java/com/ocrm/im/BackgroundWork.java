package com.ocrm.im;

import java.util.Arrays;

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

    private static boolean running(String... classPrefixes) {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> Arrays.stream(classPrefixes).anyMatch(frame.getClassName()::startsWith));
    }
}
