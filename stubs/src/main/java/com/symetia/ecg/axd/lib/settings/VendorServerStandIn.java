// Stand-in for the vendor ECG library's servers (the "may collect" licence check sdk.collect, the ECG
// upload, the crash and feedback posts; their real addresses live in the vendor's ServerAddress and
// are not known here). It is a small HTTP server inside the app process, on 127.0.0.1, that refuses
// every request: it answers {"code":11401,"msg":"无采集权限：厂商许可服务器拒绝","data":null}, so callers
// take their own refusal path (the collecting screen ends with ret_code 11401; an upload reports
// failure). It holds no key and grants nothing.
package com.symetia.ecg.axd.lib.settings;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class VendorServerStandIn {

    /** The refusal code the stand-in answers with. */
    public static final int REFUSAL_CODE = 11401;
    public static final String REFUSAL_MESSAGE = "无采集权限：厂商许可服务器拒绝";

    private static ServerSocket serverSocket;

    private VendorServerStandIn() {
    }

    /** http://127.0.0.1:PORT/PATH of the running stand-in (started on first use). */
    public static synchronized String url(String path) {
        if (serverSocket == null || serverSocket.isClosed()) {
            try {
                serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                // No server: requests to the address fail, and callers take their failure path.
                Log.w("VendorServerStandIn", "could not start", e);
                return "http://127.0.0.1:9/" + path;
            }
            final ServerSocket socket = serverSocket;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            }, "vendor-server-stand-in");
            thread.setDaemon(true);
            thread.start();
        }
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + path;
    }

    private static void serve(ServerSocket socket) {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                InputStream in = new BufferedInputStream(client.getInputStream());
                String requestLine = readRequest(in);
                Log.i("VendorServerStandIn", "refused: " + requestLine);
                byte[] body = ("{\"code\":" + REFUSAL_CODE + ",\"msg\":\"" + REFUSAL_MESSAGE + "\",\"data\":null}")
                        .getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    Log.w("VendorServerStandIn", "request failed", e);
                }
            }
        }
    }

    /** Reads one request (head and body) and returns its request line. */
    private static String readRequest(InputStream in) throws IOException {
        String requestLine = readLine(in);
        long length = 0;
        boolean chunked = false;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-length:")) {
                length = Long.parseLong(lower.substring(15).trim());
            } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                chunked = true;
            }
        }
        if (chunked) {
            for (long size = Long.parseLong(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Long.parseLong(readLine(in).split(";")[0].trim(), 16)) {
                skip(in, size);
                readLine(in);
            }
            readLine(in);
        } else {
            skip(in, length);
        }
        return requestLine;
    }

    private static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
