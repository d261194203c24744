// Stand-in for the app's server: reads the multipart/form-data uploads (/api/privateUpload, /api/shareUpload).
package stubserver;

import java.nio.charset.StandardCharsets;

final class Multipart {
    static final class Part {
        final String contentType;
        final byte[] data;

        Part(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private Multipart() {
    }

    /** The part with this form name, or null. */
    static Part find(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.startsWith("multipart/")) {
            return null;
        }
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return null;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return null;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String type = null;
            boolean match = false;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:") && line.contains("name=\"" + name + "\"")) {
                    match = true;
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (match) {
                byte[] data = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                return new Part(type, data);
            }
            at = next + 2;
        }
        return null;
    }

    /** The content type to serve the bytes with: PNG and JPEG by their magic numbers, else as declared. */
    static String sniff(byte[] data, String declared) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return declared == null ? "application/octet-stream" : declared;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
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
