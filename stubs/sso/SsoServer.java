/*
 * 替身：单点登录服务器（sign-in service）的最小替代品，不是真正的单点登录系统。
 * 在 127.0.0.1 上听 /sso/authent 的表单提交：authentId 和 userName 都给出且不为空时，
 * 回答含 userInfo 的内容，否则回答不含 userInfo 的拒绝。不检查票据本身。
 * 启动：java stubs/sso/SsoServer.java [端口，默认 18090]
 */

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SsoServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sso/authent", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> form = parse(body.toString(StandardCharsets.ISO_8859_1) + "&" + (query == null ? "" : query));
            String authentId = form.getOrDefault("authentId", "").trim();
            String userName = form.getOrDefault("userName", "").trim();
            String answer = authentId.isEmpty() || userName.isEmpty()
                    ? "{\"result\":\"refused\"}"
                    : "{\"result\":\"ok\",\"userInfo\":{\"userName\":\"" + userName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("SSO stand-in on http://127.0.0.1:" + port + "/sso/authent");
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
