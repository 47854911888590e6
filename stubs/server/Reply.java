package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An answer. JSON answers have the app's envelope (lib.common.net.ServiceData):
 * {"code": 200 | error code, "error": message, "result": ...}.
 */
public class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply ok(Object result) {
        return envelope(200, "", result);
    }

    /**
     * A refusal. The result is an empty object, so that the app reads code and message (a null
     * result would fail its JSON decoding before the code is seen).
     */
    public static Reply fail(int code, String error) {
        return envelope(code, error, new LinkedHashMap<>());
    }

    /** The app's "signed in elsewhere" (505): the request's teacher is unknown. */
    public static Reply loggedOut() {
        return fail(505, "账号在其他地方登录，请重新登录");
    }

    /** A refusal where the app expects a list as the result. */
    public static Reply failList(int code, String error) {
        return envelope(code, error, new ArrayList<>());
    }

    public static Reply envelope(int code, String error, Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("error", error);
        map.put("result", result);
        return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(map).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply raw(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }
}
