package com.renvalix.socialdownloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * A web server on this machine. The tests have no network: https links to www.instagram.com are
 * answered by this server, and other https hosts are unknown.
 */
public final class LocalWeb {

    /**
     * At most one server at a time; serve replaces it.
     */
    private static HttpServer server;
    /**
     * Set from the server's thread as method plus URI, for example "GET /p/x/", so tests can check
     * what the app asked for.
     */
    public static String lastRequest;

    /** Serves the body at every path; returns the server's address. */
    public static String serve(final String body) throws IOException {
        // Stopping first lets a test call serve again with a new body in the same JVM.
        stop();
        // Port 0 makes the OS choose a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI();
                // Content-Length is the UTF-8 byte count, which can exceed body.length() when the
                // body has non-ASCII characters.
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                // Closing the response body completes the exchange.
                out.close();
            }
        });
        server.start();
        // Updated on every serve, so the handler that is already installed, which reads the
        // property on each connection, follows the new port.
        System.setProperty("localweb.port", String.valueOf(server.getAddress().getPort()));
        redirectInstagram();
        // The returned address uses plain http on loopback, so the app can also be given it
        // directly.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The port stays set, so requests then find the server down. */
    public static void stop() {
        if (server != null) {
            // stop(0) does not wait for exchanges still in progress.
            server.stop(0);
            server = null;
        }
    }

    private static void redirectInstagram() {
        // URL.setURLStreamHandlerFactory can be called only once per JVM, and a second call throws
        // an Error; the property records that it has been done.
        if (System.getProperty("localweb.redirect") != null) {
            return;
        }
        System.setProperty("localweb.redirect", "on");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                // Returning null makes URL use its built-in handler for http, file, jar and the
                // other protocols.
                if (!"https".equals(protocol)) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        if (!"www.instagram.com".equals(url.getHost())) {
                            throw new UnknownHostException(url.getHost());
                        }
                        // url.getFile() carries both path and query to the local server; the port
                        // comes from the property, which serve sets before installing this
                        // handler.
                        return new URL("http", "127.0.0.1", Integer.getInteger("localweb.port"), url.getFile()).openConnection();
                    }
                };
            }
        });
    }

    private LocalWeb() {
    }
}
