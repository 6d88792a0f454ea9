/*
 * Turns patterns into one value per dot (row * 3 + column), stores a SHA-1 digest of those values
 * in a file, and compares a drawn pattern's digest with the stored bytes. The file location lives
 * in a static field set by initialize, which must run before save, clear or exists have any
 * effect. getInstance creates the one shared object that checkPattern needs, setting the location
 * from its context as it does so.
 */
package com.melvenix.android.unlockgesture;

import android.content.Context;

import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the gesture password: only a SHA-1 hash of the pattern is stored, in the app's files
 * folder (gesture.key). A pattern is written as one char per dot, row * 3 + column (0..8).
 */
public class LockPatternUtils {
    private static final String TAG = "LockPatternUtils";
    public static final String LOCK_PATTERN_FILE = "gesture.key";
    /** The fewest dots a pattern may join. */
    public static final int MIN_LOCK_PATTERN_SIZE = 4;

    private static volatile LockPatternUtils instance;
    /**
     * This stays null until initialize gets a context, and is shared by the static and instance
     * methods.
     */
    private static File patternFile;

    private LockPatternUtils(Context context) {
        initialize(context);
    }

    /**
     * Creation is double-checked: the volatile field lets other threads see the object only once
     * it is fully built.
     */
    public static LockPatternUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (LockPatternUtils.class) {
                if (instance == null) {
                    instance = new LockPatternUtils(context);
                }
            }
        }
        return instance;
    }

    /** Where the hash is kept: gesture.key in the files folder of context's app. */
    public static synchronized void initialize(Context context) {
        // A null context leaves any earlier location in place.
        if (context != null) {
            patternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
        }
    }

    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<>();
        if (string == null) {
            return result;
        }
        for (int i = 0; i < string.length(); i++) {
            // Each char's code is a dot index; code 5, for example, gives row 1, column 2. A code
            // above 8 makes Cell.of throw IllegalArgumentException.
            int index = string.charAt(i);
            result.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return result;
    }

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        // This is the inverse of stringToPattern, one char per dot in drawing order.
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append((char) (cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        // Each dot becomes one byte from 0 to 8, and the bytes are digested to 20 bytes. If SHA-1
        // is unavailable the bytes themselves are returned; saving and checking both use this
        // method, so they still compare alike.
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            return bytes;
        }
    }

    /** Stores the pattern's hash; a null pattern removes the stored one. */
    public static synchronized void saveLockPattern(List<LockPatternView.Cell> pattern) {
        if (patternFile == null) {
            YZJLog.warn(TAG, "saveLockPattern before initialize");
            return;
        }
        if (pattern == null) {
            patternFile.delete();
            return;
        }
        // FileOutputStream replaces any earlier content, so only the latest pattern is kept.
        try (FileOutputStream out = new FileOutputStream(patternFile)) {
            out.write(patternToHash(pattern));
        } catch (IOException e) {
            YZJLog.warn(TAG, "saveLockPattern: " + e);
        }
    }

    public static synchronized void clearLock() {
        saveLockPattern(null);
    }

    public static synchronized boolean savedPatternExists() {
        // An empty or missing file counts as no pattern, since File.length is 0 for a missing
        // file.
        return patternFile != null && patternFile.length() > 0;
    }

    /** True when pattern is the stored one. */
    public synchronized boolean checkPattern(List<LockPatternView.Cell> pattern) {
        if (!savedPatternExists()) {
            return false;
        }
        // The stored digest is read whole. read may return fewer bytes than asked, hence the loop,
        // and an early end of file counts as no match.
        byte[] stored = new byte[(int) patternFile.length()];
        try (FileInputStream in = new FileInputStream(patternFile)) {
            int read = 0;
            while (read < stored.length) {
                int n = in.read(stored, read, stored.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
        } catch (IOException e) {
            YZJLog.warn(TAG, "checkPattern: " + e);
            return false;
        }
        // A null pattern hashes to null, which never equals the stored bytes.
        return Arrays.equals(stored, patternToHash(pattern));
    }
}
