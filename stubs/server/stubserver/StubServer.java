// Small working replacement for the app's backend (which can't be had here), written from the app's calls:
// HTTP on 127.0.0.1, routing on the path's last two segments, parameter parsing, image files; rules in State.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    final State state;
    private final Path img;

    private StubServer(int port, String seedPath) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        img = Paths.get(seedPath).toAbsolutePath().getParent().resolve("img");
        try {
            state = new State(seedPath, "http://127.0.0.1:" + server.getAddress().getPort());
        } catch (Exception e) {
            server.stop(0);
            throw new IOException("cannot read seed " + seedPath, e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static StubServer start(int port) throws IOException { return start(port, "stubs/server/seed.json"); }
    public static StubServer start(int port, String seedPath) throws IOException { return new StubServer(port, seedPath); }
    public int port() { return server.getAddress().getPort(); }
    public String base() { return "http://127.0.0.1:" + port(); }
    public void stop() { server.stop(0); pool.shutdownNow(); }
    public String lastCode(String phone) { return state.lastCode(phone); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server listening on " + s.base());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getRawPath().split("/");
            String dir = seg.length > 1 ? seg[seg.length - 2] : "", name = seg.length > 0 ? seg[seg.length - 1] : "";
            byte[] file = null;
            if (dir.equals("img") && name.matches("[\\w-]+\\.png") && Files.isRegularFile(img.resolve(name))) file = Files.readAllBytes(img.resolve(name));
            if (dir.equals("upload")) file = state.photo(name);
            if (file != null) {
                send(ex, file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G' ? "image/png" : "image/jpeg", file);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) put(p, kv, false);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) multipart(body, type, p, files);
            else if (body.length > 0) for (String kv : new String(body, UTF_8).split("&")) put(p, kv, true);
            JSONObject reply = state.call(dir + "/" + name, p, files.get("image"));
            send(ex, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8", "{\"code\":0,\"msg\":\"服务器错误，请稍后再试\"}".getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** name=value; a form body decodes '+' as a space, a query keeps '+' literal. */
    private static void put(Map<String, String> p, String kv, boolean form) {
        if (kv.isEmpty()) return;
        int eq = kv.indexOf('=');
        String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
        p.put(decode(k, form), decode(v, form));
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: text parts into p (UTF-8), parts with a filename into files. */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("(?<![\\w])name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            if (part.substring(0, h).contains("filename=")) files.put(n.group(1), data.getBytes(ISO_8859_1));
            else p.put(n.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
        }
    }
}
