package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Buffers input from an {@link InputStream} for reading lines.
 *
 * This class is used for buffered reading of lines. For purposes of this class, a line ends with "\n" or "\r\n". End of input is
 * reported by throwing {@code EOFException}.
 *
 */
class StrictLineReader implements Closeable {

    private final InputStream inputStream;

    private final Charset charset;

    /*
     * Buffered data is stored in {@code buf}; the unread part lies between
     * {@code pos} and {@code limit}. {@code buf} is null once the reader is closed.
     */
    private byte[] buf;

    private int pos;

    private int limit;

    /**
     * Constructs a new {@code LineReader} with the default capacity and the
     * specified charset.
     *
     * @param in
     *            the {@code InputStream} to read data from.
     * @param charset
     *            the charset used to decode data. Only {@code Util.CHARSET} is supported.
     * @throws NullPointerException
     *             if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException
     *             if the specified charset is not supported.
     */
    public StrictLineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Constructs a new {@code LineReader} with the specified capacity and
     * charset.
     *
     * @param in
     *            the {@code InputStream} to read data from.
     * @param capacity
     *            the capacity of the buffer.
     * @param charset
     *            the charset used to decode data. Only {@code Util.CHARSET} is supported.
     * @throws NullPointerException
     *             if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException
     *             if {@code capacity} is negative or the specified
     *             charset is not supported.
     */
    public StrictLineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only Util.CHARSET is accepted; readLine finds line ends by scanning raw bytes for '\n'
        // before decoding.
        if (!charset.equals(Util.CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.inputStream = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    /**
     * Closes the reader by closing the underlying {@code InputStream} and
     * marking this reader as closed.
     *
     * @throws IOException
     *             for errors when closing the underlying {@code InputStream}.
     */
    @Override
    public void close() throws IOException {
        // Locking on inputStream orders close against readLine; a null buf marks the reader
        // closed, so a second close does nothing.
        synchronized (inputStream) {
            if (buf != null) {
                buf = null;
                inputStream.close();
            }
        }
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return the next line from the input.
     * @throws IOException
     *             for underlying {@code InputStream} errors.
     * @throws EOFException
     *             for the end of source stream.
     */
    public String readLine() throws IOException {
        synchronized (inputStream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data.
            if (pos >= limit) {
                fillBuffer();
            }
            // Try to find LF in the buffered data and return the line if successful.
            for (int i = pos; i != limit; i++) {
                if (buf[i] == '\n') {
                    // A '\r' counts as part of the terminator only inside this line; "ab\r\n" at
                    // pos 0 finds LF at 3 and returns "ab", and a lone "\n" returns "".
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(limit - pos + 80) {
                @Override
                public String toString() {
                    // Here buf and count are the ByteArrayOutputStream's own fields. A '\r' that
                    // ended one refill and preceded an LF in the next is stripped here, not at the
                    // LF.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buf, pos, limit - pos);
                // Mark unterminated line in case fillBuffer throws EOFException or IOException.
                limit = -1;
                fillBuffer();

                // Try to find LF in the buffered data and return the line if successful.
                for (int i = pos; i != limit; i++) {
                    if (buf[i] == '\n') {
                        // An LF at the very start of a refill adds nothing; the line is already in
                        // out.
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Reads new input data into the buffer. Call only with pos == limit
     *
     * @throws IOException
     *             underlying input stream throws an IOException.
     * @throws EOFException
     *             the end of source stream.
     */
    private void fillBuffer() throws IOException {
        // Overwrites from index 0, dropping any unread bytes, hence the pos == limit precondition.
        int result = inputStream.read(buf, 0, buf.length);
        // At end of input an unterminated final line collected in out is not returned.
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        limit = result;
    }
}
