// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.http;

import java.io.File;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST request: form fields, or multipart/form-data when a parameter holds files. */
public class AsyPostForm<T> extends AsyHttp<T> {

    public AsyPostForm(AsyCallBack<T> callBack) {
        super(callBack);
    }

    @Override
    Request request(String url, Map<String, Object> params) {
        boolean multipart = false;
        for (Object value : params.values()) {
            multipart |= value instanceof File
                    || value instanceof Collection && ((Collection<?>) value).stream().anyMatch(v -> v instanceof File);
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Collection<?> values = entry.getValue() instanceof Collection
                        ? (Collection<?>) entry.getValue() : java.util.Collections.singletonList(entry.getValue());
                for (Object value : values) {
                    if (value instanceof File) {
                        File file = (File) value;
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        builder.addFormDataPart(entry.getKey(), file.getName(),
                                RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
                    } else if (value != null) {
                        builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                    }
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
