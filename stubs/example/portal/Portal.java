/* Stand-in for the provider's portal (www.portal.example), which can't be had here: an HTTP server on port 80
 * that keeps a few codes, categories and channels and computes every answer from the request. */
package example.portal;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Portal {
    static final String BASE = "http://www.portal.example";
    static final Set<String> CODES = Set.of("1234", "5678");
    /** Each code is bound to the first mac that uses it. */
    static final Map<String, String> MACS = new ConcurrentHashMap<>();
    /** Each category: its id, its name, then its channels' names. */
    static final String[][] CATEGORIES = {
        {"1", "News", "World News", "City News"},
        {"2", "Sports", "Football", "Tennis", "Racing"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/panel/", e -> {
            String path = e.getRequestURI().getPath();
            String query = "POST".equals(e.getRequestMethod())
                    ? new String(e.getRequestBody().readAllBytes(), UTF_8) : e.getRequestURI().getRawQuery();
            byte[] body = path.endsWith(".png") ? png(path) : answer(path, params(query)).getBytes(UTF_8);
            e.sendResponseHeaders(200, body.length);
            e.getResponseBody().write(body);
            e.close();
        });
        server.start();
    }

    static String answer(String path, Map<String, String> p) {
        String why = check(p);
        if (path.endsWith("/login.php")) {
            return "{\"user_data\":{\"name\":\"" + (why == null ? "OK" : why) + "\"}}";
        }
        StringBuilder items = new StringBuilder();
        for (String[] c : CATEGORIES) {
            if (path.endsWith("/getcatandroid.php")) {
                items.append(item("cat" + c[0], c[1], c[0]));
            }
            for (int j = 2; path.endsWith("/getchandroid.php") && c[0].equals(p.get("id")) && j < c.length; j++) {
                String n = c[0] + "0" + (j - 1);
                items.append(item("ch" + n, c[j],
                        BASE + ":25461/live/" + encode(p.get("code")) + "/" + encode(p.get("mac")) + "/" + n + ".ts"));
            }
        }
        if (why == null && items.length() == 0) {
            why = "No such category";
        }
        return why != null ? "[{\"error\":\"" + why + "\"}]" : "[" + items.substring(1) + "]";
    }

    static String check(Map<String, String> p) {
        String code = p.getOrDefault("code", p.get("name"));
        String mac = String.valueOf(p.get("mac"));
        if (code == null || code.isEmpty()) {
            return "Please enter your code";
        }
        return !CODES.contains(code) ? "Unknown code"
                : mac.equals(MACS.computeIfAbsent(code, c -> mac)) ? null : "Code is used on another device";
    }

    static String item(String image, String name, String ids) {
        return ",{\"image\":\"" + BASE + "/panel/images/" + image + ".png\",\"name\":\"" + name + "\",\"ids\":\"" + ids + "\"}";
    }

    static String encode(String s) {
        return URLEncoder.encode(String.valueOf(s), UTF_8);
    }

    static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return p;
    }

    static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(path.hashCode(), 97) / 97f, 0.6f, 0.8f));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
