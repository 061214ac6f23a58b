/*
 * Stand-in for the classroom server that the repository doesn't hold (see the README): the web
 * side the client's URLs point at. It serves the files of a folder (web pages to share, saved
 * whiteboards, session logs, the upgrade XML and jars), takes the multipart uploads the client
 * posts (snapshots, tech-support reports) and serves them back under /uploads/, and answers the
 * sign-in through the authentication center (/auth?user=..&url=..): for a user of the data file it
 * sends a browser on to the page named by url, or gives the upload (url=jsessionid) a session id;
 * anyone else gets a refusal (status 401).
 */
package standin.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class WebFiles implements HttpHandler {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]+)\"");
    private static final Pattern AUTH_USER = Pattern.compile("(?:^|&)user=([^&]*)");
    private static final Pattern AUTH_URL = Pattern.compile("(?:^|&)url=(?!jsessionid)([^&]+)");

    private final Path folder;
    private final Path uploads;
    private final Classroom classroom;

    WebFiles(Path folder, Classroom classroom) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        this.classroom = classroom;
        this.uploads = Files.createTempDirectory("classroom-uploads");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String name = upload(exchange, contentType.substring(contentType.indexOf("boundary=") + 9));
            if (name == null) {
                reply(exchange, 400, "text/plain", "no file in the upload".getBytes(StandardCharsets.UTF_8));
            } else {
                String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/uploads/" + name;
                reply(exchange, 200, "text/plain", url.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/auth")) {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            Matcher user = AUTH_USER.matcher(query);
            Matcher page = AUTH_URL.matcher(query);
            boolean known = user.find() && classroom.isUser(URLDecoder.decode(user.group(1), StandardCharsets.UTF_8));
            if (known && page.find()) {
                exchange.getResponseHeaders().set("Location", URLDecoder.decode(page.group(1), StandardCharsets.UTF_8));
                reply(exchange, 302, "text/plain", new byte[0]);
            } else {
                String json = known ? "{\"status\":200,\"jsessionid\":\"jsessionid=" + UUID.randomUUID() + "\"}"
                        : "{\"status\":401}";
                reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            Path base = path.startsWith("/uploads/") ? uploads : folder;
            Path file = base.resolve(path.substring(path.startsWith("/uploads/") ? 9 : 1)).normalize();
            if (file.startsWith(base) && Files.isRegularFile(file)) {
                String type = URLConnection.guessContentTypeFromName(file.toString());
                reply(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            } else {
                reply(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Saves the file parts of a multipart/form-data body; returns the name of the last one. */
    private String upload(HttpExchange exchange, String boundary) throws IOException {
        // ISO-8859-1 maps every byte to one char, so the file bytes come back unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        String saved = null;
        int start = body.indexOf(delimiter);
        for (int next; start >= 0 && (next = body.indexOf(delimiter, start + delimiter.length())) >= 0; start = next) {
            String part = body.substring(start + delimiter.length(), next);
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = FILE_NAME.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (name.find()) {
                saved = Paths.get(name.group(1)).getFileName().toString();
                byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Files.write(uploads.resolve(saved), content);
            }
        }
        return saved;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
