// Stand-in for the maker's promo and stats backend (an ad service, not rebuilt here; see README).
// A plain HTTP server on loopback: the promo POST (appview_for_ads.php) answers {"json":[...]} made
// of the records that its starter gives; click posts (appview_clicks.php) and ad-load stats posts
// (appview_fb_ad_load_new.php) are kept, as their form fields, for a run to read; any other path
// serves a placeholder PNG, the promo image that a record names.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdsBackend {
    public final List<Map<String, String>> clicks = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<>());
    private final List<String> records = new ArrayList<>();
    private final HttpServer server;

    public AdsBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Adds a promo record: a JSON object's text. */
    public void addRecord(String json) {
        records.add(json);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webservice_files/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body;
        if (path.endsWith("appview_for_ads.php")) {
            body = ("{\"json\":[" + String.join(",", records) + "]}").getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("appview_clicks.php")) {
            clicks.add(form);
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("appview_fb_ad_load_new.php")) {
            stats.add(form);
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else {
            body = placeholderPng();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xF9A825);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
