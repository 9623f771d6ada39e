/*
 * Stands in for Google's servers behind Firebase Remote Config, as the real Firebase SDK calls them: the Firebase
 * installation it creates first (firebaseinstallations.googleapis.com .../installations, .../authTokens:generate) and
 * the Remote Config fetch (firebaseremoteconfig.googleapis.com .../namespaces/firebase:fetch), which needs the
 * installation's auth token and answers the `version` key with the content of a file that a run can edit (no
 * file: no template). Mounted by StandInServer under /v1/projects/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class FirebaseServer implements HttpHandler {
    private final Path versionFile;
    /** Auth tokens issued, with the installation id each belongs to. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public FirebaseServer(Path versionFile) {
        this.versionFile = versionFile;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (path.endsWith("/installations")) {
            String fid = body.replaceAll("(?s).*\"fid\"\\s*:\\s*\"([^\"]*)\".*", "$1");
            PushServer.send(exchange, PushServer.json("name", path.substring(4) + "/" + fid, "fid", fid,
                    "refreshToken", UUID.randomUUID().toString(), "authToken", new StringBuilder(token(fid))));
        } else if (path.endsWith("/authTokens:generate")) {
            String fid = path.replaceAll(".*/installations/([^/]+)/authTokens:generate", "$1");
            PushServer.send(exchange, token(fid));
        } else if (path.endsWith(":fetch")) {
            if (!tokens.containsKey(String.valueOf(exchange.getRequestHeaders().getFirst("X-Goog-Firebase-Installations-Auth")))) {
                PushServer.send(exchange, 401, "application/json", "{\"error\":{\"code\":401}}".getBytes(StandardCharsets.UTF_8));
            } else if (!Files.exists(versionFile)) {
                PushServer.send(exchange, PushServer.json("state", "NO_TEMPLATE"));
            } else {
                String version = new String(Files.readAllBytes(versionFile), StandardCharsets.UTF_8).trim();
                PushServer.send(exchange, PushServer.json("entries", new StringBuilder(PushServer.json("version", version)),
                        "state", "UPDATE_SUCCESS", "templateVersion", String.valueOf(Files.getLastModifiedTime(versionFile).toMillis())));
            }
        } else {
            PushServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String token(String fid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, fid);
        return PushServer.json("token", token, "expiresIn", "604800s");
    }
}
