/*
 * Runs HttpClient against a one-shot local server. serve() starts a thread that accepts a single
 * request, records its version header and body in request, and answers with a fixed JSON body.
 * Each callback call is appended to calls as text, and await() pumps the main looper until the
 * first call arrives. The tests cover a success body, a refusal, an empty body, and a port with no
 * listener.
 */
package com.velbenia.android.http.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.net.RequestCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 1.5.1 client: what it posts, and what the callbacks get for each kind of answer. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Only the callbacks write here, and they run on the main looper that the test thread itself
     * pumps.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The server thread writes this while the test thread reads it, hence the thread-safe list.
     */
    private final List<String> request = new CopyOnWriteArrayList<>();

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onResult(boolean success, String body) {
            calls.add("onResult " + success + " " + body);
        }

        @Override
        public void onFailure(String error) {
            calls.add("onFailure " + error);
        }
    };

    @Test
    public void successPostsTheParamsAndHandsTheWholeBody() throws Exception {
        String body = "{\"head\":{\"message\":\"success\"},\"details\":\"up-token\"}";
        new HttpClient().post(RuntimeEnvironment.getApplication(), serve(body), params(), callback, false);
        await();
        assertEquals("onResult true " + body, calls.get(0));
        // The version line is added during the header scan and the body after it, hence indexes 0
        // and 1. The line is stored as received, so the client sends the header name in lower
        // case.
        assertEquals("version: 1.5.1", request.get(0));
        // The params object arrives as the JSON request body.
        assertEquals("{\"token\":\"t1\"}", request.get(1));
    }

    @Test
    public void aRefusalHandsTheWholeBodyWhoseMessageTheScreenReads() throws Exception {
        String body = "{\"head\":{\"code\":\"200\",\"message\":\"未登录！\"},\"details\":\"\"}";
        new HttpClient().request(RuntimeEnvironment.getApplication(), serve(body), params(), callback, false);
        await();
        // A head message other than success still reaches onResult, with false and the whole body.
        assertEquals("onResult false " + body, calls.get(0));
        // getMessage reads head.message out of that body; here it is "未登录！" (not logged in).
        assertEquals("未登录！", HttpClient.getMessage(body));
    }

    @Test
    public void anUnreadableBodyGoesToTheErrorMethod() throws Exception {
        // The empty body is sent with Content-Length 0.
        new HttpClient().request(RuntimeEnvironment.getApplication(), serve(""), params(), callback, false);
        await();
        // An empty body goes to onFailure with the client's fixed "请求数据失败!" (request for data
        // failed) text.
        assertEquals("onFailure 请求数据失败!", calls.get(0));
    }

    @Test
    public void aFailedRequestReachesRequestCallbackOnError() throws Exception {
        // Binding port 0 picks a free port, and closing it at once leaves that port with no
        // listener, so the client's connection fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        new HttpClient().post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closed.getLocalPort() + "/iOS/1.5.1/shopping/list",
                params(), new RequestCallback() {
                    @Override
                    public void onResult(boolean success, String body) {
                        calls.add("onResult");
                    }

                    @Override
                    public void onError(String error) {
                        calls.add("onError " + error);
                    }
                }, false);
        await();
        // The printed list proves exactly one call was made, to onError, with no onResult.
        assertEquals("[onError 请求服务器失败!]", calls.toString());
    }

    private static JSONObject params() {
        JSONObject params = new JSONObject();
        params.put("token", "t1");
        return params;
    }

    /** Answers one request with the body, noting the request's version header and body. */
    private String serve(final String body) throws Exception {
        // The socket is bound before the URL is returned, so the client can connect even if the
        // thread has not reached accept() yet.
        final ServerSocket server = new ServerSocket(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server socket and connection close after the single exchange.
                try (ServerSocket s = server; Socket socket = s.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    int length = 0;
                    // Headers are read up to the blank line that ends them.
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            // "content-length:" is 15 characters, so a line such as
                            // "Content-Length: 14" gives 14.
                            length = Integer.parseInt(line.substring(15).trim());
                        } else if (line.toLowerCase().startsWith("version:")) {
                            request.add(line);
                        }
                    }
                    char[] sent = new char[length];
                    in.read(sent, 0, length);
                    request.add(new String(sent));
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = socket.getOutputStream();
                    // Content-Length and Connection: close tell the client where the body ends.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                            + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(bytes);
                    out.flush();
                } catch (Exception e) {
                    // A failure ends only the server thread, so the test then sees no callback.
                    throw new IllegalStateException(e);
                }
            }
        }).start();
        // The server never reads the path; it only makes the URL look like a client endpoint.
        return "http://127.0.0.1:" + server.getLocalPort() + "/iOS/1.5.1/user/login/check";
    }

    /** Runs the main looper until a callback came (the client answers there). */
    private void await() throws InterruptedException {
        // Makes up to 500 rounds of 10 ms, about 5 s, and stops as soon as one call is recorded.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
