// Stand-in for the game's servers, used for running and testing the app here: the web pages (port 7480).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * /name.html          data/web/name.html
 * /video/name.mp4     data/web/video/name.mp4 (the news page's video, a placeholder clip)
 * /gibo/N             a list page of the records in data/gibo/N/ (N = the category, 1..)
 * /gibo/N/file.sgf    the record, sent in MS949 (the client decodes it with its own charset)
 * /market?id=PKG      a page with the version for PKG from data/web/market.txt after the marker
 *                     the client's version check looks for
 */
final class Web {
    static final int PORT = Integer.getInteger("standin.webPort", 7480);
    static Path web, gibo;

    static void start(Path data) throws IOException {
        web = data.resolve("web");
        gibo = data.resolve("gibo");
        HttpServer hs = HttpServer.create(new InetSocketAddress(StandIn.LOOPBACK, PORT), 20);
        hs.createContext("/", Web::serve);
        hs.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "standin-web"); t.setDaemon(true); return t; }));
        Thread t = new Thread(hs::start);          // the dispatcher thread takes the daemon flag of its starter,
        t.setDaemon(true);                         // so the pages never keep a JVM alive
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    static void serve(HttpExchange ex) throws IOException {
        try (ex) {
            URI u = ex.getRequestURI();
            String path = u.getPath();
            if (Pkt.LOG) System.out.println("[standin web] GET " + u);
            if (path.equals("/market")) { send(ex, 200, "text/html; charset=utf-8", market(query(u.getRawQuery(), "id")).getBytes(StandardCharsets.UTF_8)); return; }
            if (path.startsWith("/gibo/")) { gibo(ex, path.substring(6)); return; }
            Path f = safe(web, path.substring(1).isEmpty() ? "news.html" : path.substring(1));
            if (f == null || !Files.isRegularFile(f)) { notFound(ex); return; }
            send(ex, 200, type(f), Files.readAllBytes(f));
        }
    }

    static void gibo(HttpExchange ex, String rest) throws IOException {
        String[] part = rest.split("/", 2);
        Path dir = safe(gibo, part[0]);
        if (dir == null || !Files.isDirectory(dir)) { notFound(ex); return; }
        if (part.length == 2 && !part[1].isEmpty()) {                 // one record, in MS949
            Path f = safe(dir, part[1]);
            if (f == null || !Files.isRegularFile(f) || !f.toString().endsWith(".sgf")) { notFound(ex); return; }
            String sgf = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            send(ex, 200, "application/x-go-sgf; charset=MS949", sgf.getBytes(Pkt.MS949));
            return;
        }
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.sgf")) { ds.forEach(files::add); }
        files.sort(null);
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<!-- Stand-in for the game's servers, used for running and testing the app here. -->\n"
                + "<html><head><meta charset=\"utf-8\"><title>기보 " + part[0] + "</title></head><body>\n<h3>기보 목록</h3>\n<ul>\n");
        for (Path f : files) {
            String sgf = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            h.append("<li><a href=\"/gibo/").append(part[0]).append('/').append(f.getFileName()).append("\">")
             .append(esc(prop(sgf, "EV"))).append(" : ").append(esc(prop(sgf, "PB"))).append(" vs ").append(esc(prop(sgf, "PW")))
             .append(" (").append(esc(prop(sgf, "RE"))).append(", ").append(esc(prop(sgf, "DT"))).append(")</a></li>\n");
        }
        h.append("</ul>\n</body></html>\n");
        send(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The version check takes the 100 characters from the marker "htlgb", then the text between
     * their first '>' and first '<', then what follows one more '>' in it.
     */
    static String market(String pkg) throws IOException {
        String ver = null, any = "1.0.0";
        Path f = web.resolve("market.txt");
        if (Files.isRegularFile(f))
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                String[] w = line.trim().split("\\s+");
                if (w.length < 2 || w[0].startsWith("#")) continue;
                if (w[0].equals(pkg)) ver = w[1];
                if (w[0].equals("*")) any = w[1];
            }
        if (ver == null) ver = any;
        return "<!DOCTYPE html>\n<!-- Stand-in for the game's servers, used for running and testing the app here. -->\n"
                + "<html><head><meta charset=\"utf-8\"><title>" + esc(pkg) + "</title></head><body>\n"
                + "<div class=\"htlgb\">Current Version >" + esc(ver) + "</div>\n"
                + "<p>" + esc(pkg) + " &mdash; stand-in store page. This paragraph pads the page so the check always finds 100 characters after its marker.</p>\n"
                + "</body></html>\n";
    }

    static String prop(String sgf, String key) {
        // The value is the raw text up to the first ']', with no SGF unescaping, unlike the SGF
        // standard: EV[a\]b] gives "a\". Only the first match in the whole file counts, in
        // whatever node it appears.
        Matcher m = Pattern.compile("(?<![A-Z])" + key + "\\[([^\\]]*)\\]").matcher(sgf);
        return m.find() ? m.group(1) : "";
    }

    static String query(String q, String key) {
        if (q != null)
            for (String kv : q.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0 && kv.substring(0, e).equals(key)) return java.net.URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8);
            }
        return "";
    }

    static Path safe(Path base, String rel) {
        Path p = base.resolve(rel).normalize();
        return p.startsWith(base.normalize()) ? p : null;
    }

    static String type(Path f) {
        String n = f.getFileName().toString();
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".png")) return "image/png";
        return "text/plain; charset=utf-8";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }
}
