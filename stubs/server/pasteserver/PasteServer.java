package pasteserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the paste API that the app reads its data from, on this machine only. Each file
 * in the folder is a paste named by the file's name.
 * POST /api/api_raw.php (form fields api_dev_key, api_user_key, api_paste_key, api_option=show_paste)
 * answers the paste's raw text, or the API's error text; GET /raw/NAME answers the paste too.
 */
public final class PasteServer {
    private final HttpServer server;
    private final Path folder;

    public PasteServer(Path folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/api_raw.php", this::api);
        server.createContext("/raw/", exchange ->
                answer(exchange, paste(exchange.getRequestURI().getPath().substring("/raw/".length()))));
        server.start();
    }

    /** The base URL to give the app, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) form.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, "Bad API request, use POST request, not GET");
        } else if (form.getOrDefault("api_dev_key", "").isEmpty()) {
            answer(exchange, "Bad API request, invalid api_dev_key");
        } else if (!"show_paste".equals(form.get("api_option"))) {
            answer(exchange, "Bad API request, invalid api_option");
        } else {
            answer(exchange, paste(form.getOrDefault("api_paste_key", "")));
        }
    }

    private String paste(String name) throws IOException {
        Path file = folder.resolve(name).normalize();
        if (name.isEmpty() || !file.getParent().equals(folder.normalize()) || !Files.isRegularFile(file)) {
            return "Bad API request, invalid permission to view this paste or invalid api_paste_key";
        }
        return Files.readString(file);
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java PasteServer.java [folder] [port]: serves the folder's pastes until stopped. */
    public static void main(String[] args) throws IOException {
        PasteServer server = new PasteServer(Paths.get(args.length > 0 ? args[0] : "stubs/pastes").toAbsolutePath(),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Paste server at " + server.baseUrl());
    }
}
