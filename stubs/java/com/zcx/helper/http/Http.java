// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The HTTP client shared by all requests. */
public class Http {

    private static final Http INSTANCE = new Http();

    private volatile OkHttpClient client = new OkHttpClient();

    public static Http getInstance() {
        return INSTANCE;
    }

    /** Read timeout in seconds for all later requests. */
    public Http readTimeout(int seconds) {
        client = client.newBuilder().readTimeout(seconds, TimeUnit.SECONDS).build();
        return this;
    }

    /** Sends the request and returns the body text; a non-2xx status is an IOException. */
    String call(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            return response.body().string();
        }
    }
}
