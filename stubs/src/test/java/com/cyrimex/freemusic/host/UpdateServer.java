/*
 * Stand-in for the app's update server (the fixed addresses in MainActivity and SettingActivity), for runs
 * and tests: an HTTP server on 127.0.0.1 at a free port that answers GET /update/version.json with the
 * file the run or test writes, and 404 while that file is missing. The app reaches it when the system
 * property "freemusic.update.server" holds address().
 */
package com.cyrimex.freemusic.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

    private final HttpServer server;
    private volatile int requests;

    public UpdateServer(final File versionJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update/version.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests++;
                byte[] body = versionJson.exists() ? Files.readAllBytes(versionJson.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(versionJson.exists() ? 200 : 404, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The base address the app's update check puts "/update/version.json" after. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** How many requests for version.json have been answered. */
    public int requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
