/*
 * Stand-in for the novel page server, which can't be had here. It serves the page images in a
 * folder: pageslist.php?name=<novel> answers a JSON array built from the image files in
 * <folder>/<novel>/, each named by its page number, and any other path serves that file, or 404.
 * Start it by hand with: java stubs/server/pageserver/PageServer.java <folder> <port>
 */
package pageserver;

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
import java.util.Comparator;

public class PageServer {

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if (path.equals("/pageslist.php")) {
                String query = exchange.getRequestURI().getQuery();
                String novel = query == null ? "" : query.replaceFirst("^.*\\bname=([^&]*).*$", "$1");
                body = pagesList(folder, novel, exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else {
                File file = new File(folder, path);
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** One entry a page file, in page number order; path is the image address without "http://www.". */
    static String pagesList(File folder, String novel, String host) {
        File[] pages = new File(folder, novel).listFiles(File::isFile);
        if (pages == null) {
            pages = new File[0];
        }
        Arrays.sort(pages, Comparator.comparingInt(PageServer::pageNumber));
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < pages.length; i++) {
            json.append(i == 0 ? "" : ",")
                    .append("{\"Sr_No\":\"").append(i + 1)
                    .append("\",\"ID\":\"").append(pageNumber(pages[i]))
                    .append("\",\"name\":\"").append(novel)
                    .append("\",\"count\":\"").append(pages.length)
                    .append("\",\"path\":\"").append(host).append('/').append(novel).append('/').append(pages[i].getName())
                    .append("\"}");
        }
        return json.append(']').toString();
    }

    private static int pageNumber(File page) {
        return Integer.parseInt(page.getName().replaceFirst("\\..*$", ""));
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on port " + args[1]);
    }
}
