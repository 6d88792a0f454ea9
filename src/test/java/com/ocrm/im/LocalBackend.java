package com.ocrm.im;

import androidx.core.content.FileProvider;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.core.YzjFoundationEnv;
import com.melvenix.android.config.MelvenixConfiguration;
import com.oppo.im.config.UrlConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

/**
 * A backend of the tests on this machine: a socket on a free port of 127.0.0.1
 * that the open endpoint settings, the HTTP remoter's host, the foundation layer's base address and the common
 * utilities' service addresses (all set
 * to the environment's endpoint by the app's start) point at while it runs. Each request is answered by the given
 * function (path, body) → answer JSON, or a null answer with a failure; the bodies it got are kept
 * by path.
 */
public final class LocalBackend {

    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private final BiFunction<String, String, String> answers;
    private final ServerSocket server;
    private final Thread thread;
    private final String endpointBefore;

    public LocalBackend(BiFunction<String, String, String> answers) throws IOException {
        this.answers = answers;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(5000);
                    answer(socket);
                } catch (IOException ignored) {
                    // a closed server or a client that went away
                }
            }
        }, "test-backend");
        thread.start();
        endpointBefore = ShellContextParamsModule.getInstance().getOpenEndpoint();
        forgetFileProviderRoots();
        pointAt("http://127.0.0.1:" + server.getLocalPort());
    }

    /**
     * FileProvider keeps the folders it found at its first use in a static cache; each test, as a new process, has
     * folders of its own, so an earlier test's would refuse this one's files.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pointAt(String endpoint) {
        ShellContextParamsModule.getInstance().setOpenEndpoint(endpoint);
        HttpRemoter.setHost(endpoint);
        MelvenixConfiguration.openEndpoint = endpoint;
        YzjFoundationEnv.setBaseUrl(endpoint);
        UrlConstant.TTAPT_MYOAS = endpoint;
        UrlConstant.TT_DFSDG_ADDRESS = endpoint;
        UrlConstant.IKNOW_URL_ADDRESS = endpoint;
    }

    /** The body of the last request to the path, or null. */
    public String request(String path) {
        return requests.get(path);
    }

    /** Forgets the last request to the path, so that a later one can be awaited. */
    public void forget(String path) {
        requests.remove(path);
    }

    public void close() throws InterruptedException, IOException {
        server.close();
        thread.join(5000);
        pointAt(endpointBefore);
    }

    private void answer(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        if (head == null || !head.contains(" HTTP/1.")) {
            return;
        }
        String path = head.substring(head.indexOf(' ') + 1, head.indexOf(' ', head.indexOf(' ') + 1));
        int length = 0;
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        // A GET request asks by its query string: that is the body the function gets and that is kept.
        body = body.isEmpty() && path.contains("?") ? path.substring(path.indexOf('?') + 1) : body;
        String pathOnly = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        requests.put(pathOnly, body);
        String answer = answers.apply(pathOnly, body);
        if (answer == null) {
            answer = "{\"success\":false,\"errorCode\":404,\"error\":\"not served\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] sofar = head.toByteArray();
            int n = sofar.length;
            if (n >= 4 && sofar[n - 4] == '\r' && sofar[n - 3] == '\n' && sofar[n - 2] == '\r' && sofar[n - 1] == '\n') {
                return head.toString(StandardCharsets.UTF_8.name());
            }
            if (n > 16384) {
                return null;
            }
        }
        return null;
    }
}
