/*
 * Wraps another SSLSocketFactory. Every createSocket overload forwards its arguments to the
 * wrapped factory, casts the result to SSLSocket and returns whatever configureSocket makes of it.
 * The cipher-suite queries are answered by the wrapped factory directly. The wrapped factory is
 * fixed at construction, and configureSocket is the hook subclasses override.
 */
package app.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class DelegatingSslSocketFactory extends SSLSocketFactory {
    final SSLSocketFactory delegate;

    /**
     * The cast throws ClassCastException if the wrapped factory returns a socket that is not an
     * SSLSocket; the same holds for each overload below.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException  {
        return this.configureSocket((SSLSocket)this.delegate.createSocket(socket, host, port, autoClose));
    }

    public Socket createSocket(String host, int port) throws IOException {
       return this.configureSocket((SSLSocket)this.delegate.createSocket(host, port));
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
       return this.configureSocket((SSLSocket)this.delegate.createSocket(host, port, localAddress, localPort));
    }

    public Socket createSocket(InetAddress address, int port) throws IOException {
       return this.configureSocket((SSLSocket)this.delegate.createSocket(address, port));
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
       return this.configureSocket((SSLSocket)this.delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Rejects null at construction so that no later call can reach a missing delegate.
     */
    public DelegatingSslSocketFactory(SSLSocketFactory delegate) {
       if (delegate == null) {
          throw new IllegalArgumentException("delegating SSL socket factory can not be null");
       } else {
          this.delegate = delegate;
       }
    }

    // Subclasses override this to adjust every socket the delegate creates.
    protected SSLSocket configureSocket(SSLSocket socket) {
       throw null;
    }

    /**
     * Forwarded unchanged, so the wrapper reports exactly the suites of the wrapped factory.
     */
    public String[] getDefaultCipherSuites() {
       return this.delegate.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
       return this.delegate.getSupportedCipherSuites();
    }
}
