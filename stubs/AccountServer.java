/*
 * Sustituto simple del servidor de cuentas (ingreso y cobro) del fabricante, que no se alcanza
 * desde aquí. Servidor HTTP del JDK en 127.0.0.1:8090, iniciado desde la raíz del repositorio con
 * `java stubs/AccountServer.java`:
 *   GET /AppUser/credentials/{app}   cabecera "Authorization: Base <base64 de usuario:clave>",
 *                                    comparada con stubs/users.properties (usuario=clave);
 *                                    si coincide, el usuario con estado "P" (pendiente de pago),
 *                                    siempre; si no, 404.
 *   GET /Parametro/parametros/{codigoApp}/{estadoApp}
 *                                    stubs/parametros-{codigoApp}-{estadoApp}.json; si no hay, 404.
 *   GET /maps.js                     stubs/maps.js (sustituto del script de mapas); si no hay, 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Properties;

public class AccountServer {

    static final Path DIR = Path.of("stubs");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/AppUser/credentials/", AccountServer::credentials);
        server.createContext("/Parametro/parametros/", AccountServer::parametros);
        server.createContext("/maps.js", ex -> sendFile(ex, DIR.resolve("maps.js"), "application/javascript"));
        server.start();
        System.out.println("Servidor de cuentas (sustituto) en http://127.0.0.1:8090/");
    }

    static void credentials(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] pair = {"", ""};
        if (auth != null && auth.startsWith("Base ")) {
            try {
                pair = new String(Base64.getDecoder().decode(auth.substring(5).trim()), StandardCharsets.UTF_8).split(":", 2);
            } catch (IllegalArgumentException bad) {
                // cabecera mal formada: ningún usuario coincide
            }
        }
        Properties users = new Properties();
        try (InputStream in = Files.newInputStream(DIR.resolve("users.properties"))) {
            users.load(in);
        }
        if (pair.length < 2 || pair[0].isEmpty() || !pair[1].equals(users.getProperty(pair[0]))) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String json = "{\"user\":\"" + pair[0].replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"status\":\"P\"}";
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static void parametros(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/Parametro/parametros/".length()).split("/");
        if (parts.length != 2) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        sendFile(ex, DIR.resolve("parametros-" + parts[0] + "-" + parts[1] + ".json"), "application/json");
    }

    static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (Files.isRegularFile(file)) {
            send(ex, 200, type, Files.readAllBytes(file));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
