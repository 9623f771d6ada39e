/*
 * Stands in for the servers the app reaches over HTTPS and that can't be had here: the app's own push/API server
 * (PushServer: notify.example, dev-notify.example, main.example, staging.example) and Google's servers behind
 * Firebase Remote Config (FirebaseServer: firebaseinstallations.googleapis.com, firebaseremoteconfig.googleapis.com).
 * One listener on port 443 of the address the hosts file gives these names (-Djdk.net.hosts.file, see
 * src/test/resources/hosts); Firebase's paths start with /v1/projects/, the rest is the push server's.
 * Its certificate is -Djavax.net.ssl.keyStore (target/tls/standin.p12, made by build/test-tls.sh for every name
 * in the hosts file). Started by the tests, or by hand: see README, "Stand-ins".
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements AutoCloseable {
    public final PushServer push = new PushServer();
    public final FirebaseServer firebase;
    private final HttpsServer server;

    /** [versionFile] holds the value of Remote Config's `version` key; a run may edit it at any time. */
    public StandInServer(Path versionFile) throws Exception {
        firebase = new FirebaseServer(versionFile);
        server = bind(new InetSocketAddress(InetAddress.getByName("notify.example"), 443));
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", push);
        server.createContext("/v1/projects/", firebase);
        server.start();
    }

    static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    /** The port may still be held by an earlier run on this machine for a while. */
    static HttpsServer bind(InetSocketAddress address) throws Exception {
        for (int i = 0; i < 300; i++) {
            try {
                return HttpsServer.create(address, 0);
            } catch (BindException e) {
                Thread.sleep(200);
            }
        }
        return HttpsServer.create(address, 0);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs until stopped; the first argument names the `version` file (default stubs/standin/version.json). */
    public static void main(String[] args) throws Exception {
        new StandInServer(Paths.get(args.length > 0 ? args[0] : "stubs/standin/version.json"));
        System.out.println("stand-ins listening on " + InetAddress.getByName("notify.example") + ":443");
    }
}
