package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside servers, on a loopback port, answering from the data files beside it:
 * any other path gives the promotion list (promotion.json, "{server}" replaced by this server's
 * URL), /icons/ the app icons, /analytics records and prints what the analytics SDK sends, and the
 * SDK's /v2/s and /v2/r reply with the settings and report switch of sdk.json, encrypted with the
 * key of the request's appkey.
 */
public class StandInServer {
    private final HttpServer server;
    // Bodies the analytics receiver got
    public final List<String> analytics = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> reply(exchange, 200,
                data("promotion.json").replace("{server}", url()).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/icons/", exchange -> {
            try (InputStream in = StandInServer.class.getResourceAsStream(exchange.getRequestURI().getPath().substring(1))) {
                if (in == null) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    reply(exchange, 200, in.readAllBytes());
                }
            }
        });
        server.createContext("/analytics", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            analytics.add(body);
            System.out.println("analytics receiver got: " + body);
            reply(exchange, 200, new byte[0]);
        });
        server.createContext("/v2/s", exchange -> sdkReply(exchange, "settings"));
        server.createContext("/v2/r", exchange -> sdkReply(exchange, "report"));
        server.start();
    }

    /**
     * The base URL, without a trailing slash.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The SDK's encoding: AES/ECB/PKCS5Padding keyed by the MD5 of the app key.
     */
    public static byte[] encrypt(String appKey, String text) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void sdkReply(HttpExchange exchange, String entry) throws IOException {
        String text;
        try {
            text = new JSONObject(data("sdk.json")).get(entry).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        String appKey = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("appkey=")) {
                appKey = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
        }
        reply(exchange, 200, encrypt(appKey, text));
    }

    private static String data(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
