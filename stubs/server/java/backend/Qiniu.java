/*
 * Stand-in for Qiniu's upload service, which the app's upload SDK (com.qiniu:qiniu-android-sdk 7.3.15, UploadManager)
 * calls and which cannot be had: user/upload hands out an upload token in Qiniu's form, the SDK asks the zone query
 * host (https://uc.qbox.me/v2/query?ak=&bucket=) for its upload hosts, is pointed at upload.qiniup.com, and posts the
 * bytes there over http as a multipart form (key, token, file, crc32). The bytes are kept in Data.uploads under their
 * key; the reply is {"key", "hash"} with Qiniu's etag as hash. The SDK's upload log (uplog.qbox.me) is taken and dropped.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Qiniu {
    private Qiniu() {}

    static final String ACCESS_KEY = "stand-in-access-key";
    static final String BUCKET = "velbenia";
    static final String UPLOAD_HOST = "upload.qiniup.com";

    /** An upload token: access key, signature and the encoded put policy (scope = bucket, an hour to use it). */
    static String token() {
        JSONObject policy = new JSONObject();
        policy.put("scope", BUCKET);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec("stand-in-secret-key".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request to a Qiniu host; status[0] gets the HTTP status of the JSON reply. */
    static String serve(Data data, String host, String contentType, byte[] body, int[] status) {
        if (host.equals("uc.qbox.me")) {
            JSONObject up = new JSONObject();
            for (String kind : new String[] {"acc", "src", "old_acc", "old_src"}) {
                up.put(kind, Other.object("main", new JSONArray(Arrays.<Object>asList(UPLOAD_HOST))));
            }
            JSONObject zone = new JSONObject();
            zone.put("ttl", 86400);
            zone.put("up", up);
            return zone.toJSONString();
        }
        if (!host.equals(UPLOAD_HOST)) {
            return "{}";
        }
        Map<String, byte[]> form = multipart(contentType, body);
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[1].equals(sign(parts[2])) || !form.containsKey("file")) {
            status[0] = 401;
            return "{\"error\":\"bad token\"}";
        }
        String key = new String(form.get("key"), StandardCharsets.UTF_8);
        data.uploads.put(key, form.get("file"));
        JSONObject reply = new JSONObject();
        reply.put("key", key);
        reply.put("hash", etag(form.get("file")));
        return reply.toJSONString();
    }

    /** The fields of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            String name = end < 0 ? null : part.substring(0, end).replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (name != null && !name.equals(part.substring(0, end)) && part.endsWith("\r\n")) {
                fields.put(name, part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return fields;
    }

    /** Qiniu's etag: SHA-1 of the bytes (0x16), or of the SHA-1s of their 4 MB blocks (0x96), URL-safe Base64. */
    static String etag(byte[] bytes) {
        try {
            int block = 4 * 1024 * 1024;
            ByteArrayOutputStream sums = new ByteArrayOutputStream();
            for (int from = 0; from < bytes.length || from == 0; from += block) {
                sums.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(bytes, from, Math.min(from + block, bytes.length))));
            }
            byte[] digest = sums.size() == 20 ? sums.toByteArray() : MessageDigest.getInstance("SHA-1").digest(sums.toByteArray());
            ByteArrayOutputStream tag = new ByteArrayOutputStream();
            tag.write(sums.size() == 20 ? 0x16 : 0x96);
            tag.write(digest);
            return base64(tag.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
