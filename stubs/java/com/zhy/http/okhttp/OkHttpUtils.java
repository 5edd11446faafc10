/*
 * Stand-in for hongyang's okhttputils (com.zhy:okhttputils), which no registry serves: the members the app
 * calls, written on okhttp3 (served). Requests run on OkHttp's threads; callbacks come back on the main looper.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /** Common part of the builders: url and headers. */
    public abstract static class Builder<B extends Builder<B>> {
        String url;
        final Map<String, String> headers = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        public B url(String url) {
            this.url = url;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B addHeader(String name, String value) {
            headers.put(name, value);
            return (B) this;
        }

        abstract RequestBody body();

        public RequestCall build() {
            Request.Builder request = new Request.Builder().url(url).post(body());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            return new RequestCall(request.build());
        }
    }

    /** postString(): the body is one string of the given media type. */
    public static class PostStringBuilder extends Builder<PostStringBuilder> {
        private String content = "";
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        @Override
        RequestBody body() {
            return RequestBody.create(mediaType, content);
        }
    }

    /** post(): a form body. */
    public static class PostFormBuilder extends Builder<PostFormBuilder> {
        private final FormBody.Builder form = new FormBody.Builder();

        public PostFormBuilder addParams(String name, String value) {
            // A name added twice is sent twice here, since FormBody keeps every pair; the real
            // okhttputils form builder keeps params in a map, so a later value replaces the
            // earlier one.
            form.add(name, value);
            return this;
        }

        @Override
        RequestBody body() {
            return form.build();
        }
    }

    /** A built request; execute() sends it and reports on the main thread. */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The id is always 0 here; the real library passes the id set on its
                            // builder, which also defaults to 0, and this stub offers no id()
                            // setter.
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        final String body = response.body().string();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body, 0);
                            }
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
