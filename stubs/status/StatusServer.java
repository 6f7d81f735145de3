/*
 * Stand-in for the vendor's status server, which can't be had here: it serves POST /api/app/log of
 * https://api.vpn-device.example on 127.0.0.1:443. It keeps (prints) each report it gets and
 * answers {"status":"1"} to a report that carries every field TaskMgr sends, none empty, and
 * {"status":"0"} to one that lacks any; GET returns the reports kept so far, one form-encoded body
 * a line.
 * Start it from the project's root with: java stubs/status/StatusServer.java
 * On its first start it makes, under target/stub, its key (status.p12), the trust store that
 * holds its certificate (truststore.p12) and the hosts file that points the host name at this
 * machine; the tests' JVM reads the last two (pom.xml, surefire's argLine).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StatusServer {

    static final String HOST = "api.vpn-device.example";
    static final String PASSWORD = "changeit";
    static final String[] FIELDS = {"vTransId", "vToken", "iType", "vUID", "vOS", "vVersion", "vProvider", "vIP", "iStatus"};
    static final List<String> reports = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get("target", "stub");
        Path keyStoreFile = dir.resolve("status.p12");
        if (!Files.exists(keyStoreFile)) {
            makeKeys(dir);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile.toFile())) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/app/log", StatusServer::handle);
        server.start();
        System.out.println("Status server stand-in: https://" + HOST + "/api/app/log on 127.0.0.1:443");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String answer;
        if (exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> report = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                report.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            boolean complete = true;
            for (String field : FIELDS) {
                complete &= !report.getOrDefault(field, "").isEmpty();
            }
            synchronized (reports) {
                reports.add(body);
            }
            System.out.println("Report: " + report + (complete ? "" : " (incomplete)"));
            answer = "{\"status\":\"" + (complete ? "1" : "0") + "\"}";
        } else {
            synchronized (reports) {
                answer = String.join("\n", reports);
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void makeKeys(Path dir) throws Exception {
        Files.createDirectories(dir);
        String store = dir.resolve("status.p12").toString();
        String cert = dir.resolve("status.crt").toString();
        keytool("-genkeypair", "-alias", "status", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", store, "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "status", "-keystore", store, "-storepass", PASSWORD, "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "status", "-file", cert, "-storetype", "PKCS12",
                "-keystore", dir.resolve("truststore.p12").toString(), "-storepass", PASSWORD);
        Files.writeString(dir.resolve("hosts"), "127.0.0.1 " + HOST + "\n");
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("keytool"));
        command.addAll(List.of(args));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + command);
        }
    }
}
