// Stand-in for the current-weather web service (not reachable here): a small HTTP server on
// loopback that answers GET <path>?q=<city>&units=metric&appid=<key> from cities.csv beside it,
// matching the city ignoring case and surrounding spaces, and 404 for a city it does not know.
// Run: java stubs/weatherserver/WeatherServer.java [port] [data file]
package weatherserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    private final HttpServer server;
    private final Map<String, String[]> cities = new HashMap<>();

    /** Port 0 picks a free port; see port(). */
    public WeatherServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] row = line.split(",");
            cities.put(row[0].trim().toLowerCase(Locale.ROOT), row);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path is answered, and units and appid are ignored, so any key works and
        // temperatures come back exactly as written in the CSV; the real service checks the key
        // and converts values by units.
        server.createContext("/", exchange -> {
            String city = query(exchange.getRequestURI().getRawQuery(), "q");
            String[] row = city == null ? null : cities.get(city.trim().toLowerCase(Locale.ROOT));
            // Only name, country, the main weather and three temperatures are sent; the real reply
            // carries many more fields.
            String body = row == null
                    ? "{\"cod\":\"404\",\"message\":\"city not found\"}"
                    : "{\"name\":\"" + row[0].trim() + "\",\"sys\":{\"country\":\"" + row[1].trim() + "\"},"
                    + "\"weather\":[{\"main\":\"" + row[2].trim() + "\"}],"
                    + "\"main\":{\"temp\":" + row[3].trim() + ",\"temp_min\":" + row[4].trim() + ",\"temp_max\":" + row[5].trim() + "}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(row == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public WeatherServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/weatherserver/cities.csv");
        WeatherServer server = new WeatherServer(port, data).start();
        System.out.println("weather server on http://127.0.0.1:" + server.port() + "/weather");
    }
}
