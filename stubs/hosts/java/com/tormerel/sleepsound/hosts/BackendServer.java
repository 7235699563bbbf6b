// Stand-in for the app's backend (http://backend.example) on loopback; the app reaches it through the JVM's http.proxyHost / http.proxyPort.
// A JUnit rule: it runs for each test and points http.proxyPort at itself meanwhile.
package com.tormerel.sleepsound.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each test gets a fresh server on a free port. getAdsInfo returns the application stored under
 * the packageName query value, or status false; insertDevice records the decoded data_request and
 * answers with insertStatus. Afterwards the proxy port is set to 9.
 */
public class BackendServer extends ExternalResource {
    /** package name -> its SApplication JSON */
    public final Map<String, String> applications = new ConcurrentHashMap<>();
    /** Device JSON of each insertDevice request */
    public final List<String> devices = new CopyOnWriteArrayList<>();
    public volatile boolean insertStatus = true;
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/SAppManager/getAdsInfo", exchange -> {
            String application = applications.get(String.valueOf(param(exchange, "packageName")));
            answer(exchange, application == null ? "{\"status\":false}"
                    : "{\"status\":true,\"obj\":{\"application\":" + application + ",\"listAds\":[]}}");
        });
        server.createContext("/smac2/insertDevice", exchange -> {
            String answer = "{\"status\":" + insertStatus + "}";
            devices.add(param(exchange, "data_request"));
            answer(exchange, answer);
        });
        server.start();
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @Override
    protected void after() {
        System.setProperty("http.proxyPort", "9");
        server.stop(0);
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
