// Stand-in for the app's conversion server: reads the multipart/form-data bodies of its uploads.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splits a multipart/form-data body into its file parts, in order. */
final class Multipart {

    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void parse(byte[] body, String boundary, List<String> names, List<byte[]> files) {
        // Every delimiter is CRLF--boundary; a CRLF in front makes the first one look the same.
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(all, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 2 > all.length || (all[start] == '-' && all[start + 1] == '-')) {
                break; // the closing delimiter
            }
            int next = indexOf(all, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(all, headEnd + 4, next);
                Matcher fn = FILENAME.matcher(head);
                if (fn.find()) {
                    // Keep only the name, whatever folders the client put in front of it.
                    names.add(fn.group(1).replaceAll(".*[/\\\\]", ""));
                    files.add(data);
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
