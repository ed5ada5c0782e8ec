package io.lorrerel.common;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class LorreRelPlugInRestfulRequest {

    private final String baseUrl;
    private final String projectId;
    private final boolean sync;

    /** sync true runs a request on the calling thread; false runs it on a new thread and reports on the main thread. */
    public LorreRelPlugInRestfulRequest(String baseUrl, String projectId, boolean sync) {
        this.baseUrl = baseUrl;
        this.projectId = projectId;
        this.sync = sync;
    }

    public void get(final String path, final Map<String, String> headers, final LorreRelListener<String> listener) {
        if (sync) {
            request(path, headers, listener);
        } else {
            new Thread(() -> request(path, headers, listener)).start();
        }
    }

    private void request(String path, Map<String, String> headers, LorreRelListener<String> listener) {
        int status = -1;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod("GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            status = connection.getResponseCode();
            InputStream in = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? connection.getResponseMessage() : read(in);
            connection.disconnect();
        } catch (IOException e) {
            LorreRelLog.e("request failed - " + path, e);
            body = String.valueOf(e.getMessage());
        }

        final boolean success = status >= 200 && status < 300;
        final int code = status;
        final String result = body;
        report(() -> {
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(new LorreRelError(code, result));
            }
        });
    }

    private void report(Runnable runnable) {
        if (sync) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
