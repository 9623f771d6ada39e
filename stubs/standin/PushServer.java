/*
 * Stands in for the app's push/API server (app/data/FcmApi, FcmRepository): POST {push}/device/register and
 * {push}/device/use keep the devices and their `use` flag and answer {result, msg, use} from them; a multipart POST
 * to any other path stores its `file` parts (served back at GET /uploads/N) and answers {result, msg, script} with a
 * script naming what it stored. Mounted by StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer implements HttpHandler {
    public static class Device {
        public volatile String token, aid, did, uid, os, name;
        public volatile boolean use = true;
    }

    public static class Upload {
        public final String path, param, fileName, contentType;
        public final byte[] bytes;

        public Upload(String path, String param, String fileName, String contentType, byte[] bytes) {
            this.path = path; this.param = param; this.fileName = fileName; this.contentType = contentType; this.bytes = bytes;
        }
    }

    /** Devices by app id and device id. */
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (exchange.getRequestMethod().equals("GET") && path.startsWith("/uploads/")) {
            int n = Integer.parseInt(path.substring(9));
            if (n < uploads.size()) send(exchange, 200, uploads.get(n).contentType, uploads.get(n).bytes);
            else send(exchange, 404, "text/plain", new byte[0]);
        } else if (path.equals("/device/register")) {
            send(exchange, register(form(new String(body, StandardCharsets.UTF_8))));
        } else if (path.equals("/device/use")) {
            send(exchange, use(form(new String(body, StandardCharsets.UTF_8))));
        } else if (exchange.getRequestMethod().equals("POST") && type.startsWith("multipart/form-data")) {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            send(exchange, upload(exchange, path, query.get("param"), type, body));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String register(Map<String, String> form) {
        String token = form.get("token");
        if (token == null || token.isEmpty()) return json("result", false, "msg", "token missing", "use", false);
        Device device = devices.computeIfAbsent(form.get("aid") + "/" + form.get("did"), key -> new Device());
        device.token = token; device.aid = form.get("aid"); device.did = form.get("did");
        device.uid = form.get("uid"); device.os = form.get("os"); device.name = form.get("name");
        return json("result", true, "msg", "registered", "use", device.use);
    }

    private String use(Map<String, String> form) {
        Device device = devices.get(form.get("aid") + "/" + form.get("did"));
        if (device == null) return json("result", false, "msg", "device not registered", "use", false);
        device.uid = form.get("uid");
        device.use = "y".equals(form.get("use"));
        return json("result", true, "msg", device.use ? "push on" : "push off", "use", device.use);
    }

    private String upload(HttpExchange exchange, String path, String param, String type, byte[] body) {
        List<String> urls = new ArrayList<>();
        byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(body, boundary, 0); i >= 0; i = indexOf(body, boundary, i + boundary.length)) marks.add(i);
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + boundary.length + 2, end = marks.get(m + 1) - 2;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split < 0 || split > end) continue;
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            if (!headers.matches("(?is).*name=\"file\".*")) continue;
            String fileName = headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
            String partType = headers.replaceAll("(?is).*content-type: *([^\\r\\n]+).*", "$1");
            uploads.add(new Upload(path, param, fileName, partType, Arrays.copyOfRange(body, split + 4, end)));
            urls.add("https://" + exchange.getRequestHeaders().getFirst("Host") + "/uploads/" + (uploads.size() - 1));
        }
        if (urls.isEmpty()) return json("result", false, "msg", "no file", "script", "");
        StringBuilder list = new StringBuilder();
        for (String url : urls) list.append(list.length() == 0 ? "" : ",").append('\'').append(url).append('\'');
        String script = "uploaded(" + (param == null ? "null" : "'" + param.replace("'", "\\'") + "'") + ",[" + list + "])";
        return json("result", true, "msg", urls.size() + " file(s) stored", "script", script);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A JSON object from name/value pairs (strings, booleans, numbers, or JSON text given as a StringBuilder). */
    static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.append(i == 0 ? "" : ",").append(quote((String) pairs[i])).append(':')
                    .append(value instanceof String ? quote((String) value) : String.valueOf(value));
        }
        return out.append('}').toString();
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    static void send(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
