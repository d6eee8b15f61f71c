package http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts analytics and crash reports to the given url. */
public final class HttpClient {

    public static void post(String url, byte[] body, boolean json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            if (json) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("analytics answered " + conn.getResponseCode());
            }
        } finally {
            conn.disconnect();
        }
    }

    public static void post(String url, String body, boolean json) {
        try {
            post(url, body.getBytes(StandardCharsets.UTF_8), json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
