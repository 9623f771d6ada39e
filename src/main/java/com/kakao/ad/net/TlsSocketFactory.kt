/*
 * Provides an SSLSocketFactory that delegates to the default TLS context's factory and limits
 * every SSLSocket it returns to TLSv1.1 and TLSv1.2. Each createSocket overload passes the
 * delegate's socket through enableTls, while cipher-suite queries go straight to the delegate.
 */
package com.kakao.ad.net

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Enables TLSv1.1 and TLSv1.2 on every socket it creates.
 */
internal object TlsSocketFactory : SSLSocketFactory() {

    private val delegate = SSLContext.getInstance("TLS").run {
        // Null key managers, trust managers and random source make the SSLContext use the platform
        // defaults.
        init(null, null, null)
        socketFactory
    }

    private fun enableTls(socket: Socket): Socket {
        // Sockets that are not SSLSocket are returned unchanged.
        if (socket is SSLSocket) {
            // Assigning the array replaces the enabled list, so protocols not named here are
            // switched off; the setter throws IllegalArgumentException for any name the platform
            // does not support.
            socket.enabledProtocols = arrayOf(
                    "TLSv1.1",
                    "TLSv1.2"
            )
        }
        return socket
    }

    override fun createSocket(): Socket = enableTls(delegate.createSocket())

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        // Layers TLS over the already-connected socket s; with autoClose set, closing the TLS
        // socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose))
    }

    override fun createSocket(host: String, port: Int): Socket = enableTls(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return enableTls(delegate.createSocket(host, port, localHost, localPort))
    }

    override fun createSocket(host: InetAddress, port: Int): Socket = enableTls(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort))
    }
}
