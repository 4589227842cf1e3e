// Stand-in for the servers that the app calls: https://www.company-home.example (key store: javax.net.ssl.keyStore)
// answers 200; http://www.tracking-service.example/validarEmpresa.php?e=CODE answers CODE if it is an argument.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

/**
 * Port 80 echoes the e query value only when it is a program argument, otherwise an empty body;
 * HTTPS on 443 answers every request empty.
 */
public class Server {

    public static void main(String[] args) throws Exception {
        HttpServer tracking = HttpServer.create(new InetSocketAddress(80), 0);
        tracking.createContext("/validarEmpresa.php", exchange -> {
            String empresa = String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst("^e=", "");
            responder(exchange, Arrays.asList(args).contains(empresa) ? empresa : "");
        });
        tracking.start();

        HttpsServer home = HttpsServer.create(new InetSocketAddress(443), 0);
        home.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        home.createContext("/", exchange -> responder(exchange, ""));
        home.start();
    }

    private static void responder(HttpExchange exchange, String cuerpo) throws IOException {
        exchange.sendResponseHeaders(200, 0);
        exchange.getResponseBody().write(cuerpo.getBytes());
        exchange.close();
    }
}
