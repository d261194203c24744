/* Stand-in for xUtils 2 (not served by any registry): send() makes a real multipart/form-data
 * request with HttpURLConnection on a worker thread, with the RequestParams' headers and file
 * parts, and reports to the RequestCallBack on the main thread: onStart, onLoading(total, sent,
 * true) while the body goes out, then onSuccess with the reply body (status below 300) or
 * onFailure with the status's reason phrase or the I/O error's message. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;
    /** Progress is reported at most once per this many bytes, and at the end. */
    private static final long PROGRESS_STEP = 64 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike xUtils 2, whose send is generic over the result type and returns an HttpHandler that
     * can cancel the request, this stub takes only String callbacks and returns nothing, so a
     * request cannot be cancelled.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each call starts its own thread, whereas xUtils 2 runs requests on a shared executor.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                perform(method, url, params, callBack);
            }
        }, "HttpUtils " + url);
        worker.start();
    }

    private void perform(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<String> callBack) {
        HttpURLConnection conn = null;
        try {
            String boundary = "----FormBoundary" + UUID.randomUUID().toString().replace("-", "");
            List<byte[]> partHeads = new ArrayList<>();
            List<File> files = new ArrayList<>();
            long total = 0;
            // Whatever the method, the body here is always multipart and holds only the file
            // parts. xUtils 2 instead builds the request entity from the params and sends no body
            // for GET.
            for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
                File file = part.getValue();
                if (!file.isFile()) {
                    throw new IOException("file not found: " + file.getPath());
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                byte[] head = ("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + part.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n"
                        + "\r\n").getBytes(UTF_8);
                partHeads.add(head);
                files.add(file);
                total += head.length + file.length() + 2;
            }
            byte[] tail = ("--" + boundary + "--\r\n").getBytes(UTF_8);
            total += tail.length;

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            for (String[] header : params.getHeaders()) {
                conn.addRequestProperty(header[0], header[1]);
            }
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(total);

            OutputStream out = conn.getOutputStream();
            long sent = 0;
            long reported = 0;
            byte[] buffer = new byte[8192];
            for (int i = 0; i < files.size(); i++) {
                out.write(partHeads.get(i));
                sent += partHeads.get(i).length;
                InputStream in = new FileInputStream(files.get(i));
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        if (sent - reported >= PROGRESS_STEP) {
                            reported = sent;
                            postLoading(callBack, total, sent);
                        }
                    }
                } finally {
                    in.close();
                }
                out.write('\r');
                out.write('\n');
                sent += 2;
            }
            out.write(tail);
            sent += tail.length;
            out.flush();
            out.close();
            postLoading(callBack, total, sent);

            final int status = conn.getResponseCode();
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            final String text = body == null ? "" : readAll(body);
            if (status < 300) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<String>(text));
                    }
                });
            } else {
                String reason = conn.getResponseMessage();
                final String msg = reason != null && reason.length() > 0 ? reason : text;
                final HttpException error = new HttpException("HTTP " + status + " " + msg, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, msg);
                    }
                });
            }
        } catch (final IOException | RuntimeException e) {
            final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            final HttpException error = new HttpException(msg, e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, msg);
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postLoading(final RequestCallBack<String> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, true);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }
}
