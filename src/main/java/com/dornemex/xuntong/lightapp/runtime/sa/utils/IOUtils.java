/*
 * Stream helpers that copy characters from a Reader to a Writer in 4096-char chunks, read a whole
 * InputStream into a String in a given charset, write a String as bytes, and close streams while
 * ignoring IOException. readToString goes through copy and copyInt down to copyLarge, and none of
 * the copy methods close the streams they are given.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.output.StringBuilderWriter;
import com.dornemex.xuntong.lightapp.runtime.sa.stream.StringCodingUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class IOUtils {
    public static final char SEPARATOR_CHAR = File.separatorChar;
    public static final String LINE_SEPARATOR;

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }

    }

    public static void closeQuietly(InputStream input) {
        closeQuietly((Closeable) input);
    }

    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }

    public static int copyInt(Reader input, Writer output) throws IOException {
        long count = copyLarge(input, output);
        // Copying always runs to the end; only the returned count becomes -1 when it exceeds
        // Integer.MAX_VALUE.
        return count > 2147483647L ? -1 : (int) count;
    }

    public static void copy(InputStream input, Writer output, Charset inputEncoding) throws IOException {
        // Charsets.toCharset maps a null charset to the platform default.
        InputStreamReader in = new InputStreamReader(input, Charsets.toCharset(inputEncoding));
        copyInt(in, output);
    }

    public static long copyLarge(Reader input, Writer output) throws IOException {
        return copyLarge(input, output, new char[4096]);
    }

    public static long copyLarge(Reader input, Writer output, char[] buffer) throws IOException {
        long count;
        int n;
        for (count = 0L; -1 != (n = input.read(buffer)); count += (long) n) {
            output.write(buffer, 0, n);
        }

        return count;
    }

    public static String readToString(InputStream input, Charset inputEncoding) throws IOException {
        StringBuilderWriter sw = new StringBuilderWriter();
        copy(input, sw, inputEncoding);
        return sw.toString();
    }

    public static void writeString(String data, OutputStream output, Charset outputEncoding) throws IOException {
        // Null data writes nothing.
        if (data != null) {
            output.write(StringCodingUtils.getBytes(data, Charsets.toCharset(outputEncoding)));
        }

    }

    static {
        // Captures what PrintWriter.println writes, which is the system line separator.
        StringBuilderWriter buf = new StringBuilderWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        out.close();
    }
}
