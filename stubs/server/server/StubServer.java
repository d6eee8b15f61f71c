// Stand-in for the app's conversion server (also its update check, content feed and analytics receiver):
// one small HTTP server on a loopback port speaking the protocol the app's code implies.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The stand-in conversion server: start(port), url(), stop(); jobs run on their own threads. */
public final class StubServer {

    /** Feed items per page of /content?page=n (pages count from 0). */
    public static final int PAGE_SIZE = 5;

    // The release /update offers (no apk: versionCode 0, no url) and the folder of feed images.
    public String versionName = "";
    public int versionCode;
    public File apk;
    public File contentDir;

    /** JSON bodies received on /analytics, in arrival order. */
    public final List<String> analytics = Collections.synchronizedList(new ArrayList<String>());
    /** The newest job of each task id. */
    public final Map<String, Job> jobs = new ConcurrentHashMap<>();

    private HttpServer http;
    private ExecutorService pool;

    /** Starts a server on the loopback port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The root the app's AppConfig.serverUrl takes, without a trailing '/'. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Split the raw path and decode each segment, so an encoded '/' stays inside its segment.
            String[] raw = ex.getRequestURI().getRawPath().substring(1).split("/");
            List<String> seg = new ArrayList<>();
            for (String r : raw) {
                seg.add(URLDecoder.decode(r.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            String root = "http://" + ex.getRequestHeaders().getFirst("Host");
            String first = seg.get(0);
            if (seg.size() == 3 && Arrays.asList("pdf2doc", "multifile", "ocrtotext", "phototocartoon").contains(first)) {
                upload(ex, Integer.parseInt(seg.get(1)), seg.get(2), root);
            } else if (seg.size() == 2 && first.equals("finishstatus")) {
                sendJson(ex, status(seg.get(1), root));
            } else if (seg.size() == 2 && first.equals("download")) {
                download(ex, jobs.get(seg.get(1)));
            } else if (first.equals("update")) {
                sendJson(ex, "{\"versionName\":" + jsonString(versionName) + ",\"versionCode\":" + versionCode
                        + ",\"url\":" + jsonString(apk == null ? "" : root + "/apk/" + enc(apk.getName())) + "}");
            } else if (seg.size() == 2 && first.equals("apk") && apk != null && seg.get(1).equals(apk.getName())) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            } else if (seg.size() == 1 && first.equals("content")) {
                String query = ex.getRequestURI().getQuery();
                int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 0;
                sendJson(ex, feed(page, root));
            } else if (seg.size() == 3 && first.equals("content") && seg.get(1).equals("img") && feedImages().contains(seg.get(2))) {
                File f = new File(contentDir, seg.get(2));
                send(ex, 200, URLConnection.guessContentTypeFromName(f.getName()), Files.readAllBytes(f.toPath()));
            } else if (first.equals("analytics") && ex.getRequestMethod().equals("POST")) {
                analytics.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                sendJson(ex, "{}");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Reads the multipart upload, replaces any job of this id and starts the work. */
    private void upload(HttpExchange ex, int code, String id, String root) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            send(ex, 400, "text/plain", "multipart/form-data expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        Job job = new Job(code);
        Multipart.parse(ex.getRequestBody().readAllBytes(), boundary, job.names, job.files);
        // The background jobs name their colour in the query: ?color=RRGGBB.
        String query = ex.getRequestURI().getQuery();
        job.color = query != null && query.startsWith("color=") ? query.substring(6) : null;
        job.fileName = Jobs.resultName(code, job.names.isEmpty() ? "file" : job.names.get(0));
        jobs.put(id, job);
        pool.execute(() -> Jobs.run(job));
        sendJson(ex, "{\"code\":0,\"task_id\":" + jsonString(id) + ",\"status\":\"processing\"}");
    }

    private String status(String id, String root) {
        Job j = jobs.get(id);
        if (j == null) {
            return "{\"task_id\":" + jsonString(id) + ",\"status\":\"failed\"}";
        }
        return "{\"task_id\":" + jsonString(id) + ",\"status\":" + jsonString(j.status) + ",\"progress\":" + j.progress
                + ",\"file_name\":" + jsonString(j.fileName) + ",\"download_url\":" + jsonString(root + "/download/" + enc(id))
                + (j.message != null ? ",\"message\":" + jsonString(j.message) : "") + "}";
    }

    private void download(HttpExchange ex, Job j) throws IOException {
        if (j == null || j.result == null) {
            send(ex, 404, "text/plain", "no result".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ascii = j.fileName.replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_");
        ex.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"" + ascii + "\"; filename*=UTF-8''" + enc(j.fileName));
        String type = URLConnection.guessContentTypeFromName(j.fileName);
        send(ex, 200, type == null ? "application/octet-stream" : type, j.result);
    }

    /** The image files of contentDir, sorted by name. */
    private List<String> feedImages() {
        List<String> names = new ArrayList<>();
        String[] all = contentDir == null ? null : contentDir.list();
        for (String n : all == null ? new String[0] : all) {
            if (n.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)")) {
                names.add(n);
            }
        }
        Collections.sort(names);
        return names;
    }

    /** One page of the feed: image url, label (the file name without extension) and link per image. */
    private String feed(int page, String root) {
        List<String> names = feedImages();
        StringBuilder sb = new StringBuilder("{\"items\":[");
        for (int i = page * PAGE_SIZE; i >= 0 && i < names.size() && i < (page + 1) * PAGE_SIZE; i++) {
            String n = names.get(i);
            String image = root + "/content/img/" + enc(n);
            sb.append(i > page * PAGE_SIZE ? "," : "").append("{\"image\":").append(jsonString(image))
                    .append(",\"label\":").append(jsonString(n.replaceAll("\\.[^.]*$", ""))).append(",\"link\":").append(jsonString(image)).append("}");
        }
        return sb.append("]}").toString();
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Percent-encodes one path segment or file name as UTF-8. */
    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** A JSON string literal. */
    static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** One conversion: its uploaded files in order, background colour, state and result. */
    public static final class Job {
        public final int code;
        public final List<String> names = new ArrayList<>();
        public final List<byte[]> files = new ArrayList<>();
        public String color;
        public volatile String status = "processing";
        public volatile int progress;
        public volatile String fileName;
        public volatile String message;
        public volatile byte[] result;

        Job(int code) {
            this.code = code;
        }
    }
}
