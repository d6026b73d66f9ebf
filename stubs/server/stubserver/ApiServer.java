// Stand-in for the app's API server, written for this project from the app's calls; an HTTP server on
// 127.0.0.1 that answers the `action` requests on /v6 and /v5 from in-memory state seeded by data.json,
// and serves the images, video, subtitles, banner and article pages that its replies point to.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Usage: {@code new ApiServer(0).start()}, then point the app at {@code getApiUrl()} (…/v6; v5 is the same
 * with v5) and {@code stop()} at the end. The data folder (default "stubs/server", relative to the working
 * directory) holds data.json and media/sample.mp4. Uploaded files go to a temporary folder.
 */
public class ApiServer {

    /** An error reply: a Message with message_code and message_text_bg, sent with a non-2xx status. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code;
        final String textBg;

        ApiError(int status, int code, String text, String textBg) {
            super(text);
            this.status = status;
            this.code = code;
            this.textBg = textBg;
        }
    }

    /** A multipart file part. */
    static class Part {
        String filename, contentType;
        byte[] data = new byte[0];
    }

    /** A parsed request: query and form parameters (repeated keys kept), multipart files, and the URL base. */
    static class Req {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        String base;

        String s(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String s(String key, String def) {
            String v = s(key);
            return v == null ? def : v;
        }

        long l(String key, long def) {
            try {
                return Long.parseLong(s(key, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String key, int def) {
            return (int) l(key, def);
        }

        /** Values of `key` and of `key[]`. */
        List<String> list(String key) {
            List<String> out = new ArrayList<>(params.getOrDefault(key, List.of()));
            out.addAll(params.getOrDefault(key + "[]", List.of()));
            return out;
        }

        String versionBase(String version) {
            return base + "/" + version;
        }

        void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private final int requestedPort;
    private final File folder;
    private HttpServer server;
    private ExecutorService executor;
    private Store store;
    private Actions actions;
    private File uploadDir;

    public ApiServer() {
        this(0);
    }

    public ApiServer(int port) {
        this(port, "stubs/server");
    }

    public ApiServer(int port, String dataFolder) {
        this.requestedPort = port;
        this.folder = new File(dataFolder);
    }

    public void start() throws IOException {
        store = new Store(new File(folder, "data.json"));
        uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        actions = new Actions(store, uploadDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        File[] uploaded = uploadDir == null ? null : uploadDir.listFiles();
        if (uploaded != null) for (File f : uploaded) f.delete();
        if (uploadDir != null) uploadDir.delete();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The URL to give the app as its API base (v5 is the same with v5). */
    public String getApiUrl() {
        return getBaseUrl() + "/v6";
    }

    /** The answer that the captcha images stand for (data.json "captcha"). */
    public String getCaptchaAnswer() {
        return store.captcha;
    }

    /** The push token the app last reported for the user (r_user_status's push_token), or null. */
    public String getPushToken(String username) {
        synchronized (store) {
            Store.User u = store.user(username);
            return u == null ? null : u.pushToken;
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/server");
        s.start();
        System.out.println("Serving " + s.getBaseUrl() + " (API base URL: " + s.getApiUrl() + ")");
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            String path = ex.getRequestURI().getRawPath();
            if (path.matches("/v[56]/?")) {
                String action = r.s("action", "");
                switch (action) {
                    case "r_registration_captcha":
                    case "r_user_password_captcha":
                        // The captcha image is a plain solid-colour PNG that shows no characters,
                        // and the only answer checked is the fixed data.json value returned by
                        // getCaptchaAnswer, unlike a real captcha, which draws a challenge to
                        // read.
                        send(ex, 200, "image/png", png(120, 40, 0xC0C0C0 | (store.captcha.hashCode() & 0x3F3F3F)));
                        return;
                    case "r_banner":
                        send(ex, 200, "text/html; charset=utf-8", banner(r).getBytes(StandardCharsets.UTF_8));
                        return;
                    case "r_susbtitle":
                        send(ex, 200, "text/vtt; charset=utf-8", webVtt(r.l("subsid", 0)).getBytes(StandardCharsets.UTF_8));
                        return;
                    default:
                        JsonNode reply;
                        synchronized (store) {
                            reply = actions.handle(r);
                        }
                        sendJson(ex, 200, reply);
                        return;
                }
            }
            if (path.startsWith("/media/")) {
                media(ex, r, path.substring("/media/".length()));
                return;
            }
            throw new ApiError(404, 0, "Not found", "Няма такава страница");
        } catch (ApiError e) {
            sendJson(ex, e.status, Actions.msg(e.code, e.getMessage(), e.textBg).put("message_type", "error"));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            sendJson(ex, 500, Actions.msg(0, "Server error: " + e, "Грешка в сървъра").put("message_type", "error"));
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        addEncoded(r, ex.getRequestURI().getRawQuery());
        if (ex.getRequestMethod().equals("POST")) {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) multipart(r, body, m.group(1));
            } else {
                addEncoded(r, new String(body, StandardCharsets.UTF_8));
            }
        }
        return r;
    }

    private static void addEncoded(Req r, String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher ctype = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    Part p = new Part();
                    p.filename = filename.group(1);
                    p.contentType = ctype.find() ? ctype.group(1).trim() : null;
                    p.data = content;
                    r.files.put(name.group(1), p);
                } else {
                    r.add(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonNode node) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Actions.M.writeValueAsBytes(node));
    }

    // ---- media ---------------------------------------------------------------------------------

    private static final Pattern IMG = Pattern.compile("img/([A-Za-z0-9_-]+)_(\\d+)x(\\d+)\\.png");
    private static final Pattern FILE = Pattern.compile("(video|subs|article)/([A-Za-z0-9]+)(/video)?\\.(mp4|json|html)");

    private void media(HttpExchange ex, Req r, String name) throws IOException {
        Matcher img = IMG.matcher(name);
        if (img.matches()) {
            int w = Math.min(1024, Integer.parseInt(img.group(2))), h = Math.min(1024, Integer.parseInt(img.group(3)));
            send(ex, 200, "image/png", png(w, h, colour(img.group(1))));
            return;
        }
        if (name.equals("vast.xml")) {
            // An empty VAST document: no ad to play.
            send(ex, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"/>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher f = FILE.matcher(name);
        Store.Entry e;
        synchronized (store) {
            e = f.matches() ? store.entry(f.group(2)) : null;
        }
        if (e == null) throw new ApiError(404, 0, "Not found", "Няма такъв файл");
        switch (f.group(1)) {
            case "video":
                if (!e.kind.equals("video")) throw new ApiError(404, 0, "Not found", "Няма такъв файл");
                // Every video entry that has no file of its own gets the same media/sample.mp4, so
                // unlike a real video host, different videos can play identical content.
                sendVideo(ex, e.file != null ? e.file : new File(folder, "media/sample.mp4"));
                return;
            case "subs":
                send(ex, 200, "application/json; charset=utf-8", subtitles(e).getBytes(StandardCharsets.UTF_8));
                return;
            default:
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(e.title) + "</title></head><body><h1>"
                        + esc(e.title) + "</h1><p>" + esc(e.description) + "</p>" + e.body + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Serves a file, honouring a single "Range: bytes=a-b". */
    private static void sendVideo(HttpExchange ex, File file) throws IOException {
        byte[] all = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int from, to;
            if (m.group(1).isEmpty()) {
                from = Math.max(0, all.length - Integer.parseInt(m.group(2)));
                to = all.length - 1;
            } else {
                from = Integer.parseInt(m.group(1));
                to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(m.group(2)));
            }
            if (from >= all.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                send(ex, 416, "video/mp4", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            send(ex, 206, "video/mp4", Arrays.copyOfRange(all, from, to + 1));
            return;
        }
        send(ex, 200, "video/mp4", all);
    }

    /**
     * The subtitle body: a JSON object whose one string value is the JSON array of cues ({"f": from s,
     * "t": to s, "s": text with &lt;br&gt; for line breaks}); the app cuts the 17-character head and the
     * 2-character tail off and strips the escaping backslashes.
     */
    static String subtitles(Store.Entry e) throws IOException {
        Map<String, String> wrapper = new LinkedHashMap<>();
        wrapper.put("subtitle_txt", Actions.M.writeValueAsString(e.subtitles));
        return Actions.M.writeValueAsString(wrapper);
    }

    private String webVtt(long subsId) {
        StringBuilder sb = new StringBuilder("WEBVTT\n\n");
        synchronized (store) {
            for (Store.Entry e : store.entries) {
                if (e.id != subsId) continue;
                for (Map<String, Object> cue : e.subtitles) {
                    sb.append(vttTime((Integer) cue.get("f"))).append(" --> ").append(vttTime((Integer) cue.get("t"))).append('\n')
                            .append(String.valueOf(cue.get("s")).replace("<br>", "\n")).append("\n\n");
                }
            }
        }
        return sb.toString();
    }

    private static String vttTime(int s) {
        return String.format("%02d:%02d:%02d.000", s / 3600, s / 60 % 60, s % 60);
    }

    /** A small HTML banner promoting the most viewed public video (high) or the newest one (low). */
    private String banner(Req r) {
        Store.Entry pick;
        synchronized (store) {
            Comparator<Store.Entry> by = "low".equals(r.s("bntype"))
                    ? Comparator.comparingLong(e -> e.date) : Comparator.comparingLong(e -> e.views);
            pick = store.entries.stream().filter(e -> e.access == 0 && e.kind.equals("video")).max(by).orElse(null);
        }
        String text = pick == null ? "Реклама" : esc(pick.title);
        String link = pick == null ? r.base : r.base + "/video:" + pick.md5;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body style=\"margin:0;background:#"
                + ("low".equals(r.s("bntype")) ? "303F9F" : "C2185B") + ";color:#fff;font:16px sans-serif;text-align:center\">"
                + "<a style=\"color:#fff\" href=\"" + link + "\">" + text + "</a></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int colour(String key) {
        int h = key.hashCode();
        return ((h & 0x7F0000) + 0x400000) | ((h & 0x7F00) + 0x4000) | ((h & 0x7F) + 0x40);
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) raw.write(row);
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
