package com.qiniu.android.netdiag;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for Qiniu android-netdiag's TcpPing: times count TCP connects to host:port on a thread
 * of its own, writes a line for each, and hands the times (ms) to the callback.
 */
public final class TcpPing {

    public interface Output {
        void write(String line);
    }

    public interface Callback {
        void complete(Result r);
    }

    public static final class Result {
        /** 0, or -1 when the host could not be resolved, -2 when no connect succeeded. */
        public final int code;
        public final String ip;
        public final int maxTime;
        public final int minTime;
        public final int avgTime;
        public final int count;
        public final int dropped;

        Result(int code, String ip, int maxTime, int minTime, int avgTime, int count, int dropped) {
            this.code = code;
            this.ip = ip;
            this.maxTime = maxTime;
            this.minTime = minTime;
            this.avgTime = avgTime;
            this.count = count;
            this.dropped = dropped;
        }
    }

    private static final int TIMEOUT_MS = 20000;

    private TcpPing() {
    }

    public static void start(final String host, final int port, final int count,
                             final Output output, final Callback complete) {
        new Thread(() -> complete.complete(run(host, port, count, output)), "TcpPing").start();
    }

    private static Result run(String host, int port, int count, Output output) {
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (IOException | RuntimeException e) {
            output.write("unknown host " + host);
            return new Result(-1, "", 0, 0, 0, count, count);
        }
        String ip = address.getHostAddress();
        int max = 0;
        int min = Integer.MAX_VALUE;
        long total = 0;
        int done = 0;
        for (int i = 0; i < count; i++) {
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                int time = (int) (System.currentTimeMillis() - start);
                output.write("connect to " + ip + ":" + port + " " + time + "ms");
                max = Math.max(max, time);
                min = Math.min(min, time);
                total += time;
                done++;
            } catch (IOException e) {
                output.write("connect to " + ip + ":" + port + " failed: " + e.getMessage());
            }
        }
        if (done == 0) {
            return new Result(-2, ip, 0, 0, 0, count, count);
        }
        return new Result(0, ip, max, min, (int) (total / done), count, count - done);
    }
}
