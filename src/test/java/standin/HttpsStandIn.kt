package standin

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.BindException
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * A plain HTTPS server on 127.0.0.1:443 standing in for the servers named in src/test/resources/hosts (the tests'
 * JVM resolves those names to this machine). Its certificate is target/tls/standin.p12, made by build/test-tls.sh
 * and given by -Djavax.net.ssl.keyStore; the JVM trusts it through -Djavax.net.ssl.trustStore (pom.xml argLine).
 * It answers each request with [status], then records it.
 */
class HttpsStandIn : AutoCloseable {
    class Request(val path: String, val body: String, val status: Int)

    val requests = CopyOnWriteArrayList<Request>()

    @Volatile
    var status = 200

    private val server = bind()

    init {
        server.httpsConfigurator = HttpsConfigurator(sslContext())
        server.createContext("/") { exchange ->
            val request = Request(exchange.requestURI.path, exchange.requestBody.readBytes().decodeToString(), status)
            exchange.sendResponseHeaders(request.status, -1)
            exchange.close()
            requests += request
        }
        server.start()
    }

    /**
     * The key store named by the JVM's own settings, in a context of the first TLS provider: under Robolectric that is
     * Conscrypt, with which the JDK's own server engine fails ("unhandled field class ECFieldF2m").
     */
    private fun sslContext(): SSLContext {
        val password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("javax.net.ssl.keyStore")).use { keys.load(it, password) }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        return SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
    }

    /** Port 443 may still be held by another test run on this machine for a while. */
    private fun bind(): HttpsServer {
        repeat(300) {
            try {
                return HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
            } catch (e: BindException) {
                Thread.sleep(200)
            }
        }
        return HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
    }

    override fun close() = server.stop(0)
}
