/*
 * Stand-in for the image-recognition service that TestController calls; the real one runs a vision
 * model that can't be had here. Run: java stubs/RecogServer.java [port] (default 8890).
 * POST /cv/v1/recogPic takes {"image": base64, "recog_cfg": [{"recog_type": t}, ...]}. Each distinct
 * non-white colour of the image is one object, its pos the bounding box [x1, y1, x2, y2]; an object
 * whose strongest channel is red counts as fire and as an hcs car, green as slag, blue as other.
 * An image that can't be decoded gets HTTP 400.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class RecogServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8890;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cv/v1/recogPic", RecogServer::handle);
        server.start();
        System.out.println("RecogServer on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            Matcher image = stringField("image").matcher(body);
            image.find();
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(unescape(image.group(1)))));
            Map<Integer, int[]> boxes = objects(picture);
            List<String> results = new ArrayList<>();
            Matcher type = stringField("recog_type").matcher(body);
            while (type.find()) {
                String t = unescape(type.group(1));
                results.add("{\"recog_type\":" + quote(t) + ",\"recog_result\":" + quote(recog(t, boxes)) + "}");
            }
            reply = "{\"recog_result\":[" + String.join(",", results) + "]}";
        } catch (Exception e) {
            status = 400;
            reply = "{\"error\":" + quote("image can't be read: " + e) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Bounding box [x1, y1, x2, y2] of each non-white colour, keyed by the colour. */
    static Map<Integer, int[]> objects(BufferedImage picture) {
        Map<Integer, int[]> boxes = new LinkedHashMap<>();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y) & 0xFFFFFF;
                if (rgb == 0xFFFFFF) {
                    continue;
                }
                int[] box = boxes.computeIfAbsent(rgb, c -> new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1});
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
            }
        }
        return boxes;
    }

    /** 0 red, 1 green, 2 blue: the strongest channel, the first on a tie. */
    static int channel(int rgb) {
        int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        return r >= g && r >= b ? 0 : g >= b ? 1 : 2;
    }

    static String recog(String type, Map<Integer, int[]> boxes) {
        switch (type) {
            case "person_recog":
            case "helmet_recog":
            case "car_recog":
                String name = type.substring(0, type.indexOf('_'));
                return "{\"" + name + "_num\":" + boxes.size() + ",\"" + name + "_pos\":" + positions(boxes.values()) + "}";
            case "fire_recog":
                return "{\"is_fire\":" + boxes.keySet().stream().filter(c -> channel(c) == 0).count() + "}";
            case "car_type_recog":
                String[] names = {"hcs", "slag", "other"};
                List<String> groups = new ArrayList<>();
                for (int i = 0; i < names.length; i++) {
                    List<int[]> group = new ArrayList<>();
                    for (Map.Entry<Integer, int[]> e : boxes.entrySet()) {
                        if (channel(e.getKey()) == i) {
                            group.add(e.getValue());
                        }
                    }
                    if (!group.isEmpty()) {
                        groups.add("{\"car_type\":\"" + names[i] + "\",\"car_num\":" + group.size()
                                + ",\"car_pos\":" + positions(group) + "}");
                    }
                }
                return "{\"car_num\":" + boxes.size() + ",\"car_pos\":[" + String.join(",", groups) + "]}";
            default:
                return "{}";
        }
    }

    static String positions(Iterable<int[]> boxes) {
        List<String> list = new ArrayList<>();
        for (int[] box : boxes) {
            list.add("[" + box[0] + "," + box[1] + "," + box[2] + "," + box[3] + "]");
        }
        return "[" + String.join(",", list) + "]";
    }

    /** Matches "key": "...", the string's escaped text in group 1. */
    static Pattern stringField(String key) {
        return Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    }

    /** Undoes JSON string escapes such as \u003d, which Gson writes for '='. */
    static String unescape(String s) {
        Matcher m = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            char c = e.length() == 5 ? (char) Integer.parseInt(e.substring(1), 16)
                    : e.equals("n") ? '\n' : e.equals("t") ? '\t' : e.equals("r") ? '\r' : e.charAt(0);
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(c)));
        }
        return m.appendTail(out).toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }
}
