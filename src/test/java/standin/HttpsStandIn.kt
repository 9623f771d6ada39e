package standin

import com.sun.net.httpserver.HttpsConfigurator
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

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

    private val server = StandInServer.bind(InetSocketAddress("127.0.0.1", 443))

    init {
        server.httpsConfigurator = HttpsConfigurator(StandInServer.sslContext())
        server.createContext("/") { exchange ->
            val request = Request(exchange.requestURI.path, exchange.requestBody.readBytes().decodeToString(), status)
            exchange.sendResponseHeaders(request.status, -1)
            exchange.close()
            requests += request
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
