/*
 * Stand-in for the maker's firmware download server ("software.example", a server that cannot be
 * had here): a small HTTP server on loopback (the JDK's httpserver) that answers GET requests with
 * the files of a folder the run gives. The URL path is the file's path under that folder, so
 * http://software.example/Firmware/SM/updateFileSM.xml is <folder>/Firmware/SM/updateFileSM.xml
 * and .../Firmware/Azaoad/updateFileAZ.xml is <folder>/Firmware/Azaoad/updateFileAZ.xml. These
 * update lists are in the format FirmwareUpdateParser reads (<updates><update type state date>
 * with vesion, vesionString, targetSwVersion, targetHwVersion, description, infoUrl and
 * downloadUrl), and their downloadUrl entries name further files of the folder, the firmware,
 * which is sent as it lies. A path outside the folder or a missing file gets 404.
 *
 * The host in AbstractUpdateActivity stays as written: the JVM setting jdk.net.hosts.file (a hosts
 * file the build writes, target/jdk-hosts) maps software.example to a loopback address of that
 * run, 127.x.y.z, and the server listens on the address the host name resolves to. The URLs name
 * no port, so it listens on port 80.
 */
package de.zalderen.stubs.firmware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FirmwareDownloadServer {

    /** the host and the port the fixed URLs name */
    public static final String HOST = "software.example";
    public static final int PORT = 80;

    private final File folder;
    private final HttpServer server;

    private FirmwareDownloadServer(File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        server.createContext("/", this::handle);
    }

    /** starts serving the files of the folder */
    public static FirmwareDownloadServer start(File folder) throws IOException {
        FirmwareDownloadServer s = new FirmwareDownloadServer(folder);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }


    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path).getCanonicalFile();
            boolean inside = file.toPath().startsWith(folder.toPath());
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
            } else if (!inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type",
                        file.getName().endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }
}
