/*
 * Answers the app's upload calls in memory. getAliyunBucket records a grant of the key prefix dir
 * + sid + "/" for the type's bucket, getSTSToken issues random credentials kept in the tokens map,
 * and the catch-all prefix handler stores or returns objects at /<bucket>/<key>. A PUT is stored
 * only when its key id and security token match an issued pair and its key starts with a granted
 * prefix for that bucket.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;

/**
 * Uploads: where the app may put files (/account/utils/getAliyunBucket), and the subset of the
 * object store (OSS) API that its OSS SDK calls, in memory: temporary credentials
 * (/account/utils/getSTSToken), put object and get object at /&lt;bucket&gt;/&lt;key&gt;.
 *
 * Tables: "ossPaths" (seed: type, bucket, dir), "ossGrants" (sid, bucket, objectKey handed out),
 * "ossObjects" (bucket, key, contentType, data).
 */
final class OssHandlers {
    private OssHandlers() {
    }

    static void register(TeacherServer server) {
        // credentials issued (AccessKeyId -> SecurityToken); like the app's copy they outlive a reset of the data
        Map<String, String> tokens = new ConcurrentHashMap<>();
        // upload place for one type (3 feedback pictures, 8 comment voices, 9 comment pictures)
        server.on("/account/utils/getAliyunBucket", req -> {
            String sid = req.param("sid");
            if (server.store.teacherBySid(sid) == null) return Reply.fail(505, "请重新登录");
            Map<String, Object> path = server.store.find("ossPaths", "type", req.intParam("type", -1));
            if (path == null) return Reply.fail(404, "无此上传类型");
            String objectKey = path.get("dir") + sid + "/";
            if (server.store.where("ossGrants", r -> r.get("objectKey").equals(objectKey) && r.get("bucket").equals(path.get("bucket"))).isEmpty()) {
                server.store.insert("ossGrants", Store.record("sid", sid, "bucket", path.get("bucket"), "objectKey", objectKey));
            }
            return Reply.ok(Store.record("bucket", path.get("bucket"), "objectKey", objectKey));
        });

        // STS: fresh temporary credentials, valid for an hour
        server.on("/account/utils/getSTSToken", req -> {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            Map<String, Object> token = Store.record(
                    "AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""),
                    "AccessKeySecret", UUID.randomUUID().toString(),
                    "SecurityToken", UUID.randomUUID().toString(),
                    "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000)));
            tokens.put((String) token.get("AccessKeyId"), (String) token.get("SecurityToken"));
            Map<String, Object> answer = Store.record("StatusCode", 200);
            answer.putAll(token);
            return Reply.raw(200, "application/json", Reply.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });

        // objects: /<bucket>/<key> for the buckets in "ossPaths"; any other path stays unknown
        server.onPrefix("/", req -> {
            String[] parts = req.path.substring(1).split("/", 2);
            if (parts.length < 2 || server.store.find("ossPaths", "bucket", parts[0]) == null) {
                boolean signed = req.headers.getOrDefault("authorization", "").startsWith("OSS ");
                return signed ? error(404, "NoSuchBucket", "The specified bucket does not exist.")
                        : Reply.raw(404, "text/plain", ("no endpoint " + req.path).getBytes());
            }
            String bucket = parts[0];
            String key = parts[1];
            if ("PUT".equals(req.method)) return put(server.store, tokens, req, bucket, key);
            if ("GET".equals(req.method)) {
                Map<String, Object> object = object(server.store, bucket, key);
                if (object == null) return error(404, "NoSuchKey", "The specified key does not exist.");
                Reply reply = Reply.raw(200, (String) object.get("contentType"), (byte[]) object.get("data"));
                reply.headers.put("ETag", "\"" + md5((byte[]) object.get("data")) + "\"");
                return reply;
            }
            // OSS also answers HEAD and DELETE on objects, but this stub refuses every method
            // other than PUT and GET with 405.
            return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        });
    }

    /** Stored when signed with issued credentials and under an object key handed out for the bucket. */
    private static Reply put(Store store, Map<String, String> tokens, Request req, String bucket, String key) throws Exception {
        String auth = req.headers.getOrDefault("authorization", "");
        String keyId = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.indexOf(':')) : "";
        // Only the key id and the security token are checked; the signature after the colon is
        // never verified, whereas OSS rejects a request whose signature does not match.
        if (!tokens.containsKey(keyId) || !tokens.get(keyId).equals(req.headers.get("x-oss-security-token"))) {
            return error(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        List<Map<String, Object>> grants = store.where("ossGrants",
                r -> r.get("bucket").equals(bucket) && key.startsWith((String) r.get("objectKey")));
        if (grants.isEmpty()) return error(403, "AccessDenied", "You have no right to access this object.");
        Map<String, Object> object = object(store, bucket, key);
        if (object == null) object = store.insert("ossObjects", Store.record("bucket", bucket, "key", key));
        object.put("contentType", req.headers.getOrDefault("content-type", "application/octet-stream"));
        object.put("data", req.body);
        Reply reply = Reply.raw(200, "text/plain", new byte[0]);
        reply.headers.put("ETag", "\"" + md5(req.body) + "\"");
        reply.headers.put("x-oss-request-id", UUID.randomUUID().toString());
        return reply;
    }

    static Map<String, Object> object(Store store, String bucket, String key) {
        List<Map<String, Object>> found = store.where("ossObjects", r -> r.get("bucket").equals(bucket) && r.get("key").equals(key));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Reply error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        return Reply.raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
