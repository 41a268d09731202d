// Stands in for BJCA's MSSP server: reads one part of a multipart/form-data upload (m2/uploadfile).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Multipart {

    private Multipart() {
    }

    /** The content of the part with this form name, or null. */
    static byte[] part(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        if (boundary.contains(";")) {
            boundary = boundary.substring(0, boundary.indexOf(';')).trim();
        }
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return null;
            }
            int h = indexOf(body, headerEnd, start);
            if (h > 0 && h < next) {
                String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
                if (headers.contains("name=\"" + name + "\"")) {
                    int end = next;
                    if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                        end -= 2;
                    }
                    return Arrays.copyOfRange(body, h + headerEnd.length, end);
                }
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
