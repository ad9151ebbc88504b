/*
 * Replacement for the app's feed server, which can't be had here: a small HTTP server (the JDK's)
 * on this machine that serves, from a folder of images,
 *   /android/pip.php    the frames feed DownloadPIP reads: 12 frames a page, each with its full
 *                       image (frames/NAME.png) and thumbnail (thumbs/NAME.png);
 *   /android/photo.php  the photo feed GiftActivity reads: 21 photos a page (photos/NAME.png),
 *                       with the id NAME and counts of downloads and of feed views;
 *   /images/DIR/NAME    the images themselves.
 * A feed page is {"total": entries in the whole feed, "items": [...]}, entries in name order. The
 * bare feed URL is the first page; page=N is the N-th page after it, as the clients count.
 * Run by hand: java stubs/host/java/com/cynoRia/rosePhotoframe/host/FeedServer.java [port [folder]]
 * (port 8642, folder stubs/feed by default).
 */
package com.cynoRia.rosePhotoframe.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class FeedServer {
    public static final int PORT = 8642;
    public static final int FRAMES_PAGE = 12;
    public static final int PHOTOS_PAGE = 21;

    private final HttpServer server;
    private final File folder;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> views = new ConcurrentHashMap<>();

    public FeedServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/android/pip.php", exchange -> feed(exchange, false));
        server.createContext("/android/photo.php", exchange -> feed(exchange, true));
        server.createContext("/images/", this::image);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String[] names(String dir) {
        String[] names = new File(folder, dir).list((d, name) -> name.endsWith(".png"));
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    private void feed(HttpExchange exchange, boolean photos) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        int page = 0;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("page=")) {
                try {
                    page = Integer.parseInt(pair.substring(5)) + 1;
                } catch (NumberFormatException e) {
                    send(exchange, 400, "text/plain", ("bad page: " + pair).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        String[] names = names(photos ? "photos" : "frames");
        int size = photos ? PHOTOS_PAGE : FRAMES_PAGE;
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        StringBuilder json = new StringBuilder("{\"total\":" + names.length + ",\"items\":[");
        for (int i = page * size; i < Math.min(names.length, (page + 1) * size); i++) {
            String name = names[i], id = name.substring(0, name.length() - 4);
            json.append(i > page * size ? "," : "");
            if (photos) {
                views.merge(name, 1, Integer::sum);
                json.append(String.format("{\"title\":\"%s\",\"image\":\"%sphotos/%s\",\"downloads\":\"%d\",\"fav\":\"%d\",\"id\":\"%s\"}",
                        id, base, name, downloads.getOrDefault(name, 0), views.get(name), id));
            } else {
                json.append(String.format("{\"title\":\"%s\",\"image_url\":\"%sframes/%s\",\"sample_url\":\"%sthumbs/%s\"}",
                        id, base, name, base, name));
            }
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        File file = path.length == 4 ? new File(new File(folder, path[2]), path[3]) : null;
        if (file == null || !Arrays.asList(names(path[2])).contains(path[3])) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        downloads.merge(path[3], 1, Integer::sum);
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File folder = new File(args.length > 1 ? args[1] : "stubs/feed");
        new FeedServer(port, folder);
        System.out.println("Feed server on http://localhost:" + port + "/ serving " + folder.getAbsolutePath());
    }
}
