// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zcx.helper.http.note.HttpInlet;
import com.zcx.helper.http.note.HttpSecret;
import com.zcx.helper.http.note.HttpServer;
import com.zcx.helper.secret.SecretRSA;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;

/**
 * Common base of AsyGet and AsyPostForm. The public instance fields of the request class are its
 * parameters, read when execute is called; the exchange and the parser run on a background thread,
 * the callbacks on the main thread.
 */
public abstract class AsyHttp<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AsyHttp");
        thread.setDaemon(true);
        return thread;
    });

    /** Requests sent whose answers have not yet been handed to the main thread. */
    private static final AtomicInteger PENDING = new AtomicInteger();

    /** Message for the callbacks; parsers set it, usually from msg. */
    protected String TOAST = "";
    protected SecretRSA SECRET_REQUEST;
    protected SecretRSA SECRET_RESPONSE;

    private final AsyCallBack<T> callBack;

    public AsyHttp(AsyCallBack<T> callBack) {
        this.callBack = callBack;
    }

    protected T parser(JSONObject json) throws Exception {
        return null;
    }

    /** Builds the HTTP request for the url and the parameters (String, File or a collection of them). */
    abstract Request request(String url, Map<String, Object> params) throws Exception;

    public void execute() {
        execute(true, 0);
    }

    public void execute(boolean showDialog) {
        execute(showDialog, 0);
    }

    public void execute(Context context) {
        execute(true, 0);
    }

    public void execute(int type, boolean showDialog) {
        execute(showDialog, type);
    }

    /** showDialog is accepted; no loading dialog is shown. */
    public void execute(boolean showDialog, final int type) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Map<String, Object> params = params();
        final HttpSecret secret = getClass().getAnnotation(HttpSecret.class);
        final SecretRSA request = SECRET_REQUEST;
        final SecretRSA response = SECRET_RESPONSE;
        PENDING.incrementAndGet();
        main.post(() -> {
            try {
                callBack.onStart(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        EXECUTOR.execute(() -> {
            T result = null;
            String toast = "";
            try {
                Map<String, Object> wire = params;
                if (secret != null) {
                    JSONObject json = new JSONObject();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        json.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    wire = new LinkedHashMap<>();
                    wire.put(secret.key(), request.encrypt(json.toString()));
                }
                String body = Http.getInstance().call(request(url(), wire));
                if (secret != null && response != null) {
                    body = response.decrypt(body.trim());
                }
                JSONObject json = new JSONObject(body);
                synchronized (this) {
                    TOAST = "";
                    try {
                        result = parser(json);
                    } finally {
                        toast = TOAST;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                toast = "网络连接失败";
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            final T t = result;
            final String message = toast;
            main.post(() -> {
                try {
                    if (t != null) {
                        callBack.onSuccess(message, type, t);
                    } else {
                        callBack.onFail(message, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    callBack.onEnd(message, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            PENDING.decrementAndGet();
        });
    }

    private String url() {
        String server = System.getProperty("flymouse.server");
        if (server == null || server.isEmpty()) {
            server = getClass().getAnnotation(HttpServer.class).value();
        }
        return server + getClass().getAnnotation(HttpInlet.class).value();
    }

    /** The non-null public instance fields declared by the app's request classes. */
    private Map<String, Object> params() {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c = getClass(); c != null && !c.getName().startsWith("com.zcx.helper."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || params.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value instanceof Collection) {
                        value = new ArrayList<>((Collection<?>) value);
                    }
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }
}
