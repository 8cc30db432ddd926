// Stand-in for the app's own servers, written for this project: serves the promoted-apps list,
// its icons and the sticker packs from stubs/stubserver on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The data folder is the system property stubserver.dir, by default stubs/stubserver under the
 * working directory: advertisements.json, icons/NAME.png and packs/PACK/*.png.
 */
public class StandInServer {
    private final HttpServer server;
    private final File dir;
    private final String base;

    private StandInServer(HttpServer server, File dir) {
        this.server = server;
        this.dir = dir;
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StandInServer start() {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            final StandInServer s = new StandInServer(http,
                    new File(System.getProperty("stubserver.dir", "stubs/stubserver")));
            http.createContext("/appads/adapinew.php", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    s.sendAds(ex);
                }
            });
            http.createContext("/icons/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    s.sendIcon(ex);
                }
            });
            http.createContext("/hindihelp/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    s.sendPack(ex);
                }
            });
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in server did not start", e);
        }
    }

    /** The promoted-apps list, in the form of AppConstants.AD_SERVER. */
    public String adServerUrl() {
        return base + "/appads/adapinew.php?limit=24";
    }

    /** The folder address a pack name and ".zip" are appended to (AppConstants.resourceURL). */
    public String resourceUrl() {
        return base + "/hindihelp/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends at most "limit" entries; relative icon paths become addresses on this server. */
    private void sendAds(HttpExchange ex) throws IOException {
        try {
            JSONArray all = new JSONObject(new String(Files.readAllBytes(
                    new File(dir, "advertisements.json").toPath()), "UTF-8")).getJSONArray("advertisements");
            int limit = all.length();
            String query = ex.getRequestURI().getQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("limit=")) limit = Integer.parseInt(pair.substring(6));
                }
            }
            JSONArray ads = new JSONArray();
            for (int i = 0; i < all.length() && i < limit; i++) {
                JSONObject ad = all.getJSONObject(i);
                String icon = ad.getString("appicon");
                if (!icon.startsWith("http")) ad.put("appicon", base + "/" + icon);
                ads.put(ad);
            }
            send(ex, 200, "application/json", new JSONObject().put("advertisements", ads).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes("UTF-8"));
        }
    }

    private void sendIcon(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/icons/".length());
        File icon = new File(dir, "icons/" + name);
        if (!name.matches("[\\w-]+\\.png") || !icon.isFile()) {
            send(ex, 404, "text/plain", "No such icon".getBytes("UTF-8"));
        } else {
            send(ex, 200, "image/png", Files.readAllBytes(icon.toPath()));
        }
    }

    /** Zips packs/PACK/ on request, with every picture under the folder PACK/ in the zip. */
    private void sendPack(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/hindihelp/".length());
        String pack = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : "";
        File folder = new File(dir, "packs/" + pack);
        File[] files = folder.listFiles();
        if (!pack.matches("[\\w-]+") || files == null) {
            send(ex, 404, "text/plain", "No such pack".getBytes("UTF-8"));
            return;
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(pack + "/"));
        zip.closeEntry();
        for (File f : files) {
            if (!f.isFile()) continue;
            zip.putNextEntry(new ZipEntry(pack + "/" + f.getName()));
            zip.write(Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
        zip.close();
        send(ex, 200, "application/zip", bytes.toByteArray());
    }

    /** Sends with a Content-Length, which SymbolActivity's download progress divides by. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
