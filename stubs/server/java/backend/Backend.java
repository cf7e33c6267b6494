/*
 * Stand-in for the app's REST backend (https://api.health-service.example/api/v1/), its upload
 * host and its mission websocket, for the tests and the README's local start command. Binds
 * 127.0.0.1 only; data lives in memory, seeded from stubs/server/seed.json.
 *
 *   Backend b = Backend.start(0);   // free ports; b.baseUrl(), b.wsUrl(), b.uploadHost()
 *   ... b.log() ...                 // every line the server printed, e.g. "SMS code for 13800000001: 123456"
 *   b.stop();
 *
 * Requests carry the token from login/signup in the header "access_token" (or a query/form
 * parameter access_token). HTTP plumbing is here; the endpoints and their rules are in Api.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class Backend {
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> log = new ArrayList<>();
    private final Map<String, Data.Upload> uploads = new ConcurrentHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> daemon(r, "backend-http"));
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "backend-timer"));
    private final HttpServer http;
    private final MissionSocket socket;
    private final Api api;

    /** Starts on 127.0.0.1:port (0 = a free port), the websocket on a free port, seed from the default file. */
    public static Backend start(int port) {
        return start(port, 0, null);
    }

    /** seedFile null: the system property backend.seed, else stubs/server/seed.json in or above the working directory. */
    public static Backend start(int port, int wsPort, Path seedFile) {
        try {
            return new Backend(port, wsPort, seedFile != null ? seedFile : findSeed());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private Backend(int port, int wsPort, Path seedFile) throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String seedText = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{host}", rootUrl());
        api = new Api(this, gson.fromJson(seedText, Data.Seed.class));
        socket = new MissionSocket(wsPort, this, api::doctorByToken, api::doctorInTeam);
        socket.startAndWait();
        http.createContext("/api/v1/", ex -> handle(ex, this::apiCall));
        http.createContext("/upload", ex -> handle(ex, this::upload));
        http.createContext("/files/", ex -> handle(ex, this::files));
        http.setExecutor(workers);
        http.start();
        timer.scheduleAtFixedRate(api::expireTakenMissions, 1, 1, TimeUnit.SECONDS);
        log("backend up: REST " + baseUrl() + "  upload " + uploadHost() + "  websocket " + wsUrl() + "  seed " + seedFile);
    }

    public int port() { return http.getAddress().getPort(); }

    public int wsPort() { return socket.getPort(); }

    public String rootUrl() { return "http://127.0.0.1:" + port(); }

    /** The app's base URL: http://127.0.0.1:PORT/api/v1/ */
    public String baseUrl() { return rootUrl() + "/api/v1/"; }

    /** Where upload/token sends uploads; a stored file is served at uploadHost() + "/" + key. */
    public String uploadHost() { return rootUrl() + "/upload"; }

    /** The mission websocket: ws://127.0.0.1:WSPORT/ (add ?access_token=... to get only your teams' missions). */
    public String wsUrl() { return "ws://127.0.0.1:" + wsPort() + "/"; }

    /** Every line the server has logged so far (SMS codes among them), oldest first. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** WeChat's payment notice for an order: no WeChat pays here, so only a caller such as a test sends it. */
    public void paid(String orderid) {
        api.paid(orderid);
    }

    public void stop() {
        timer.shutdownNow();
        http.stop(0);
        workers.shutdownNow();
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("backend stopped");
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0, null);
        System.out.println("REST base URL : " + b.baseUrl());
        System.out.println("Upload host   : " + b.uploadHost());
        System.out.println("Websocket     : " + b.wsUrl());
        System.out.println("SMS codes are printed below as they are requested. Ctrl-C stops.");
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
    }

    void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[backend] " + line);
    }

    MissionSocket socket() { return socket; }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private interface Route { Reply serve(HttpExchange ex, byte[] body) throws IOException; }

    private void handle(HttpExchange ex, Route route) throws IOException {
        Reply reply;
        try {
            reply = route.serve(ex, readAll(ex.getRequestBody()));
        } catch (Api.Fail f) {
            reply = json(f.status, error(f.code, f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, error(500, e.toString()));
        }
        String path = ex.getRequestURI().getPath();
        log(ex.getRequestMethod() + " " + path + " -> " + reply.status
                + (reply.status >= 400 && reply.type.startsWith("application/json") ? " " + new String(reply.body, StandardCharsets.UTF_8) : ""));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private Reply apiCall(HttpExchange ex, byte[] body) {
        String path = ex.getRequestURI().getPath().substring("/api/v1/".length()).trim(); // " user/im/limit" too
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);      // "user/archives/"
        Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        String token = ex.getRequestHeaders().getFirst("access_token");
        if (token == null || token.isEmpty()) token = params.get("access_token");
        return json(200, api.call(ex.getRequestMethod(), path, params, token));
    }

    /** POST /upload: an OSS-style signed form (policy, signature, key, OSSAccessKeyId, file). GET /upload/KEY: the file. */
    private Reply upload(HttpExchange ex, byte[] body) {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("GET") && path.startsWith("/upload/")) {
            Data.Upload u = uploads.get(path.substring("/upload/".length()));
            if (u == null) throw Api.notFound("文件不存在");
            return new Reply(200, u.contentType, u.bytes);
        }
        if (!ex.getRequestMethod().equals("POST") || !path.equals("/upload")) throw Api.notFound("not found");
        Map<String, String> form = new LinkedHashMap<>();
        // The file part is taken wherever it sits, and text parts after it still go into the form,
        // whereas OSS PostObject requires file to be the form's last field.
        byte[] file = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), form);
        if (file == null) throw Api.bad("缺少 file");
        String key = api.checkUpload(form);
        Data.Upload u = new Data.Upload();
        u.bytes = file;
        u.contentType = contentType(key);
        uploads.put(key, u);
        log("stored upload " + key + " (" + file.length + " bytes)");
        int status = Integer.parseInt(form.getOrDefault("success_action_status", "204"));
        return new Reply(status == 200 || status == 201 ? status : 204, "text/plain", new byte[0]);
    }

    /** Department templates, news pages and the seed's placeholder images. */
    private Reply files(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/files/".length());
        Matcher m = Pattern.compile("(templates|news|img)/([\\w-]+)\\.(json|html|png)").matcher(path);
        String text = null;
        if (m.matches() && m.group(1).equals("templates") && m.group(2).matches("\\d+")) text = api.template(Integer.parseInt(m.group(2)));
        if (m.matches() && m.group(1).equals("news") && m.group(2).matches("\\d+")) text = api.newsPage(Integer.parseInt(m.group(2)));
        if (text != null) return new Reply(200, contentType(path) + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        if (m.matches() && m.group(1).equals("img")) return new Reply(200, "image/png", placeholderPng(m.group(2)));
        throw Api.notFound("文件不存在");
    }

    private Reply json(int status, String json) {
        return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private String error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("message", message);
        return gson.toJson(e);
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Reads a multipart/form-data body: text parts into form, returns the bytes of the part named "file". */
    private static byte[] multipart(byte[] body, String contentType, Map<String, String> form) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!b.find()) throw Api.bad("需要 multipart/form-data");
        byte[] boundary = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing boundary
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, headersEnd + 4);
            if (headersEnd < 0 || next < 0) throw Api.bad("multipart 格式不正确");
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // minus the CRLF before the boundary
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (name.group(1).equals("file")) file = data;
                else form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        String t = URLConnection.guessContentTypeFromName(name);
        return t != null ? t : "application/octet-stream";
    }

    /** A gradient picture whose colours come from its name, for the seed's news and banner images. */
    private static byte[] placeholderPng(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(480, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = name.hashCode();
        g.setPaint(new GradientPaint(0, 0, new Color(h & 0xffffff), 480, 240, new Color((h >>> 8) ^ 0x808080)));
        g.fillRect(0, 0, 480, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Path findSeed() {
        String prop = System.getProperty("backend.seed");
        if (prop != null) return Paths.get(prop);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(p)) return p;
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dbackend.seed=<path>");
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
